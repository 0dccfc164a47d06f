package app.protocol.stream;

import java.nio.Buffer;
import java.nio.ByteOrder;

public class FrameParser extends FrameReader {

    public FrameParser() {
        super(5120, ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    protected void process() {
        while (prepareRead() && ensureAvailable(4)) {
            ((Buffer) buffer).mark();

            boolean found = false;
            int offset = buffer.position();
            // Only tests offsets with more than 4 bytes after them, so a found header has its
            // length bytes.
            while (buffer.remaining() > 4) {
                buffer.get();
                short s = buffer.getShort(offset);
                if (s == 0x3E24 || s == 0x3C24) { // header bytes 0x24,0x3e or 0x24,0x3c
                    found = true;
                    break;
                }
                offset++;
            }
            buffer.get();
            if (!found) {
                ((Buffer) buffer).reset();
                buffer.compact();
                return;
            }
            if (buffer.remaining() < 2) {
                ((Buffer) buffer).reset();
                buffer.compact();
                return;
            }
            // The length field is added to 6, e.g. 10 gives a 16-byte frame counted from the
            // header.
            int length = buffer.getShort() + 4 + 2;
            int pos = buffer.position() - 4;
            // Negative or oversized lengths can never complete, so the search resumes one byte
            // past this header.
            if (length < 4 + 2 || length > buffer.capacity()) {
                ((Buffer) buffer).position(pos + 1);
                continue;
            }
            ((Buffer) buffer).position(pos);
            // Incomplete frame: rewind to the mark and keep the bytes for the next feed.
            if (buffer.remaining() < length) {
                ((Buffer) buffer).reset();
                buffer.compact();
                return;
            }
            byte[] data = new byte[length];
            buffer.get(data);
            dispatch(data);
        }
    }

}
