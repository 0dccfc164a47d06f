package com.solvidex.yconion.packets;

import java.util.Arrays;

/**
 * GAIA frame as Slideway's DataAnalyser reads it: 0xFF, version 1, flags (bit 0: one check byte
 * at the end), the frame length without the check byte, vendor id (2 bytes), command id (2
 * bytes), then the payload. Numbers are high byte first.
 */
public class GaiaPacketBREDR extends GaiaPacket {

    private static final int OFFSET_PAYLOAD = 8;
    private final boolean mCheck;

    /**
     * A command without payload; check adds the XOR check byte.
     */
    public GaiaPacketBREDR(int vendorId, int commandId, boolean check) {
        mVendorId = vendorId;
        mCommandId = commandId;
        mPayload = new byte[0];
        mCheck = check;
    }

    public GaiaPacketBREDR(int vendorId, int commandId, byte[] payload) {
        mVendorId = vendorId;
        mCommandId = commandId;
        mPayload = payload;
        mCheck = false;
    }

    /**
     * Reads a frame found by the analyser.
     */
    public GaiaPacketBREDR(byte[] frame) {
        mCheck = (frame[2] & 1) != 0;
        mVendorId = GaiaUtils.extractIntFromByteArray(frame, 4, 2, false);
        mCommandId = GaiaUtils.extractIntFromByteArray(frame, 6, 2, false);
        mPayload = Arrays.copyOfRange(frame, OFFSET_PAYLOAD, frame.length - (mCheck ? 1 : 0));
    }

    @Override
    public byte[] getBytes() {
        int length = OFFSET_PAYLOAD + mPayload.length;
        byte[] frame = new byte[length + (mCheck ? 1 : 0)];
        frame[0] = (byte) 0xFF;
        frame[1] = 1;
        frame[2] = (byte) (mCheck ? 1 : 0);
        frame[3] = (byte) length;
        GaiaUtils.copyIntIntoByteArray(mVendorId, frame, 4, 2, false);
        GaiaUtils.copyIntIntoByteArray(mCommandId, frame, 6, 2, false);
        System.arraycopy(mPayload, 0, frame, OFFSET_PAYLOAD, mPayload.length);
        if (mCheck) {
            for (int i = 0; i < length; i++) {
                frame[length] ^= frame[i];
            }
        }
        return frame;
    }
}
