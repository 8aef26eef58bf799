package com.eltevel.utils.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's base client, which cannot be had here. It loads a properties file
 * (a classpath resource, else a file path); the memcached servers of a client name are listed
 * under "memcached.<clientName>" as "host:port", several separated by spaces or commas.
 */
public class BaseClient {

	private final Properties props = new Properties();

	private final Map<String, MemcachedClientAdapter> adapters = new ConcurrentHashMap<String, MemcachedClientAdapter>();

	public BaseClient(String propertiesUrl) {
		String resource = propertiesUrl.startsWith("/") ? propertiesUrl : "/" + propertiesUrl;
		InputStream resourceStream = BaseClient.class.getResourceAsStream(resource);
		try (InputStream in = resourceStream != null ? resourceStream : new FileInputStream(propertiesUrl)) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot load " + propertiesUrl, e);
		}
	}

	public String getPropValue(String key) {
		return props.getProperty(key);
	}

	/** The adapter for the servers configured under clientName, or null when none are. */
	public MemcachedClientAdapter getMemCacheClientAdapter(String clientName) {
		String servers = getPropValue("memcached." + clientName);
		if (servers == null || servers.trim().isEmpty()) {
			return null;
		}
		return adapters.computeIfAbsent(clientName, name -> new MemcachedClientAdapter(servers));
	}
}
