package com.solvidex.yconion.model;

import com.solvidex.manager.ThreadPoolManager;

/**
 * The WeeBill register gimbal as the linkage screens use it: while notifications are on, the three
 * angles are read every 500 ms, so getCurrentPoint() returns fresh values at once.
 */
public class WDPWeebill extends WeeBill {

    private volatile boolean isNotify;

    private volatile int notifyGeneration;

    public WDPWeebill(String name, String mac, String scanresult) {
        super(name, mac, scanresult);
    }

    @Override
    public void startNotifyInfo() {
        if (isNotify) {
            return;
        }
        isNotify = true;
        final int generation = ++notifyGeneration;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
            while (isNotify && generation == notifyGeneration) {
                readAngleX();
                readAngleY();
                readAngleZ();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stopNotifyInfo() {
        isNotify = false;
    }
}
