/*
 * Runs the TCP client and the light's network service against real sockets on the loopback
 * address. The client reports through a Handler: each message is copied into a queue, and the
 * tests pump the main looper until one arrives and check its what code (2 after connecting, 1 for
 * data, 3 when the link ends, 4 on failure). The service reports through EventBus to this test
 * object, which registers itself when binding and is unregistered after each test. Ports come from
 * listen or from bind, both of which write them into static settings that the client and service
 * read.
 */
package com.solvidex.yconion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.network.NetworkSocketService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ToastLightPeer;

/** The TCP client (SocketService) and the light's socket service, each against a peer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProtoNetTest {
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    /**
     * Message.obtain(m) copies the message because the looper recycles the original once the
     * callback returns; queueing m itself would leave fields that change under the test.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m)));
    private final LinkedBlockingQueue<EventBusMessage> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void on(EventBusMessage message) {
        events.add(message);
    }

    @After
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /** The next handler message from SocketService; the main looper is run while waiting. */
    private Message message() throws InterruptedException {
        // 500 rounds of a 10 ms poll give the client about five seconds, and idling the main
        // looper first is what delivers messages the socket threads posted to the handler.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Message m = messages.poll(10, TimeUnit.MILLISECONDS);
            if (m != null) return m;
        }
        throw new AssertionError("no message from SocketService");
    }

    /** The next event of this code the socket service posts. */
    private EventBusMessage event(int code) throws InterruptedException {
        // Events with other codes are dropped while searching, and the wait fails only after five
        // seconds pass with no event at all, so a steady stream of unrelated events would keep it
        // waiting.
        for (EventBusMessage e; (e = events.poll(5, TimeUnit.SECONDS)) != null; ) if (e.getCode() == code) return e;
        throw new AssertionError("no event " + code);
    }

    /** Ends the link the way a screen would and waits for the read loop to report it. */
    private void disconnect(NetworkSocketService service) throws InterruptedException {
        service.disConnect();
        assertNotNull(event(EventBusMessage.EVENT_SOCKET_DISCONNECTED));
    }

    private static ServerSocket listen() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of one is enough for the single
        // client; the chosen port is written to the static setting the client connects to.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        SocketService.ServicePort = server.getLocalPort();
        return server;
    }

    @Test
    public void clientConnectsSendsBytesAndTextReceivesAndDisconnects() throws Exception {
        try (ServerSocket server = listen()) {
            SocketService client = new SocketService(handler);
            client.SocketConnect("127.0.0.1");
            Socket peer = server.accept();
            // accept returns once the client's connect reaches the server, and only then is the
            // what 2 message expected.
            assertEquals(2, message().what);

            client.SocketSend(new byte[]{0x55, 0x01, 0x02});
            byte[] got = new byte[3];
            new DataInputStream(peer.getInputStream()).readFully(got);
            assertArrayEquals(new byte[]{0x55, 0x01, 0x02}, got);
            client.SocketSend("AT+STOP");
            // The text goes out in GBK, and readLine returning it while the socket stays open
            // shows that a line end follows it.
            assertEquals("AT+STOP", new BufferedReader(new InputStreamReader(peer.getInputStream(), "GBK")).readLine());

            peer.getOutputStream().write(new byte[]{0x66, 0x07});
            Message data = message();
            assertEquals(1, data.what);
            // A data message (what 1) carries the received bytes in obj and their count in arg1.
            assertEquals(data.arg1, ((byte[]) data.obj).length);
            assertEquals(0x66, ((byte[]) data.obj)[0]);

            client.SocketDisconnect();
            // Data messages still in the queue are skipped until the closing message (what 3)
            // shows up.
            Message down = message();
            while (down.what == 1) down = message();
            assertEquals(3, down.what);
            peer.close();
        }
    }

    @Test
    public void clientReportsThePeerClosingTheLink() throws Exception {
        try (ServerSocket server = listen()) {
            SocketService client = new SocketService(handler);
            client.SocketConnect("127.0.0.1");
            server.accept().close();
            assertEquals(2, message().what);
            assertEquals(3, message().what);
        }
    }

    @Test
    public void plainConnectUsesTheAddressSetting() throws Exception {
        // ServiceIP is static and shared by every test, so its old value is put back in finally.
        String saved = SocketService.ServiceIP;
        SocketService.ServiceIP = "127.0.0.1";
        try (ServerSocket server = listen()) {
            SocketService client = new SocketService(handler);
            client.SocketConnect();
            server.accept().close();
            assertEquals(2, message().what);
            client.SocketDisconnect();
        } finally {
            SocketService.ServiceIP = saved;
        }
    }

    @Test
    public void sendBeforeConnectAndRefusedConnectReportFailure() throws Exception {
        // Opening and closing a listener leaves a port number in the setting that nothing listens
        // on, so the connect below is refused.
        listen().close();
        SocketService client = new SocketService(handler);
        // Sending with no link yet is expected to report failure (what 4) rather than throw.
        client.SocketSend(new byte[]{1});
        assertEquals(4, message().what);
        client.SocketConnect("127.0.0.1");
        assertEquals(4, message().what);
    }

    /** Binds the service as a screen would (the binder hands it out); it connects to the setting. */
    private NetworkSocketService bind(ServiceController<NetworkSocketService> controller) {
        // Registering before onBind matters because the service starts connecting when bound, and
        // EventBus does not hand an event to a subscriber that registers after it was posted.
        NetworkSocketService.ServiceIP = Light.ServiceIP;
        NetworkSocketService.ServicePort = Light.ServicePort;
        EventBus.getDefault().register(this);
        return ((NetworkSocketService.LocalBinder) controller.get().onBind(new Intent())).getService();
    }

    @Test
    public void serviceConnectsSyncsAndParsesTheLightsState() throws Exception {
        ToastLightPeer light = new ToastLightPeer();
        ServiceController<NetworkSocketService> controller = Robolectric.buildService(NetworkSocketService.class).create();
        NetworkSocketService service = bind(controller);
        event(EventBusMessage.EVENT_SOCKET_CONNECTED);
        // The first data event is the light's reply to the sync request: command 0xA0 with a
        // 52-byte payload whose fifth byte is 45.
        EventBusMessage state = event(EventBusMessage.EVENT_SOCKET_RECEIVE_DATA);
        assertTrue(light.got("c0"));
        assertEquals((byte) 0xA0, (byte) state.getValue());
        byte[] payload = (byte[]) state.getObj();
        assertEquals(52, payload.length);
        assertEquals(45, payload[4]);

        // A frame the light pushes unasked comes through the same event, with value holding the
        // command byte and obj the payload without it.
        light.send(0xA7, new byte[]{2, 60, 30});
        EventBusMessage change = event(EventBusMessage.EVENT_SOCKET_RECEIVE_DATA);
        assertEquals((byte) 0xA7, (byte) change.getValue());
        assertArrayEquals(new byte[]{2, 60, 30}, (byte[]) change.getObj());
        disconnect(service);
        controller.destroy();
        light.close();
    }

    @Test
    public void serviceSendsEachLightCommandAsAFrame() throws Exception {
        ToastLightPeer light = new ToastLightPeer();
        ServiceController<NetworkSocketService> controller = Robolectric.buildService(NetworkSocketService.class).create();
        NetworkSocketService service = bind(controller);
        event(EventBusMessage.EVENT_SOCKET_CONNECTED);
        service.sendColorTemp(45, 10, 50);
        service.sendColorHue(300, 80, 60);
        service.sendRGBCW(1, 2, 3, 4, 5);
        service.sendEffect(2, 300, 60, 40);
        service.sendChannelChange(7, 8);
        // Each string is a frame as the light records it, the command byte then the arguments in
        // hex, with values over one byte in two bytes high first. For example, sendColorHue(300,
        // 80, 60) gives a3, then 01 2c for 300, 50 for 80 and 3c for 60. The sync request c0 comes
        // first, sent on connect.
        String[] frames = {"c0", "a22d0a32", "a3012c503c", "a40102030405", "a502012c3c28", "a70708"};
        // Frames arrive on the socket thread, so the list is polled for up to five seconds before
        // the compare.
        for (int i = 0; i < 500 && light.frames.size() < frames.length; i++) Thread.sleep(10);
        assertArrayEquals(frames, light.frames.toArray());
        disconnect(service);
        controller.destroy();
        light.close();
    }

    @Test
    public void userDisconnectEndsTheLinkWithoutRetry() throws Exception {
        ToastLightPeer light = new ToastLightPeer();
        ServiceController<NetworkSocketService> controller = Robolectric.buildService(NetworkSocketService.class).create();
        NetworkSocketService service = bind(controller);
        // Once the light has answered the sync, no write is in flight (a failing write would reconnect).
        event(EventBusMessage.EVENT_SOCKET_RECEIVE_DATA);
        disconnect(service);
        // Six seconds of looper time runs any delayed retry the service might have scheduled, and
        // any event after that would mean the link came back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        EventBusMessage late = events.poll(300, TimeUnit.MILLISECONDS);
        assertNull(late == null ? null : "event " + late.getCode(), late);
        controller.destroy();
        light.close();
    }

    /** Binds the service to a light at this port, without the light stand-in's address. */
    private NetworkSocketService bind(ServiceController<NetworkSocketService> controller, int port) {
        NetworkSocketService.ServiceIP = "127.0.0.1";
        NetworkSocketService.ServicePort = port;
        EventBus.getDefault().register(this);
        return ((NetworkSocketService.LocalBinder) controller.get().onBind(new Intent())).getService();
    }

    @Test
    public void destroyedServiceEndsTheLink() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ServiceController<NetworkSocketService> controller = Robolectric.buildService(NetworkSocketService.class).create();
            bind(controller, server.getLocalPort());
            Socket light = server.accept();
            // The timeout turns a read that never completes into an exception instead of a hung
            // test.
            light.setSoTimeout(5000);
            InputStream in = light.getInputStream();
            assertEquals(5, in.readNBytes(5).length);                     // the sync request
            controller.destroy();
            // End of stream (-1) means destroying the service closed the socket.
            assertEquals(-1, in.read());
        }
    }

    /** The light is off, so the connect fails; the user disconnects before the retry is due. */
    @Test
    public void userDisconnectAfterAFailedConnectCancelsTheRetry() throws Exception {
        ServerSocket off = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Closing right away keeps the port number while nothing accepts on it.
        off.close();
        ServiceController<NetworkSocketService> controller = Robolectric.buildService(NetworkSocketService.class).create();
        NetworkSocketService service = bind(controller, off.getLocalPort());
        event(EventBusMessage.EVENT_SOCKET_CONNECTFAIL);
        // A zero next-task time means nothing is scheduled yet, so the loop waits up to five
        // seconds for the retry to appear before disconnecting.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);                                             // the retry is scheduled
        }
        service.disConnect();
        // Running the looper past the retry's time then shows whether disConnect removed it, since
        // any event would mean it still ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        EventBusMessage late = events.poll(500, TimeUnit.MILLISECONDS);
        assertNull(late == null ? null : "event " + late.getCode(), late);
        controller.destroy();
    }
}
