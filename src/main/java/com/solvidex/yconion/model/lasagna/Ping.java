/*
 * Holds one text value that starts as "ping" and can be read or replaced.
 */
package com.solvidex.yconion.model.lasagna;

public class Ping {
    public String getBlah() {
        return blah;
    }

    public void setBlah(String blah) {
        this.blah = blah;
    }

    private String blah="ping";
}
