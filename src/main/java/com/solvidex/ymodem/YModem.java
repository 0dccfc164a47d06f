/*
 * Sends a file to a device over the YModem batch protocol in CRC mode. send reads the whole file
 * and sends block 0 with the name and size. It then waits for 'C', sends 1024-byte STX blocks
 * while updating the shared progress in Constants, and closes with EOT and an empty block 0.
 * sendBlock and waitFor take reply bytes one at a time through next, which keeps the link's chunks
 * in mIn and mInPos across calls. Both the success path and any IOException clear
 * Constants.sUpdateing and post an event, and the exception is rethrown.
 */
package com.solvidex.ymodem;

import com.solvidex.yconion.model.EventBusMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * YModem sender (CRC mode, 1024-byte blocks). The caller has already read the receiver's first
 * 'C'. Progress goes out as EventBus 34 (percent), then 35 on success or 43 on failure.
 */
public class YModem {

    private static final byte SOH = 0x01;
    private static final byte STX = 0x02;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte CRC_MODE = 'C';
    private static final int BLOCK = 1024;
    private static final int RETRIES = 10;

    private final DataTranferInterface mLink;
    /**
     * The last chunk from the link and the read position in it; next refills it when it is used
     * up, so unread bytes carry over from one wait to the next.
     */
    private byte[] mIn = new byte[0];
    private int mInPos;

    public YModem(DataTranferInterface link) {
        mLink = link;
    }

    public void send(File file) throws IOException {
        try {
            byte[] data = readFile(file);
            // block 0: file name, NUL, size in decimal
            byte[] head = (file.getName() + "\0" + data.length).getBytes("US-ASCII");
            // Block 0 travels as a 128-byte SOH block, zero-padded after the name and size.
            sendBlock(SOH, 0, head, 0, 128);
            // Once it has acknowledged block 0, the receiver asks again with 'C' before the data
            // blocks.
            waitFor(CRC_MODE);
            int number = 1;
            for (int offset = 0; offset < data.length; offset += BLOCK, number++) {
                sendBlock(STX, number, data, offset, BLOCK);
                Constants.sCountPro = Math.min(offset + BLOCK, data.length);
                // Long arithmetic keeps count×100 from overflowing int on large files. Example: a
                // 2500-byte file gives counts 1024, 2048 and 2500 and percents 40, 81 and 100; an
                // empty file sends no data block and never divides.
                int percent = (int) (Constants.sCountPro * 100L / data.length);
                if (percent != Constants.sCurrentPro) {
                    Constants.sCurrentPro = percent;
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_OTA_PROGRESS, (long) percent));
                }
            }
            // end of file: EOT until the receiver acknowledges it (the first one is usually NAKed)
            int tries = 0;
            do {
                mLink.sendCmd(new byte[]{EOT});
            } while (next() != ACK && ++tries < RETRIES);
            // tries reaches RETRIES only when the tenth EOT also got no ACK; an ACK to the tenth
            // EOT stops the loop with tries at 9.
            if (tries == RETRIES) {
                throw new IOException("EOT not acknowledged");
            }
            // an empty block 0 closes the batch
            waitFor(CRC_MODE);
            sendBlock(SOH, 0, new byte[0], 0, 128);
            Constants.sUpdateing = false;
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_OTA_SUCCESS));
        } catch (IOException e) {
            // The try also covers reading the file, so a missing file ends with the failure event
            // too.
            Constants.sUpdateing = false;
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_OTA_FAIL));
            throw e;
        }
    }

    /**
     * Sends one block and resends it on NAK until ACK. Block 0 is padded with zeros, data blocks
     * with 0x1A.
     */
    private void sendBlock(byte type, int number, byte[] data, int offset, int size) throws IOException {
        // Three header bytes, the payload and two CRC bytes: 1029 bytes for a data block, 133 for
        // block 0.
        byte[] packet = new byte[size + 5];
        packet[0] = type;
        packet[1] = (byte) number;
        // The block number wraps as a byte after 255, and its complement lets the receiver check
        // it.
        packet[2] = (byte) ~number;
        int count = Math.max(0, Math.min(size, data.length - offset));
        System.arraycopy(data, offset, packet, 3, count);
        // For the last block of a 2500-byte file, count is 452 and the other 572 bytes become
        // 0x1A; block 0 keeps its zeros.
        for (int i = 3 + count; i < 3 + size && number != 0; i++) {
            packet[i] = 0x1A;
        }
        // The CRC covers only the payload and goes out high byte first.
        int crc = crc16(packet, 3, size);
        packet[size + 3] = (byte) (crc >> 8);
        packet[size + 4] = (byte) crc;
        for (int tries = 0; tries < RETRIES; tries++) {
            mLink.sendCmd(packet);
            int answer;
            // Other bytes, such as a repeated 'C', are skipped while waiting for ACK or NAK; CAN
            // aborts at once.
            do {
                answer = next();
                if (answer == CAN) {
                    throw new IOException("cancelled by receiver");
                }
            } while (answer != ACK && answer != NAK);
            if (answer == ACK) {
                return;
            }
        }
        throw new IOException("block " + number + " not acknowledged");
    }

    private void waitFor(byte wanted) throws IOException {
        int b;
        do {
            b = next();
            if (b == CAN) {
                throw new IOException("cancelled by receiver");
            }
        } while (b != wanted);
    }

    /**
     * Next byte from the device; the link's read() blocks until data arrives.
     */
    private int next() throws IOException {
        // This is a loop because the link may return an empty chunk while nothing has arrived yet.
        while (mInPos >= mIn.length) {
            byte[] chunk = mLink.read();
            if (chunk == null) {
                throw new IOException("link lost");
            }
            mIn = chunk;
            mInPos = 0;
        }
        // The byte comes back sign-extended; the control bytes it is compared with are all below
        // 0x80, so they still match.
        return mIn[mInPos++];
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * CRC-16/XMODEM: polynomial 0x1021, start 0.
     */
    private static int crc16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Bits shifted above the low 16 never reach them and are masked off at the end.
                // Example: the single byte 0x01 gives 0x1021.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
