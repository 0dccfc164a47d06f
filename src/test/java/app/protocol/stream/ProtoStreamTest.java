/*
 * Unit tests for the stream frame readers and for two calibration helpers. Each reader test
 * registers a list as the reader's listener through collect, feeds byte chunks built by b, and
 * checks which frames arrived and when. The cases cover noise before a header, frames split across
 * feeds, an impossible length, and leftover bytes kept for the next feed. The calibration test
 * reaches private static helpers through reflection and checks their results on sample arrays.
 */
package app.protocol.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.protocol.stream.calibration.AxisRangeParser;
import app.protocol.stream.calibration.CalibrationStrengthChecker;

import com.zhiyun.protocol.constants.Strength;
import com.zhiyun.protocol.utils.Pair;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProtoStreamTest {

    /**
     * The listener fills the returned list as frames arrive, so the callers check it after each
     * feed.
     */
    private static List<byte[]> collect(FrameReader reader) {
        List<byte[]> frames = new ArrayList<>();
        reader.setListener(frames::add);
        return frames;
    }

    /**
     * Each int is cut to its low byte, so 0xFF becomes -1 and the values can be written as
     * unsigned.
     */
    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Test
    public void frameParserFindsHeadersSkipsNoiseAndWaitsForSplitFrames() {
        FrameParser parser = new FrameParser();
        List<byte[]> frames = collect(parser);
        // noise, then "$>" with little-endian length 2: header 4 + payload 2 + 2 trailing bytes
        parser.feed(b(0x00, 0x24, 0x3E, 0x02, 0x00, 0xAA, 0xBB, 0x11, 0x22));
        assertEquals(1, frames.size());
        assertArrayEquals(b(0x24, 0x3E, 0x02, 0x00, 0xAA, 0xBB, 0x11, 0x22), frames.get(0));
        // a "$<" frame in two pieces is delivered once whole
        parser.feed(b(0x24, 0x3C, 0x01, 0x00, 0x05));
        // The first piece holds 5 of the 7 bytes (4 header, 1 payload, 2 trailing), so no frame is
        // delivered yet.
        assertEquals(1, frames.size());
        parser.feed(b(0x33, 0x44));
        assertEquals(2, frames.size());
        assertArrayEquals(b(0x24, 0x3C, 0x01, 0x00, 0x05, 0x33, 0x44), frames.get(1));
    }

    @Test
    public void frameParserResumesAfterAHeaderWithAnImpossibleLength() {
        FrameParser parser = new FrameParser();
        List<byte[]> frames = collect(parser);
        // length -1 gives 5 bytes, below the 6-byte minimum: searching goes on past that header
        parser.feed(b(0x24, 0x3E, 0xFF, 0xFF, 0x24, 0x3E, 0x00, 0x00, 0x01, 0x02));
        assertEquals(1, frames.size());
        assertArrayEquals(b(0x24, 0x3E, 0x00, 0x00, 0x01, 0x02), frames.get(0));
    }

    @Test
    public void fixedSizeReadersCutFramesAndKeepTheTail() {
        FourByteFrameReader four = new FourByteFrameReader();
        List<byte[]> f4 = collect(four);
        // Six bytes give one frame of 1..4; bytes 5 and 6 wait, and the next feed completes the
        // second frame.
        four.feed(b(1, 2, 3, 4, 5, 6));
        assertEquals(1, f4.size());
        four.feed(b(7, 8));
        assertArrayEquals(b(5, 6, 7, 8), f4.get(1));

        SevenByteFrameReader seven = new SevenByteFrameReader();
        List<byte[]> f7 = collect(seven);
        seven.feed(b(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15));
        // Fifteen bytes make two 7-byte frames; byte 15 is held for a later feed.
        assertEquals(2, f7.size());
        assertArrayEquals(b(8, 9, 10, 11, 12, 13, 14), f7.get(1));
    }

    @Test
    public void calibrationHelpersReadRangesAndLevels() throws Exception {
        int[][] data = {{-90, 90}, {5}, {0, 30, 99}};
        new AxisRangeParser(data);
        Method readRange = AxisRangeParser.class.getDeclaredMethod("readRange", int.class, int[][].class);
        readRange.setAccessible(true);
        // invoke with a null target works because readRange is static; the cast to Pair<Integer>
        // is unchecked.
        Pair<Integer> first = (Pair<Integer>) readRange.invoke(null, 0, data);
        Pair<Integer> short1 = (Pair<Integer>) readRange.invoke(null, 1, data);
        assertEquals(Integer.valueOf(-90), first.first);
        assertEquals(Integer.valueOf(90), first.second);
        assertEquals(Integer.valueOf(0), short1.first);
        // fewer than three rows: every axis reads (0, 0)
        Pair<Integer> none = (Pair<Integer>) readRange.invoke(null, 0, new int[][]{{1, 2}});
        assertEquals(Integer.valueOf(0), none.second);

        new CalibrationStrengthChecker(new Strength[0], false);
        Method contains = CalibrationStrengthChecker.class.getDeclaredMethod("containsCalibration", Strength[].class);
        contains.setAccessible(true);
        // The array is cast to Object so that invoke takes it as the single argument instead of
        // spreading it as its varargs array.
        assertEquals(true, contains.invoke(null, (Object) new Strength[]{Strength.N_CALIBRATED}));
        assertEquals(false, contains.invoke(null, (Object) new Strength[0]));
    }
}
