/*
 * Checked exception a loader throws to report a failed lookup; the cache catches it and falls back
 * to a stale value or a cached null instead of propagating it.
 */
package com.eltevel.tvc.client;

public class DaemonCacheDataCallBackException extends Exception{

    public DaemonCacheDataCallBackException() {
    }

    public DaemonCacheDataCallBackException(String message) {
        super(message);
    }

    public DaemonCacheDataCallBackException(Throwable cause) {
        super(cause);
    }

    public DaemonCacheDataCallBackException(String message, Throwable cause) {
        super(message, cause);
    }

}
