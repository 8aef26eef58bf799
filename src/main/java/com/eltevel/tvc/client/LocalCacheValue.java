/*
 * Holds one cached value with its expiry window, measured in nanoseconds from a System.nanoTime
 * start stamp; the value counts as expired once more than expiredTime has passed since that stamp.
 */
package com.eltevel.tvc.client;

public class LocalCacheValue<V> {

    private V value;

    private boolean isExpired = false;

    private long expiredTime = 0;

    private boolean isNullValue = false;

    private long expiredStartTime ;

    public LocalCacheValue(){}

    public LocalCacheValue(V value){
        this.value = value;
    }

    /**
     * 自情况返回
     * @return 时间到了 true，时间没到 false
     */
    private boolean valueTimeOutCheck(){
        long now = System.nanoTime();
        // Compares a difference of nanoTime readings strictly: with expiredTime 10,000,000,000 the
        // entry is still live at exactly that gap and expired one nanosecond later.
        if(now - expiredStartTime > expiredTime)
            return true;
        return false;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * Computed from elapsed time on every call, independent of the isExpired field.
     */
    public boolean isExpired() {
        return valueTimeOutCheck();
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean isNullValue() {
        return isNullValue;
    }

    public void setNullValue(boolean isNullValue) {
        this.isNullValue = isNullValue;
    }

    public long getExpiredStartTime() {
        return expiredStartTime;
    }

    public void setExpiredStartTime(long expiredStartTime) {
        this.expiredStartTime = expiredStartTime;
    }
}
