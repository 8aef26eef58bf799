/*
 * Loads one value for a key on cache misses; null means absent, the exception means the load
 * failed.
 */
package com.eltevel.tvc.client;

/**
 * 具体的数据查询实现类
 */
public interface DaemonCacheDataCallBack<K,V> {
    public V getDataByKey(K key) throws DaemonCacheDataCallBackException;
}
