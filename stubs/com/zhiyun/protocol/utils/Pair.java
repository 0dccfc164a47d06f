// Stand-in for the gimbal protocol library's Pair: two values of one type.
package com.zhiyun.protocol.utils;

public class Pair<T> {

    public final T first;
    public final T second;

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }
}
