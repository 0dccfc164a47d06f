package app.protocol.stream.calibration;

import com.zhiyun.protocol.utils.Pair;

public class AxisRangeParser {

    public AxisRangeParser(int[][] data) {
        readRange(0, data);
        readRange(1, data);
        readRange(2, data);
    }

    /**
     * Pair (0, 0) unless data has at least 3 rows and this row has 2 values; extra values ignored.
     */
    private static Pair<Integer> readRange(int position, int[][] data) {
        if (data.length >= 3 && data[position].length >= 2) {
            int[] range = data[position];
            return new Pair<>(range[0], range[1]);
        } else {
            return new Pair<>(0, 0);
        }
    }

}
