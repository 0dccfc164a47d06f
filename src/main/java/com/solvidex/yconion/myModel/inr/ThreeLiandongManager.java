/*
 * Keeps one shared set of three devices (a Slideway, a Wendingqi and a Light), together with the
 * linked points and a JSON array of point colours, all reached through getInstance.
 * setLiandongPoints keeps the list it is given and reorders it by slideway position, so
 * getLiandongPoints returns the points in ascending order. connectDevice and disconnect act only
 * on the devices that have been set and skip any that are null.
 */
package com.solvidex.yconion.myModel.inr;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ThreeLiandongManager {

    private Slideway mSlideway;
    private Wendingqi mWendingqi;
    private Light mLight;
    private JSONArray mlist;

    private static ThreeLiandongManager instance;

    /**
     * Holds the same list object passed to setLiandongPoints, not a copy, so the caller's list is
     * the one that gets sorted.
     */
    private ArrayList<ThreeLiandongPoint> liandongPoints;

    public ArrayList<ThreeLiandongPoint> getLiandongPoints() {
        return liandongPoints;
    }

    public void setPointColorList(JSONArray list) {
        mlist = list;
    }

    public JSONArray getPointColorList() {
        return mlist;
    }

    /**
     * A null argument is stored first and then throws NullPointerException in the first loop; an
     * empty list is stored and sorted without error.
     */
    public void setLiandongPoints(ArrayList<ThreeLiandongPoint> liandongPoints) {
        this.liandongPoints = liandongPoints;
        for (ThreeLiandongPoint point : liandongPoints) {
            Log.e("abc", "liandongPoints point " + point.getSlidewayPoint());
        }
        Log.e("abc", "liandongPoints add " + this.liandongPoints.size());
        // Sort points by slideway position, ascending
        Comparator<ThreeLiandongPoint> slidewayComparator = (u1, u2) -> (int) (u1.getSlidewayPoint() - u2.getSlidewayPoint());
        // Sorts the caller's list in place because the field shares its reference, so positions
        // 300, 100, 200 become 100, 200, 300.
        Collections.sort(this.liandongPoints, slidewayComparator);
        for (ThreeLiandongPoint point : this.liandongPoints) {
            Log.e("abc", "liandongPoints new point " + point.getSlidewayPoint());
        }
    }

    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static ThreeLiandongManager getInstance() {
        if (instance == null) {
            synchronized (ThreeLiandongManager.class) {
                if (instance == null) {
                    instance = new ThreeLiandongManager();
                }
            }
        }
        return instance;
    }

    public Light getmLight() {
        return mLight;
    }

    public void setmLight(Light mLight) {
        this.mLight = mLight;
    }

    public Wendingqi getWendingqi() {
        return mWendingqi;
    }

    public void setWendingqi(Wendingqi wendingqi) {
        mWendingqi = wendingqi;
    }

    public Slideway getSlideway() {
        return mSlideway;
    }

    public void setSlideway(Slideway slideway) {
        mSlideway = slideway;
    }


    /**
     * Connects in the order slideway, Wendingqi, light, and skips any device that was never set.
     */
    public void connectDevice() {
        if (mSlideway != null) {
            mSlideway.connect();
        }
        if (mWendingqi != null) {
            mWendingqi.connect();
        }
        if (mLight != null) {
            mLight.connect();
        }
    }

    public void disconnect() {
        if (mSlideway != null) {
            mSlideway.disconnect();
        }
        if (mLight != null) {
            mLight.disconnect();
        }
        // Wendingqi is handled last and gets stopAll() before disconnect(), so it is told to stop
        // before its link is dropped.
        if (mWendingqi != null) {
            mWendingqi.stopAll();
            mWendingqi.disconnect();
        }
    }

}
