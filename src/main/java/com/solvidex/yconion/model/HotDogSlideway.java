/*
 * A slideway variant with subtype 2 that derives a run time from a speed setting and sends
 * settings as 0x0501 and 0x0502 packets.
 */
package com.solvidex.yconion.model;

import android.util.Log;

public class HotDogSlideway extends Slideway{//滑轨


    public HotDogSlideway(String name, String mac) {
        super(name, mac);
        this.setSubType(2);
    }


    @Override
    public int changeTotalTime(int progressValue, long totalLen) {
        // Grows exponentially as progressValue falls: 200.2 at 100, 204.16 at 90; scaled by
        // totalLen × 2 / 1,000,000 and truncated, e.g. 400 for totalLen 1,000,000.
        double changeTime = 2.2 * Math.pow(2.8, 0.1 * (100 - progressValue)) + 198;
        return (int) (changeTime * totalLen * 2.0 / 1000000);
    }

    public void setBosu(boolean isbosu,int mode,int jiange,int jishu){
        byte[] content = new byte[4];
        // 0x01 for on, 0x02 for off; the other ints are cut to one byte each.
        content[0] = (byte) (isbosu ? 0x01 : 0x02);
        content[1] = (byte) mode;
        content[2] = (byte) jiange;
        content[3] = (byte) jishu;
        sendPacket(0x0501, content);
    }

    public void setfenshu(int msg,int count,int currentCount,int offset,int period){
        Log.e("sendDataFenduan", "count=" + msg+ ""+count + "curCount=" + currentCount + ",pos=" +
                offset + ", speed=" + period);
        byte[] content = new byte[7];
        content[0] = (byte) 0x01;
        content[1] = (byte) msg;
        content[2] = (byte) count;
        content[3] = (byte) currentCount;
        // Offset high byte first (1000 gives 0x03, 0xE8); period / 10 in one byte, so 1500 sends
        // 150.
        content[4] = (byte)(offset >> 8 & 255);
        content[5] = (byte)(offset & 255);
        content[6] = (byte) (period/10);
        sendPacket(0x0502, content);
    }

    public void setfenshuOff(){
        byte[] content = new byte[7];
        content[0] =0x02;
        content[1] = (byte) 0;
        content[2] = (byte) 0;
        content[3] = (byte) 0;
        content[4] = (byte)(0 >> 8 & 255);
        content[5] = (byte)(0 & 255);
        content[6] = (byte) 0;
        sendPacket(0x0502, content);
    }

}
