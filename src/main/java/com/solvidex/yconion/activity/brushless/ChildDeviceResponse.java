/*
 * Callback that reports a child device's model id, product id and new version.
 */
package com.solvidex.yconion.activity.brushless;

public interface ChildDeviceResponse {

    void success(int modelId, String productId, long newVersion);

}
