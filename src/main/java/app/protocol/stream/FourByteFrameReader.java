package app.protocol.stream;

import java.nio.ByteOrder;

public class FourByteFrameReader extends FrameReader {

    public FourByteFrameReader() {
        super(1024, ByteOrder.BIG_ENDIAN);
    }

    @Override
    protected void process() {
        // Fixed 4-byte frames with no sync; a shorter tail waits for the next feed.
        while (prepareRead() && ensureAvailable(4)) {
            byte[] data = new byte[4];
            buffer.get(data);
            dispatch(data);
        }
    }

}
