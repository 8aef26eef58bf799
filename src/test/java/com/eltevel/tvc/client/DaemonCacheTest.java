/*
 * Checks DaemonCache through its load callback: a value or a null from the callback is kept and
 * served again without a second load, and when a reload throws DaemonCacheDataCallBackException
 * the old value is still served.
 */
package com.eltevel.tvc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Test;

public class DaemonCacheTest {

	/**
	 * Runs once after this class, so test classes that follow in the same JVM find those times
	 * again.
	 */
	@AfterClass
	public static void restoreTheSharedExpiryTimes() {
		// The expiry times are static: put back the ones TvcClient's caches leave.
		new DaemonCache<String, String>(10, 600, 10);
	}

	@Test
	public void aHitAndANullMarkerAreServedWithoutTheCallback() {
		AtomicInteger calls = new AtomicInteger();
		// The callback counts its calls and returns null for "none"; four gets with only two calls
		// show that both the value and the null were kept.
		DaemonCache<String, String> cache = new DaemonCache<String, String>(10, 10, 10, key -> {
			calls.incrementAndGet();
			return key.equals("none") ? null : "value of " + key;
		});
		assertEquals("value of a", cache.get("a"));
		assertEquals("value of a", cache.get("a"));
		assertNull(cache.get("none"));
		assertNull(cache.get("none"));
		assertEquals(2, calls.get());
	}

	@Test
	public void aStaleValueIsKeptWhenTheCallbackFails() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		// With all three times at zero the entry is stale one millisecond later, so the second get
		// calls the callback again; it throws, and the first value is still returned.
		DaemonCache<String, String> cache = new DaemonCache<String, String>(0, 0, 0, key -> {
			if (calls.incrementAndGet() > 1) {
				throw new DaemonCacheDataCallBackException("down");
			}
			return "v1";
		});
		assertEquals("v1", cache.get("k"));
		Thread.sleep(1);
		assertEquals("v1", cache.get("k"));
		assertEquals(2, calls.get());
		// A first load that fails gives null.
		assertNull(cache.get("other"));
	}
}
