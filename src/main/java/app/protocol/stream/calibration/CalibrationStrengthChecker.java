package app.protocol.stream.calibration;

import com.zhiyun.protocol.constants.Strength;

public class CalibrationStrengthChecker {

    public CalibrationStrengthChecker(Strength[] levels, boolean calibrated) {
        containsCalibration(levels);
    }

    /**
     * True if any level is N_CALIBRATION or N_CALIBRATED; false for an empty array.
     */
    private static boolean containsCalibration(Strength[] levels) {
        for (Strength level : levels) {
            if (level == Strength.N_CALIBRATION || level == Strength.N_CALIBRATED) {
                return true;
            }
        }
        return false;
    }

}
