package com.eltevel.utils.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.Map;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

/**
 * Stand-in for the maker's memcached adapter, which cannot be had here; spymemcached talks to
 * the real servers.
 */
public class MemcachedClientAdapter {

	private final MemcachedClient client;

	/** servers: "host:port", several separated by spaces or commas. */
	public MemcachedClientAdapter(String servers) {
		try {
			client = new MemcachedClient(AddrUtil.getAddresses(servers.trim().replace(',', ' ')));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Object get(String key) {
		return client.get(key);
	}

	public Map<String, Object> getMulti(Collection<String> keys) {
		return client.getBulk(keys);
	}
}
