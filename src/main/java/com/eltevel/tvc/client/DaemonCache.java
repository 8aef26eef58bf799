/*
 * Wraps a loader callback with an in-memory cache whose entries expire after a set number of
 * seconds. get returns a live entry at once. A missing or expired entry makes it call
 * callback.getDataByKey and store the result through put. A null result is stored as a marker
 * entry, so repeat lookups get null without calling the loader until the marker expires. A loader
 * failure keeps the previous value for errorValueExpiredTime. Expiry lengths are static fields,
 * shared by every instance and set by whichever constructor taking them ran last.
 */
package com.eltevel.tvc.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 数据缓存实现
 *         使用如下
 *         1) 如果存在则直接使用
 *         2) 如果不存在则加载
 *         3) 监管Cache的大小
 *         4) 不存在的value,可定义一定时间后进行查询，减少并发
 *
 */
public class DaemonCache<K ,V> {

    private static final Logger log = Logger.getLogger(DaemonCache.class);


    /**
     * Seconds a null-result marker stays live; being static, a constructor call on any instance
     * changes it for all instances.
     */
    private static long nullValueExpiredTime = 10L;

    private static long valueExpiredTime = 10l;

    private static long errorValueExpiredTime = 10L;

    /**
     * Entry count above which get stops caching and calls the loader directly on every request.
     */
    private static long LOCAL_CACHE_MAX_SIZE = 500000L;

    private long localCacheSize = 100000L;

    /**
     * Null-result markers live here too, as entries whose wrapped value is null, since the
     * concurrent map itself holds no null values.
     */
    private final Map<K,LocalCacheValue<V>> localCache = new ConcurrentHashMap<K, LocalCacheValue<V>>();

    private DaemonCacheDataCallBack<K,V> callback;

    public DaemonCache(DaemonCacheDataCallBack<K,V> callBack){
        if(null == callBack)
            throw new IllegalArgumentException(
                    "when create a new DaemonCache, please implmement the DaemonCacheDataCallBack first!");
        this.callback = callBack;
    }

    /**
     * Replaces this instance's callback and also returns a separate new cache built with the
     * current static expiry times and the same callback.
     */
    public DaemonCache getDefaultDaemonCache(DaemonCacheDataCallBack<K,V> callBack){
        if(null == callBack)
            throw new IllegalArgumentException(
                    "when create a new DaemonCache, please implmement the DaemonCacheDataCallBack first!");
        this.callback = callBack;
        return new DaemonCache<K, V>(nullValueExpiredTime,valueExpiredTime,errorValueExpiredTime,callBack);
    }

    /**
     * Sets only the shared expiry times and leaves callback null, so setCallback must be called
     * before get, or the first miss throws NullPointerException.
     */
    public DaemonCache(long nullValueExpiredTime
            ,long valueExpiredTime,long errorValueExpiredTime){
        DaemonCache.nullValueExpiredTime = nullValueExpiredTime;
        DaemonCache.valueExpiredTime = valueExpiredTime;
        DaemonCache.errorValueExpiredTime = errorValueExpiredTime;
    }

    public DaemonCache(long nullValueExpiredTime
            ,long valueExpiredTime,long errorValueExpiredTime,DaemonCacheDataCallBack<K,V> callBack){
        if(null == callBack)
            throw new IllegalArgumentException(
                    "when create a new DaemonCache, please implmement the DaemonCacheDataCallBack first!");
        this.callback = callBack;
        DaemonCache.nullValueExpiredTime = nullValueExpiredTime;
        DaemonCache.valueExpiredTime = valueExpiredTime;
        DaemonCache.errorValueExpiredTime = errorValueExpiredTime;
    }

