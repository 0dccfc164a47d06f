// Stand-in for the pull-to-refresh library's RefreshLayout interface: what a load-more listener
// may call back on the layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the current load-more after the given delay in milliseconds. */
    void finishLoadMore(int delayed);
}
