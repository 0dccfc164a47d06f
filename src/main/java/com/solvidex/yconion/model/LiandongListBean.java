package com.solvidex.yconion.model;

import org.litepal.crud.LitePalSupport;

/**
 * A saved linkage preset: its name, the slide's A-B length when it was saved, and the uuid that
 * its LiandongPointBean rows carry.
 */
public class LiandongListBean extends LitePalSupport {
    private String name;
    private long abLen;
    private long uuid;

    public LiandongListBean() {
    }

    public LiandongListBean(String name, long abLen) {
        this.name = name;
        this.abLen = abLen;
        this.uuid = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAbLen() {
        return abLen;
    }

    public long getUuid() {
        return uuid;
    }
}
