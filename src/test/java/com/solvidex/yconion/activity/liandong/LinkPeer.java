/*
 * Acts as a Bluetooth LE device in Robolectric tests. The constructor attaches to the GATT the app
 * most recently opened for the given address, offers one service and wraps the app's callback.
 * Each characteristic write is logged as hex, passed on to the app's own callback and then handed
 * to answer. answer picks a protocol by the frame's leading bytes and replies through send as a
 * notification. Position, A and B points, gimbal registers and angles, and the YC mode and step
 * data persist between writes, so each reply depends on the writes before it.
 */
package com.solvidex.yconion.activity.liandong;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Plays one device on service FFE0 (Robolectric's GATT shadow): accepts the app's connection, keeps
 * every write the app makes (hex, upper case), in order, and answers from the state those writes set:
 * a YC slider or head (5A02 frames), a register gimbal (AA55) or a GAIA slide (FF01). */
final class LinkPeer {
    static final UUID SVC = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID WR = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    static final UUID NT = UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    /** How far a slide or slider goes for one press and release of a jog arrow. */
    static final int JOG = 4000;
    /**
     * Every write in arrival order; take empties it.
     */
    final List<String> writes = new ArrayList<>();
    /** Where the motor stands, A and B as it stored them, and the gimbal's pan, tilt, roll (aimed by hand in a
     * test; speeds and timed moves turn it). */
    int location = 1000, locationA, locationB;
    /**
     * Pan, tilt and roll at indexes 0 to 2; a read of register 0x21 returns index 0, 0x23 index 2.
     */
    final int[] angle = new int[3];
    /**
     * Last value written to each register by a command 1 frame; 51 to 53 hold the timed move's
     * targets until register 49 is set to 1.
     */
    private final int[] reg = new int[64];
    /**
     * moving holds a jog distance from a press until the release adds it to location; function and
     * dir are the last YC mode set by 0201, echoed back by 0002 and 0202.
     */
    private int moving, function, dir;
    /**
     * A video run moves only while this is set; GAIA 0202 with a payload not starting 01 clears
     * it.
     */
    private boolean playing = true;
    /**
     * step starts as 22 zero bytes, so a YC 0201 before any 0205 moves location to 0; partial
     * collects a multi-packet frame without each packet's first byte.
     */
    private String step = String.format("%044d", 0), partial = "";
    private final BluetoothGatt gatt;
    private final ShadowBluetoothGatt shadow;
    private final BluetoothGattCharacteristic notify;

    LinkPeer(String mac, UUID notifyUuid) {
        BluetoothGattService svc = new BluetoothGattService(SVC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int w = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        // When the notify UUID is WR itself, one characteristic both takes writes and notifies;
        // otherwise WR is added below as a separate write characteristic.
        notify = new BluetoothGattCharacteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY | (notifyUuid.equals(WR) ? w : 0), 0);
        // 0x2902 is the standard client characteristic configuration descriptor, which a client
        // writes to turn notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        svc.addCharacteristic(notify);
        if (!notifyUuid.equals(WR)) {
            svc.addCharacteristic(new BluetoothGattCharacteristic(WR, w, 0));
        }
        BlePeer.idle();
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // The last GATT in the device's list comes from the app's latest connect, so the app must
        // have called connectGatt for this address before the peer is built.
        gatt = shadowOf(d).getBluetoothGatts().get(shadowOf(d).getBluetoothGatts().size() - 1);
        shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(svc);
        shadow.allowCharacteristicNotification(notify);
        // The app's callback is captured before being replaced, and every override below forwards
        // to it, so the app still sees each event.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String hex = ByteUtils1.bytes2HexStr(c.getValue()).toUpperCase();
                writes.add(hex);
                app.onCharacteristicWrite(g, c, status);
                // The reply comes only after the app's own write callback has run, so the app has
                // finished with the write when the notification arrives.
                answer(hex);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
                app.onCharacteristicChanged(g, c, v);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }
        });
        // Connection is reported only once the service and wrapper are in place, so a discovery
        // started on connect finds FFE0.
        shadow.notifyConnection(mac);
        BlePeer.idle();
        BlePeer.idle();
    }

    /** All writes since the last call, joined (packets of one frame run together). */
    String take() {
        BlePeer.idle();
        String all = String.join("", writes);
        writes.clear();
        return all;
    }

    void send(String hex) {
        // Goes through the shadow's current callback, the wrapper, so the app receives the bytes
        // as a change on the notify characteristic.
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify, ByteUtils1.hexStr2Bytes(hex));
    }

    private void answer(String hex) {
        // Byte 2 is the command, byte 3 the register, and bytes 4 and 5 a little-endian value cast
        // to short so it is signed: AA550103F401 gives command 1, register 3, value 0x01F4 = 500.
        if (hex.startsWith("AA55")) {
            gimbal(Integer.parseInt(hex.substring(4, 6), 16), Integer.parseInt(hex.substring(6, 8), 16),
                    (short) Integer.parseInt(hex.substring(10, 12) + hex.substring(8, 10), 16));
        } else if (hex.startsWith("FF01")) {
            slide(Integer.parseInt(hex.substring(12, 16), 16), hex.substring(16));
        } else if (hex.startsWith("005A02")) {
            // Single-packet YC frames arrive with a leading 00 byte, dropped so yc sees the frame
            // from 5A02.
            yc(hex.substring(2));
        } else if (hex.startsWith("40") || hex.startsWith("80") || hex.startsWith("C0")) {
            // A packet starting 40 begins a frame, 80 continues it and C0 ends it; only at C0 is a
            // frame that starts 5A02 passed to yc.
            partial = (hex.startsWith("40") ? "" : partial) + hex.substring(2);
            if (hex.startsWith("C0") && partial.startsWith("5A02")) {
                yc(partial);
            }
        }
    }

    /** Register gimbal: 1-3 turn an axis by one step of that speed (roll counted the other way), 49 = 1
     * starts the timed move to 53/51/52 (pan/tilt/roll); 0x21-0x23 read an angle. */
    private void gimbal(int cmd, int register, int value) {
        if (cmd == 1) {
            reg[register] = value;
            if (register >= 1 && register <= 3) {
                // Pan and tilt move against the value, roll with it, halved by integer division:
                // 100 on register 1 lowers pan by 50, on register 3 raises roll by 50.
                angle[register - 1] += (register == 3 ? value : -value) / 2;
            }
            // The timed move completes at once, so the angles equal their targets as soon as the
            // start is written.
            if (register == 49 && value == 1) {
                angle[0] = reg[53];
                angle[1] = reg[51];
                angle[2] = reg[52];
            }
        } else if (register >= 0x21 && register <= 0x23) {
            // Any command other than 1 on these registers is a read, answered with the current
            // angle.
            send(LinkJobsTest.wb(2, register, angle[register - 0x21]));
        }
    }

    /** GAIA slide: jog (0101 02 forward), A/B here, position from A; a video run reports its progress from its
     * start end, then the end it reached (8503: 1 A, 2 B). */
    private void slide(int cmd, String p) {
        switch (cmd) {
            case 0x0101:
                // A press whose payload is not 02 jogs backward; nothing moves until the release.
                moving = p.startsWith("02") ? JOG : -JOG;
                break;
            case 0x0102:
                // The release moves the whole JOG, however long the press lasted.
                location += moving;
                moving = 0;
                break;
            case 0x0103:
                locationA = location;
                send(LinkJobsTest.gaia(0x8103, String.format("%08X", location)));
                break;
            case 0x0104:
                locationB = location;
                send(LinkJobsTest.gaia(0x8104, String.format("%08X", location)));
                break;
            case 0x0107:
                // Reported relative to A, so 0 at A; %08X writes a negative difference as its
                // 32-bit two's complement.
                send(LinkJobsTest.gaia(0x8107, String.format("%08X", location - locationA)));
                break;
            case 0x0202:
                playing = p.startsWith("01");
                break;
            case 0x0201:
                int end = p.startsWith("01") ? locationB : locationA;
                while (playing && location != end) {
                    // Steps of at most 500, one progress frame each: A 1000, B 3000, starting at
                    // 1000 gives four frames reporting 500, 1000, 1500, 2000. With playing already
                    // cleared, nothing moves.
                    location += Math.max(-500, Math.min(500, end - location));
                    int done = p.startsWith("01") ? location - locationA : locationB - location;
                    send(LinkJobsTest.gaia(0x8208, String.format("%08X", done) + "000000" + "0000" + p.substring(0, 2)));
                }
                // falls through: the slide tells where it stopped
            case 0x0503:
                // If A and B are equal, a slide standing there reports 01.
                send(LinkJobsTest.gaia(0x8503, location == locationA ? "01" : location == locationB ? "02" : "00"));
                break;
            default:
        }
    }

    /** YC motor: tag serial length command payload; replies command | 8000 with status 00. */
    private void yc(String f) {
        // Shorter frames lack the 14-byte header and get no reply.
        if (f.length() < 28) {
            return;
        }
        // Header: 5A02, 8 bytes copied unchanged into the reply, a 2-byte length, a 2-byte
        // command; the payload is that many bytes, cut off at the frame's end.
        int len = Integer.parseInt(f.substring(20, 24), 16);
        String cmd = f.substring(24, 28), p = f.substring(28, Math.min(f.length(), 28 + len * 2)), r;
        switch (cmd) {
            case "0002":
                r = String.format("64%02X%02X00000000%08X00000000", function, dir, location);
                break;
            case "0101":
                // The cast to int comes before the division, so a payload with the top bit set
                // counts as negative: 00009C40 gives 4000, FFFF63C0 gives -4000.
                moving = (int) Long.parseLong(p, 16) / 10;
                r = "";
                break;
            case "0102":
                location += moving;
                moving = 0;
                r = String.format("%08X", location);
                break;
            case "0111":
                int index = Integer.parseInt(p.substring(0, 4), 16);
                if (index == 0) {
                    locationA = location;
                } else {
                    locationB = location;
                }
                r = p.substring(0, 4) + String.format("%08X", location);
                break;
            case "0201":
                function = Integer.parseInt(p.substring(0, 2), 16);
                dir = Integer.parseInt(p.substring(2, 4), 16);
                // dir 0 takes location from step bytes 7 to 10, any other dir from bytes 3 to 6.
                location = (int) Long.parseLong(dir == 0 ? step.substring(14, 22) : step.substring(6, 14), 16);
                r = p;
                break;
            case "0202":
                r = String.format("%02X%02X00010001", function, dir);
                break;
            case "0205":
                step = p;
                r = "";
                break;
            case "0107":
            case "0203":
                r = p;
                break;
            default:
                // Unknown commands get no reply.
                return;
        }
        // The length counts payload plus the status byte, and the command gets its top bit set, so
        // 0102 is answered as 8102 with status 00.
        byte[] b = MyCRC16MDUtils2.copy4("5A02" + f.substring(4, 20) + String.format("%04X", r.length() / 2 + 1)
                + Integer.toHexString(Integer.parseInt(cmd, 16) | 0x8000).toUpperCase() + "00" + r);
        List<String> pieces = new ArrayList<>();
        // Up to 20 bytes go out as one notification; longer replies are split by
        // SubPackUtils.fenBaoSend and sent in order.
        if (b.length <= 20) {
            pieces.add(ByteUtils1.bytes2HexStr(b));
        } else {
            pieces.addAll(SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(b)));
        }
        for (String piece : pieces) {
            send(piece);
        }
    }
}
