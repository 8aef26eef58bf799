/*
 * Checks TvcClient.init() against the test hosts. It downloads the IP file and the city file into
 * tvcIpFileDir and loads them, and it throws when the IP file can neither be downloaded nor found
 * on disk. Location lookups use the IP file first and the IP library after. A malformed V2 entry
 * or server-level value does not stop startup or reloads. The methods run in name order because
 * they share the files on disk and TvcHosts' replies, and several of them restore what they
 * change.
 */
package com.eltevel.tvc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eltevel.utils.file.FileTool;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TvcClientInitTest {

	/**
	 * This is the directory under the class path where init writes tvcIpFile.txt and
	 * tvcIpCityFile.txt.
	 */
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
		// Without this reply the download fails, and deleting the file removes the fallback;
		// finally puts the reply back so later starts can download again.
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
		// A name came from the IP library above, yet the map still holds only the two codes from
		// the city file, so library lookups do not add to it.
		assertEquals(2, client.getCityMap().size());
	}

	@Test
	public void d_theIpFilesStayOnDiskForTheNextStart() throws Exception {
		TvcHosts.client();
		// Exit status 0 means init succeeded in a fresh JVM; afterwards the IP file still holds
		// the served content and the city file exists.
		assertEquals(0, startAndStop());
		assertEquals(TvcHosts.COMMITTEE_IPDATA, Files.readString(new File(IP_DIR, "tvcIpFile.txt").toPath()));
		assertTrue(new File(IP_DIR, "tvcIpCityFile.txt").exists());
	}

	@Test
	public void e_initGoesOnPastAMalformedV2Entry() throws Exception {
		TvcHosts.client();
		// put returns the former reply, which finally restores; the new reply has one valid entry
		// and one without "=".
		String v2 = TvcHosts.replies.put("getV2IPList.action", "{\"message\":\"198.51.100.192=26;bogus;\"}");
		try {
			assertEquals(0, startAndStop());
		} finally {
			TvcHosts.replies.put("getV2IPList.action", v2);
		}
	}

	@Test
	public void f_theServerLevelReloadGoesOnPastAMalformedEntry() throws Exception {
		TvcClient client = TvcHosts.client();
		try {
			TvcHosts.set("TVC_SERVER_LEVEL", "tvp=1;bogus");
			// This gives the reload task time to read the malformed value before the check.
			Thread.sleep(3200);
			// The previous config stands ...
			assertFalse(client.isDefaultModeByCMS());
			// ... and the next good one is taken.
			TvcHosts.set("TVC_SERVER_LEVEL", "ios=1");
			for (int i = 0; i < 50 && !client.isDefaultModeByCMS(); i++) {
				Thread.sleep(100);
			}
			assertTrue(client.isDefaultModeByCMS());
		} finally {
			TvcHosts.set("TVC_SERVER_LEVEL", "tvp=1");
			// Waits until the restored value is read, so later methods find the client out of
			// default mode again.
			for (int i = 0; i < 50 && client.isDefaultModeByCMS(); i++) {
				Thread.sleep(100);
			}
		}
	}

	/** Runs Start in a JVM of its own against the test hosts; gives its exit status. */
	private static int startAndStop() throws Exception {
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dhttp.proxyHost=127.0.0.1",
				"-Dhttp.proxyPort=" + System.getProperty("http.proxyPort"), "-cp", System.getProperty("java.class.path"),
				Start.class.getName(), TvcHosts.properties).inheritIO().start();
		// exitValue throws while the process still runs, so the wait must succeed first.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return process.exitValue();
	}

	/** An application that starts a client and stops. */
	public static class Start {
		public static void main(String[] args) {
			TvcClient client = new TvcClient(args[0]);
			client.setApp("tvp");
			try {
				// System.exit ends the JVM even if init left threads running, and the status tells
				// the parent whether init threw.
				client.init();
				System.exit(0);
			} catch (RuntimeException e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
	}
}
