// Stand-in for the gimbal SDK's DeviceControl. The project only declares a field of this type
// and calls no members on it.
package com.zhiyun.sdk.device;

public class DeviceControl {
}
