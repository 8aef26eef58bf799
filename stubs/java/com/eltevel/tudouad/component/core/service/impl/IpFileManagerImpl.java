package com.eltevel.tudouad.component.core.service.impl;

import com.eltevel.tudouad.component.core.entity.IpEntity;
import com.eltevel.tudouad.component.core.service.IpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Stand-in for the maker's native IP library, which cannot be had here. Its data are classpath
 * resources: ip_area.txt, a range a line as "beginIpNumber,endIpNumber,cityCode" (overseas ranges
 * included), and ip_city.txt, a city a line as "cityCode,cityName,areaCode". Nothing is loaded
 * until doInit.
 */
public class IpFileManagerImpl implements IpManager {

	/** Ranges keyed by begin IP. */
	protected NavigableMap<Long, IpEntity> ipMap = new TreeMap<Long, IpEntity>();

	private final Map<String, String[]> cityMap = new HashMap<String, String[]>();

	@Override
	public void doInit() {
		getAllIpInfos();
		getAllOverseaIpInfos();
	}

	protected void getAllIpInfos() {
		for (String[] range : readLines("ip_area.txt")) {
			IpEntity ipEntity = new IpEntity();
			ipEntity.setBeginIp(Long.valueOf(range[0]));
			ipEntity.setEndIp(Long.valueOf(range[1]));
			ipEntity.setCityCode(range[2]);
			ipMap.put(ipEntity.getBeginIp(), ipEntity);
		}
		for (String[] city : readLines("ip_city.txt")) {
			cityMap.put(city[0], city);
		}
	}

	/** The native file holds the overseas ranges too, so getAllIpInfos has loaded them. */
	protected void getAllOverseaIpInfos() {
	}

	@Override
	public String searchCityCodeByIp(String ip) {
		long value = toNumber(ip);
		Map.Entry<Long, IpEntity> entry = ipMap.floorEntry(value);
		if (entry == null || entry.getValue().getEndIp() < value) {
			return null;
		}
		return entry.getValue().getCityCode();
	}

	@Override
	public String searchCityNameByIp(String ip) {
		String[] city = cityMap.get(searchCityCodeByIp(ip));
		return city == null ? null : city[1];
	}

	@Override
	public String getAreacodeByIpNumber(Integer cityCode) {
		String[] city = cityMap.get(String.valueOf(cityCode));
		return city == null ? null : city[2];
	}

	private static long toNumber(String ip) {
		long value = 0;
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("not an IPv4 address: " + ip);
		}
		for (String part : parts) {
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}

	private static List<String[]> readLines(String resource) {
		List<String[]> lines = new ArrayList<String[]>();
		try (InputStream in = IpFileManagerImpl.class.getResourceAsStream("/" + resource)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim().split(","));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return lines;
	}
}
