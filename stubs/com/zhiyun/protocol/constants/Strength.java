// Stand-in for the gimbal protocol library's Strength levels; only the calibration levels the
// project compares against.
package com.zhiyun.protocol.constants;

public enum Strength {
    N_CALIBRATION,
    N_CALIBRATED
}
