// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.search;

/** A BLE scan of {@code times} rounds, each {@code duration} ms long. */
public class SearchRequest {
    public final int duration, times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public static class Builder {
        private int duration, times;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
