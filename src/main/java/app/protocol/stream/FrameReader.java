package app.protocol.stream;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FrameReader {

    protected final ByteBuffer buffer;
    private FrameListener listener;

    public FrameReader(int capacity, ByteOrder order) {
        buffer = ByteBuffer.allocate(capacity);
        buffer.order(order);
    }

    /**
     * Copies data in chunks no larger than the free space, calling process after each; process
     * still runs once for empty data. A buffer left full is cleared, dropping its bytes.
     */
    public void feed(byte[] data) {
        int capacity = buffer.capacity();
        int offset = 0;
        do {
            ((Buffer) buffer).limit(capacity);
            if (!buffer.hasRemaining() && offset < data.length) {
                ((Buffer) buffer).clear();
            }
            int count = Math.min(buffer.remaining(), data.length - offset);
            buffer.put(data, offset, count);
            offset += count;
            ((Buffer) buffer).flip();
            process();
        } while (offset < data.length);
    }

    protected abstract void process();

    protected final void dispatch(byte[] data) {
        // Read once so the check and the call use the same listener; with none set, frames are
        // dropped.
        FrameListener l = this.listener;
        if (l != null) {
            l.onFrame(data);
        }
    }

    protected final boolean prepareRead() {
        // All input consumed: reset to an empty buffer.
        if (!buffer.hasRemaining()) {
            buffer.compact();
            ((Buffer) buffer).clear();
            return false;
        }

        return true;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    protected final boolean ensureAvailable(int length) {
        if (buffer.remaining() < length) {
            // Unread bytes move to the front; position and limit at their end let feed append
            // after them.
            int remaining = buffer.remaining();
            buffer.compact();
            ((Buffer) buffer).position(remaining);
            ((Buffer) buffer).limit(remaining);
            return false;
        }

        return true;
    }

    public interface FrameListener {
        void onFrame(byte[] data);
    }

}
