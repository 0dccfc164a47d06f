/*
 * Holds one time-lapse preset (fps, interval, settling value, shot count, total length, delay, A/B
 * flag, name) that LitePal stores as a table row keyed by a random uid. Instances come from
 * defaults, a name, or a JSONObject; getters adjust some values on read, and saveNew updates the
 * stored row with the same uid or inserts a new one.
 */
package com.solvidex.yconion.model;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DelayBean extends LitePalSupport implements Serializable {
    private static final int DEFAULT_FPS = 24;
    private static final int DEFAULT_INTERVAL = 1;
    private static final int DEFAULT_TINGWEN = 1;
    private static final int DEFAULT_TAKECOUNT = 120;
    private static final int DEFAULT_TOTAL = 5;
    private static final int DEFAULT_DELAY = 2;
    private static final boolean DEFAULT_AB = true;
    /**
     * Each new instance gets a fresh random uid, including those built from JSON; saveNew and
     * deleteBean find rows by it.
     */
    @Column( defaultValue = "unknown",unique = true)
    private String uid=UUID.randomUUID().toString();

    public String getUid() {
        return uid;
    }

    private int fps;
    private int interval;
    private int tingwen;
    private int takeCount;
    private int total;
    private int delay;
    private boolean ab;
    private String name;

    public DelayBean() {
        fps = DEFAULT_FPS;
        interval = DEFAULT_INTERVAL;
        tingwen = DEFAULT_TINGWEN;
        takeCount = DEFAULT_TAKECOUNT;
        total = DEFAULT_TOTAL;
        delay = DEFAULT_DELAY;
        ab = DEFAULT_AB;
    }

    public DelayBean(String name) {
        this();
        this.name = name;
    }

    /**
     * Skips this(), so a key whose value getInt or getBoolean rejects ends parsing, and the
     * remaining fields keep Java defaults (0 or false); name stays null when absent.
     */
    public DelayBean(JSONObject jsonObject) {
        try {
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
            if (jsonObject.has("fps")) {
                fps = jsonObject.getInt("fps");
            } else {
                fps = DEFAULT_FPS;
            }
            if (jsonObject.has("interval")) {
                interval = jsonObject.getInt("interval");
            } else {
                interval = DEFAULT_INTERVAL;
            }
            if (jsonObject.has("tingwen")) {
                tingwen = jsonObject.getInt("tingwen");
            } else {
                tingwen = DEFAULT_TINGWEN;
            }
            if (jsonObject.has("total")) {
                total = jsonObject.getInt("total");
            } else {
                total = DEFAULT_TOTAL;
            }
            // Derived rather than read from JSON; e.g. fps 24 and total 5 give 120, the same as
            // the default.
            takeCount = fps * total;
            if (jsonObject.has("delay")) {
                delay = jsonObject.getInt("delay");
            } else {
                delay = DEFAULT_DELAY;
            }
            if (jsonObject.has("ab")) {
                ab = jsonObject.getBoolean("ab");
            } else {
                ab = DEFAULT_AB;
            }

        } catch (JSONException e) {

        }

    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getInterval() {
        // Writes 1 into the field on every read, so any value stored by setInterval is replaced
        // before it is returned.
        interval = 1;
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getTakeCount() {
        // Reports one more than stored; the default 120 reads as 121.
        return takeCount + 1;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDelay() {
        // Clamps the stored value up to 2 and keeps it there, so later saves persist the clamped
        // value.
        if (delay < 2) {
            delay = 2;
        }
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * With defaults: (2 + 1) * 121 = 363; getTakeCount returns 0 only when takeCount is -1.
     */
    public int getDelayAllTime() {
        if (getTakeCount() != 0)
            return (getDelay() + getInterval()) * getTakeCount();
        return 0;
    }

    public boolean isAb() {
        return ab;
    }

    public void setAb(boolean ab) {
        this.ab = ab;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Returns the result of the LitePal save; the update path copies the raw takeCount field, not
     * the +1 value from getTakeCount.
     */
    public boolean saveNew() {
        List<DelayBean> list = LitePal.where("uid = ?", uid).find(DelayBean.class);

        if (list.size() > 0) {//如果已经有数据了，就更新之前的
            DelayBean delayBean = list.get(0);
            delayBean.setName(name);
            delayBean.setTakeCount(takeCount);
            delayBean.setTotal(total);
            delayBean.setDelay(delay);
            delayBean.setInterval(interval);
            delayBean.setTingwen(tingwen);
            delayBean.setFps(fps);
            delayBean.setAb(ab);
            return delayBean.save();
        } else {
            return super.save();
        }

    }
    public void deleteBean() {
        // Deletes every row sharing this uid; the instance itself is left unchanged.
        List<DelayBean> list = LitePal.where("uid = ?", uid).find(DelayBean.class);
        for (DelayBean bean : list) {
            bean.delete();
        }
    }

    public int getTingwen() {
        return tingwen;
    }

    public void setTingwen(int tingwen) {
        this.tingwen = tingwen;
    }

    @Override
    public String toString() {
        // Omits name, ab and uid.
        return "fps=" + fps + ", interval=" + interval + ", takeCount=" + takeCount + ", total=" + total + ", delay=" + delay + ", tingwen=" + tingwen + "}";
    }
}
