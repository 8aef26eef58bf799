package com.eltevel.tvc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.utils.file.FileTool;

import java.io.File;
import java.nio.file.Files;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TvcClientInitTest {

	private static final File IP_DIR = new File(FileTool.getClassPath() + "tvcIpFileDir");

	@Test
	public void a_initDownloadsAndLoadsBothIpFiles() throws Exception {
		TvcClient client = TvcHosts.client();
		assertEquals(TvcHosts.COMMITTEE_IPDATA, Files.readString(new File(IP_DIR, "tvcIpFile.txt").toPath()));
		assertEquals(TvcHosts.CITY_NAME, Files.readString(new File(IP_DIR, "tvcIpCityFile.txt").toPath()));
		assertEquals("1156", client.getRegion("192.0.2.10").getCountryId());
		assertEquals("Beijing", client.getCityMap().get("110000"));
	}

	@Test
	public void b_initThrowsWhenTheIpFileCanBeNeitherDownloadedNorFound() throws Exception {
		TvcHosts.client();
		String committee = TvcHosts.replies.remove("committee_ipdata");
		try {
			Files.delete(new File(IP_DIR, "tvcIpFile.txt").toPath());
			new TvcClient(TvcHosts.properties).init();
			fail("init() went on without an IP file");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("tvcIpFile.txt loading fail"));
		} finally {
			TvcHosts.replies.put("committee_ipdata", committee);
		}
	}

	@Test
	public void c_ipLocation() throws Exception {
		TvcClient client = TvcHosts.client();
		// The IP file first; the IP library, through getOtherAreaCode, where the file has no range.
		assertEquals("110000", client.getAreaCode("192.0.2.10"));
		assertEquals("440000", client.getAreaCode("192.0.2.200"));
		assertEquals("440600", client.getAreaCode("198.51.100.10"));
		assertEquals("0000001", client.getAreaCode("192.0.2.66"));

		assertEquals("1156", client.getCountryId("192.0.2.10"));
		assertEquals("0000002", client.getCountryId("192.0.2.200"));
		assertEquals("0000002", client.getCountryId("192.0.2.66"));

		assertEquals("910300", client.getRegion("203.0.113.200").getCityId());
		assertNull(client.getRegion("198.51.100.10"));

		// The city file's name where it has the code, else the IP library's.
		assertEquals("Beijing", client.getAreaName("192.0.2.10"));
		assertEquals("上海", client.getAreaName("203.0.113.10"));
		assertEquals(2, client.getCityMap().size());
	}
}
