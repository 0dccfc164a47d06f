/*
 * Declares a parser contract that turns a raw string into a typed value, plus two listener
 * interfaces that receive parsed values, one of which is also told when receiving completes.
 */
package com.solvidex.yconion.activity.pudding.impl;

public interface AnalyticDataInterface<T> {

    public T analyticData(String data);

    /**
     * 数据解析中需要的最顶部标识
     */
    public String getTopString();

    /**
     * 获取当前处理数据需要绑定到的设备的UUID信息
     */
    public String notifiUuId();

    public static interface ReturnDataInterface<T>  {
        public void returnValue(T t);
        public void receiveComplete();

    }
    public static interface RealTimeDataInterface<M>{
        public void returnValue(M m);

    }


}
