// Stand-in for the gimbal maker's device SDK entry point. The SDK belongs to a host product not
// available here, so init only records that it happened and with which certificate name.
package com.zhiyun.sdk;

import android.content.Context;

public final class ZYDeviceSDK {

    private static Context sContext;
    private static String sCertName;

    private ZYDeviceSDK() {
    }

    public static void init(Context context, String certName) {
        sContext = context.getApplicationContext();
        sCertName = certName;
    }
}
