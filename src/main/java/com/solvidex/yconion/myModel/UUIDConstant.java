/*
 * Picks the Bluetooth service, write and notify UUIDs for a light from one of two sets, based on a
 * static subType shared by the whole process.
 */
package com.solvidex.yconion.myModel;

import java.util.UUID;

public class UUIDConstant {
    public static UUID LIGHT_SERVICE_UUID2 = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    public static UUID LIGHT_WRITE_UUID2 = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    /**
     * Defaults to 1, which selects the ae00/ae02/ae01 set. Any other value selects the
     * FFE0/FFE1/FFE2 set.
     */
    private static int subType = 1;

    public static UUID LIGHT_SERVICE_UUID1 = UUID.fromString("0000ae00-0000-1000-8000-00805ffbb44b");
    public static UUID LIGHT_WRITE_UUID1 = UUID.fromString("0000ae02-0000-1000-8000-00805ffbb44b");
    public static UUID LIGHT_NOTIFY_UUID1 = UUID.fromString("0000ae01-0000-1000-8000-00805ffbb44b");

    public static UUID LIGHT_SERVICE_UUID = UUID.fromString("0000FFE0-0000-1000-8000-00805f9b34fb");
    public static UUID LIGHT_WRITE_UUID = UUID.fromString("0000FFE1-0000-1000-8000-00805f9b34fb");
    public static UUID LIGHT_NOTIFY_UUID = UUID.fromString("0000FFE2-0000-1000-8000-00805f9b34fb");

    /**
     * Call this before the getters and before any connection that uses their UUIDs, because each
     * getter reads subType at call time and returns the matching set. For example, setSubType(2)
     * makes getLightWriteUuid return LIGHT_WRITE_UUID.
     */
    public static void setSubType(int subType) {
        UUIDConstant.subType = subType;
    }

    public static UUID getLightServiceUuid() {
        if (subType == 1) {
            return LIGHT_SERVICE_UUID1;
        } else {
            return LIGHT_SERVICE_UUID;
        }
    }

    public static UUID getLightWriteUuid() {
        if (subType == 1) {
            return LIGHT_WRITE_UUID1;
        } else {
            return LIGHT_WRITE_UUID;
        }
    }

    public static UUID getLightNotifyUuid() {
        if (subType == 1) {
            return LIGHT_NOTIFY_UUID1;
        } else {
            return LIGHT_NOTIFY_UUID;
        }
    }
}
