package com.solvidex.yconion.packets;

/**
 * One GAIA command or reply: vendor id, command id and payload. Subclasses give the framing.
 */
public abstract class GaiaPacket {

    protected int mVendorId;
    protected int mCommandId;
    protected byte[] mPayload;

    /**
     * Replies carry the request code with the top bit set, e.g. 0x8A01 for 0x0A01.
     */
    public int getCommandId() {
        return mCommandId;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    /**
     * The whole frame as it goes over the link.
     */
    public abstract byte[] getBytes();
}
