/*
 * Exercises two Bluetooth managers against BlePeer objects that play the device side of a link.
 * Each test first clears the manager's static instance field by reflection, so getInstance builds
 * a manager with no links left from an earlier test. The models then connect, a peer with matching
 * service, write and notify UUIDs accepts, and the assertions read back what the manager wrote or
 * now reports.
 */
package com.solvidex.yconion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.solvidex.yconion.activity.lasagna.BLEManagerLasagna;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.YCDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** The remote's write and battery level (BLEManagerLasagna) and BLEManager's connected-device list. */
@RunWith(RobolectricTestRunner.class)
public class ProtoBleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Both managers are process-wide; each test builds its own. */
    private static void fresh(Class<?> manager) throws Exception {
        // Null is both the receiver, since the field is static, and the new value, so the next
        // getInstance call starts from nothing.
        Field instance = manager.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void remoteTakesWritesAndReportsItsBattery() throws Exception {
        fresh(BLEManagerLasagna.class);
        String mac = "C0:00:00:00:0A:01";
        BLEManagerLasagna manager = BLEManagerLasagna.getInstance(app);
        manager.connectBluetooth(mac);
        manager.setBleName("M2");
        // accept() completes the link the manager opened for this MAC, and the write that follows
        // is expected to land on this peer.
        BlePeer remote = new BlePeer(mac, UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb")).accept();
        manager.setM2Address(mac);
        manager.sendData(new byte[]{0x5A, 0x01, 0x02});
        assertArrayEquals(new byte[]{0x5A, 0x01, 0x02}, remote.lastWritten());

        // The battery level (0x2A19 in service 0x180F) comes over the same link.
        UUID level = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
        // The single byte 0x4B is 75 in decimal, so getBattery is expected to report the byte as
        // it arrives, with no scaling.
        new BlePeer(mac, UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), level, level).send(new byte[]{0x4B});
        assertEquals(Integer.valueOf(75), manager.getBattery());
    }

    @Test
    public void connectedListFollowsEachLink() throws Exception {
        fresh(BLEManager.class);
        BLEManager manager = BLEManager.getInstance(app);
        Slideway a = new Slideway("CHOCOLATE Motorized Slider", "00:11:22:33:A0:01");
        Slideway b = new Slideway("CHOCOLATE Motorized Slider", "00:11:22:33:A0:02");
        assertNull(manager.getDevice());
        a.connect();
        BlePeer peerA = new BlePeer(a.getMac(), a.getServiceUUID(), a.getWriteUUID(), a.getNotifyUUID()).accept();
        // The first link to come up becomes the manager's current device.
        assertSame(a, manager.getDevice());
        b.connect();
        new BlePeer(b.getMac(), b.getServiceUUID(), b.getWriteUUID(), b.getNotifyUUID()).accept();
        assertEquals(Set.of(a, b), new HashSet<YCDevice>(manager.getAllConnectDevice()));

        // Dropping A removes it from the connected list and moves the current device to B, yet a
        // lookup by MAC still returns the same A object.
        peerA.drop();
        assertEquals(Set.of(b), new HashSet<YCDevice>(manager.getAllConnectDevice()));
        assertSame(b, manager.getDevice());
        assertSame(a, manager.getConnectedDevice(a.getMac()));
    }
}