    /**
     * 1) 如果存在则直接使用
     * 2) 如果不存在则加载
     * 3) 监管Cache的大小
     * 4) 不存在的value,可定义一定时间后进行查询，减少并发
     */
    public V get(K key){

        // Past LOCAL_CACHE_MAX_SIZE entries the cache stops growing: the loader is called
        // directly, nothing is stored, and a loader failure yields null.
        if(localCache.size() > LOCAL_CACHE_MAX_SIZE){
            log.debug("0-cache\u5df2\u7ecf\u6ee1\u4e86,\u76f4\u63a5\u8fd4\u56de\u4e1a\u52a1\u6570\u636e");
            try {
                return callback.getDataByKey(key);
            } catch (DaemonCacheDataCallBackException e) {
                e.printStackTrace();
            }
            return null;
        }

        // A hit can be a real value or a null marker; both are returned while live, so a marker
        // answers null without touching the loader.
        LocalCacheValue<V> localCacheValueResult = localCache.get(key);
        if(localCacheValueResult!=null){
            if(!localCacheValueResult.isExpired()){
                log.debug("1-\u8fd4\u56de\u6b63\u5e38\u7684\u4e1a\u52a1\u6570\u636e\uff0c\u6b64\u65f6\u4e1a\u52a1\u6570\u636e\u5728\u672c\u5730\u7f13\u5b58\u4e2d\u4e0d\u4ec5\u5b58\u5728\u800c\u4e14\u6ca1\u6709\u8fc7\u671f");
                return localCacheValueResult.getValue();
            }
            log.debug("\u6570\u636e\u6709\uff0c\u4f46\u662f\u8fc7\u671f,\u8c03\u7528\u6570\u636e\u67e5\u8be2\u63a5\u53e3\uff08\u4e0b\u5c42Memcache\u548cDB\u7684\u67e5\u8be2\u903b\u8f91\uff09");
            try {
                V callBackResult = callback.getDataByKey(key);
                if(callBackResult==null){
                    log.debug("2-\u6ca1\u6709\u6570\u636e\uff0c\u5411Cache\u4e2d\u56de\u5199Null\uff0c\u5e76\u8bbe\u5b9a\u8fc7\u671f\u65f6\u95f4\uff08\u8fd9\u91cc\u7684\u65f6\u95f4\u53ef\u80fd\u504f\u957f\uff09");
                    // Caches the miss for nullValueExpiredTime seconds, 10 by default, so repeated
                    // lookups of an absent key stop reaching the loader for that long.
                    putNULL(key,nullValueExpiredTime);
                    return null;
                }
                log.debug("3-\u6709\u6570\u636e\uff0c\u586b\u5145\u6570\u636e\u5e76\u8bbe\u5b9a\u65f6\u95f4\uff08\u4e1a\u52a1\u6570\u636e\u8fc7\u671f\u65f6\u95f4\uff09");
                put(key,new LocalCacheValue<V>(callBackResult),valueExpiredTime);
                return callBackResult;
            } catch (DaemonCacheDataCallBackException e) {
                e.printStackTrace();
                log.debug("4-\u6570\u636e\u67e5\u8be2\u62a5\u9519\uff0c\u5411Cache\u4e2d\u56de\u5199\u8001\u6570\u636e\uff0c\u5e76\u8bbe\u5b9a\u8fc7\u671f\u65f6\u95f4\uff08\u8fd9\u91cc\u7684\u65f6\u95f4\u53ef\u80fd\u504f\u77ed\uff09");
                put(key, localCacheValueResult, errorValueExpiredTime);
                return localCacheValueResult.getValue();
            }
        }else{
            // Reached only when no entry exists at all; an expired null marker goes through the
            // branch above instead.
            log.debug("\u6ca1\u6709\u6570\u636e\uff0c\u6216\u8005\u4e3aNULL(NULL\u6570\u636e\u5df2\u7ecf\u8fc7\u671f)");
            try {
                V callBackResult = callback.getDataByKey(key);
                if(callBackResult==null){
                    log.debug("5-\u65e0\u6570\u636e\uff0c\u5411Cache\u4e2d\u56de\u5199Null\uff0c\u5e76\u8bbe\u5b9a\u8fc7\u671f\u65f6\u95f4\uff08\u8fd9\u91cc\u7684\u65f6\u95f4\u53ef\u80fd\u504f\u957f\uff09");
                    putNULL(key,nullValueExpiredTime);
                    return null;
                }
                log.debug("6-\u6709\u6570\u636e\uff0c\u586b\u5145\u6570\u636e\u5e76\u8bbe\u5b9a\u65f6\u95f4\uff08\u4e1a\u52a1\u6570\u636e\u8fc7\u671f\u65f6\u95f4\uff09");
                put(key,new LocalCacheValue<V>(callBackResult),valueExpiredTime);
                return callBackResult;
            } catch (DaemonCacheDataCallBackException e) {
                e.printStackTrace();
                // With no old value to fall back on, a failure is cached as a null marker for
                // errorValueExpiredTime seconds and null is returned.
                log.debug("7-\u6570\u636e\u67e5\u8be2\u62a5\u9519\uff0c\u5411Cache\u4e2d\u56de\u5199Null\uff0c\u5e76\u8bbe\u5b9a\u8fc7\u671f\u65f6\u95f4\uff08\u8fd9\u91cc\u7684\u65f6\u95f4\u53ef\u80fd\u504f\u77ed\uff09");
                putNULL(key,errorValueExpiredTime);
            }
            return null;
        }

    }

    private void putNULL(K key,long expiredTime){
        LocalCacheValue<V> nullValue = new LocalCacheValue<V>();
        nullValue.setNullValue(true);
        put(key,nullValue,expiredTime);
    }

    private void put(K key,LocalCacheValue<V> value, long expiredTime){
        // Converts seconds to nanoseconds to match System.nanoTime, e.g. 10 becomes
        // 10,000,000,000.
        expiredTime = TimeUnit.NANOSECONDS.convert(expiredTime,TimeUnit.SECONDS);

        value.setExpiredTime(expiredTime);

        // Stamps the same object that gets stored, so re-putting an existing entry restarts its
        // clock in place.
        value.setExpiredStartTime(System.nanoTime());

        localCache.put(key, value);
    }

    public void setCallback(DaemonCacheDataCallBack<K,V> callback) {
        if(null == callback)
            throw new IllegalArgumentException(
                    "the callback is null here , please check !");
        this.callback = callback;
    }

    public void clearLocalCache(){
        localCache.clear();
    }

    /**
     * Accepts 1 to LOCAL_CACHE_MAX_SIZE inclusive and throws otherwise, e.g. for 0 or 500001.
     */
    public void setLocalCacheSize(long localCacheSize) {
        if(localCacheSize>0&&localCacheSize<=LOCAL_CACHE_MAX_SIZE)
            this.localCacheSize = localCacheSize;
        else
            throw new IllegalArgumentException(
                    "the local cache size must be less then the max :"+LOCAL_CACHE_MAX_SIZE);
    }

    /**
     * 返回所有的key，Set中的key不能修改（否则预知结果未定）
     */
    public Set<K> getKeySet(){
        // Returns the map's live key view, so it reflects later puts and clears, and removing a
        // key through it removes that entry from the cache.
        return localCache.keySet();
    }
}
