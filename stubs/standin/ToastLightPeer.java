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
 * pointed at it through Light.ServiceIP/ServicePort, and takes one connection after another. It reads
 * the app's frames (CC CC, command, length, payload, sum), keeps "command payload" as hex, keeps the
 * state the frames set (A2 CCT, A3 HSI, A4 RGBCW, A5 effect, A7 channel and group), answers the sync
 * request C0 with that whole state (A0) and can report a changed setting the way the light does
 * (AA AA, command, length, payload, sum).
 */
public final class ToastLightPeer {
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket server;
    private volatile OutputStream out;
    /**
     * The A0 payload: page, language, channel, group, CCT, tint, brightness, hue (2 bytes),
     * saturation, brightness, R, G, B, C, W, then fps (2 bytes), interval and light of 9 effects.
     * A plain default: colour page, channel 1, group 1, 4500 K, no tint, hue 0, full saturation,
     * brightness 50, RGBCW off, every effect at fps 10, interval 2, light 50.
     */
    private final byte[] state = new byte[52];

    public ToastLightPeer() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Light.ServiceIP = "127.0.0.1";
        Light.ServicePort = server.getLocalPort();
        byte[] head = {3, 0, 1, 1, 45, 10, 50, 0, 0, 100, 50};
        System.arraycopy(head, 0, state, 0, head.length);
        for (int e = 0; e < 9; e++) {
            state[16 + e * 4 + 1] = 10;
            state[16 + e * 4 + 2] = 2;
            state[16 + e * 4 + 3] = 50;
        }
        Thread t = new Thread(this::serve);
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        while (!server.isClosed()) talk();
    }

    private void talk() {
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
                if (command == 0xC0) send(0xA0, state.clone());
                else keep(command, rest);
            }
        } catch (IOException ignored) {
            // the app closed the link
        }
    }

    /**
     * Keeps what a setting frame sets (rest is its payload and sum). A2 to A5 also set the page,
     * the command's low nibble, as the app reads it; A5's payload is the effect ID, then its record.
     */
    private void keep(int command, byte[] rest) {
        int at = command == 0xA2 ? 4 : command == 0xA3 ? 7 : command == 0xA4 ? 11 : command == 0xA7 ? 2 : -1;
        if (command == 0xA5 && rest[0] >= 1 && rest[0] <= 9) {
            state[0] = 5;
            System.arraycopy(rest, 1, state, 16 + (rest[0] - 1) * 4, 4);
        } else if (at >= 0) {
            if (command != 0xA7) state[0] = (byte) (command & 0x0F);
            System.arraycopy(rest, 0, state, at, rest.length - 1);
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
