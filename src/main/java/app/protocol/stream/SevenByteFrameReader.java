package app.protocol.stream;

import java.nio.ByteOrder;

public class SevenByteFrameReader extends FrameReader {

    public SevenByteFrameReader() {
        super(1024, ByteOrder.BIG_ENDIAN);
    }

    @Override
    protected void process() {
        // Fixed 7-byte frames with no sync; a shorter tail waits for the next feed.
        while (prepareRead() && ensureAvailable(7)) {
            byte[] data = new byte[7];
            buffer.get(data);
            dispatch(data);
        }
    }

}
