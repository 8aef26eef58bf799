/*
 * Checks IpLocationByIpModule. Without a source it answers from the native library with a city
 * code, a city name and an area code; with an IpLibSource it answers from that source's data.
 * Unknown or malformed addresses and a null source give null, and each source names its own file
 * and keyword list.
 */
package com.eltevel.tvc.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class IpLocationByIpModuleTest {

	/**
	 * JUnit 4 makes a new test instance per method, so each test gets a fresh module.
	 */
	private final IpLocationByIpModule module = new IpLocationByIpModule();

	@Test
	public void theNativeLibraryGivesCityCodeNameAndAreaCode() {
		assertEquals("110000", module.getCityCode("192.0.2.10"));
		assertEquals("北京", module.getCityName("192.0.2.10"));
		assertEquals("010", module.getAreaCode("192.0.2.10"));
		assertEquals("810000", module.getCityCode("198.51.100.200"));
	}

	@Test
	public void anotherSourceGivesItsOwnCode() {
		// The same address gives a different city code from another source than from the native
		// one.
		assertEquals("120000", module.getCityCode("192.0.2.10", IpLibSource.MiaoZhen));
		assertEquals("940100", module.getCityCode("203.0.113.9", IpLibSource.DigitalEnvoy));
	}

	@Test
	public void unknownAddressesGiveNull() {
		assertNull(module.getCityCode("198.18.0.1"));
		assertNull(module.getCityName("198.18.0.1"));
		assertNull(module.getAreaCode("198.18.0.1"));
		assertNull(module.getCityCode("not an ip"));
		assertNull(module.getCityCode("192.0.2.10", null));
	}

	@Test
	public void ipLibSourceNamesFilesAndKeywords() {
		assertEquals("ip_area.txt", IpLibSource.getLibFileName(IpLibSource.Native));
		assertEquals("ip_area_IpWorkGroup.txt", IpLibSource.getLibFileName(IpLibSource.IpWorkGroup));
		// The native source gives an empty keyword array rather than null.
		assertArrayEquals(new String[] { "admaster", "miaozhen" }, IpLibSource.getLowerCaseKeywordsInStatUrl(IpLibSource.IpWorkGroup));
		assertArrayEquals(new String[0], IpLibSource.getLowerCaseKeywordsInStatUrl(IpLibSource.Native));
	}
}
