// Stand-in for the Wi-Fi (Toast) light, a device: a plain TCP peer on 127.0.0.1 for runs and tests.
package standin;

import com.solvidex.yconion.model.toastlight.Light;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the Wi-Fi light on a local socket (127.0.0.1, never the light's own address): the app is
 * pointed at it through Light.ServiceIP/ServicePort. It reads the app's frames (CC CC, command,
 * length, payload, sum), keeps "command payload" as hex, answers the sync request C0 with its whole
 * state (A0) and can report a changed setting the way the light does (AA AA, command, length,
 * payload, sum).
 */
public final class ToastLightPeer {
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket server;
    private volatile OutputStream out;

    public ToastLightPeer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Light.ServiceIP = "127.0.0.1";
        Light.ServicePort = server.getLocalPort();
        Thread t = new Thread(this::serve);
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try (Socket socket = server.accept()) {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                if (in.readUnsignedByte() != 0xCC || in.readUnsignedByte() != 0xCC) continue;
                int command = in.readUnsignedByte();
                byte[] rest = new byte[in.readUnsignedByte()];
                in.readFully(rest);
                StringBuilder hex = new StringBuilder(String.format("%02x", command));
                for (int i = 0; i < rest.length - 1; i++) hex.append(String.format("%02x", rest[i]));
                frames.add(hex.toString());
                if (command == 0xC0) {
                    // page 3 (colour), language, channel 1, group 1, CCT 45/10/50, hue 120,
                    // saturation 80, brightness 60, RGBCW, then fps/interval/light of 9 effects
                    byte[] state = new byte[52];
                    byte[] head = {3, 0, 1, 1, 45, 10, 50, 0, 120, 80, 60, 10, 20, 30, 0, 0};
                    System.arraycopy(head, 0, state, 0, 16);
                    for (int e = 0; e < 9; e++) {
                        state[16 + e * 4 + 1] = 5;
                        state[16 + e * 4 + 2] = 6;
                        state[16 + e * 4 + 3] = 40;
                    }
                    send(0xA0, state);
                }
            }
        } catch (IOException ignored) {
            // the app closed the link
        }
    }

    /** Sends one frame as the light does. */
    public void send(int command, byte... payload) {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0xAA);
        f.write(0xAA);
        f.write(command);
        f.write(payload.length + 1);
        f.write(payload, 0, payload.length);
        int sum = 0;
        for (byte b : f.toByteArray()) sum += b;
        f.write(sum);
        try {
            out.write(f.toByteArray());
            out.flush();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** True once the app has sent a frame starting with this hex (command, then payload). */
    public boolean got(String hex) {
        synchronized (frames) {
            for (String f : frames) if (f.startsWith(hex)) return true;
        }
        return false;
    }

    public void close() throws IOException {
        server.close();
    }
}
