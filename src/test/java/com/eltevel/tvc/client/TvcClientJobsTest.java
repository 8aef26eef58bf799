/*
 * Exercises each job of one TvcClient made by TvcHosts.client() and shared by all methods.
 * Memcached values are set once before the class; each method puts the server replies it needs
 * into replies and reads what the client sent through requestsTo. setApp("web") puts the client
 * into CMS default mode, where local codes stand, and the method run after each test sets "tvp"
 * back so the next test starts outside that mode. Several checks poll with short sleeps because
 * log sending and availability checks run on the client's own threads.
 */
package com.eltevel.tvc.client;

import static com.eltevel.tvc.client.TvcHosts.item;
import static com.eltevel.tvc.client.TvcHosts.replies;
import static com.eltevel.tvc.client.TvcHosts.requestsTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.itemviewsrv.model.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each job of TvcClient, through one client made and init()-ed as a calling application does. */
public class TvcClientJobsTest {

	/**
	 * Per the IP file the test hosts serve, DOMESTIC lies in area 110000 and OVERSEAS in a region
	 * whose city id is 910300.
	 */
	private static final String DOMESTIC = "192.0.2.10";
	private static final String OVERSEAS = "203.0.113.200";
	private static TvcClient client;

	@BeforeClass
	public static void startClient() throws Exception {
		client = TvcHosts.client();
		TvcHosts.set("tvc-atc-110000", "[12]");
		// These are the wonder lists for type "1", area 110000 and count 2; the value "NULL" gives
		// an empty album list with no server call.
		TvcHosts.set("x_1_110000_2_item", "200000003,200000004");
		TvcHosts.set("x_1_110000_2_album", "NULL");
		// Marks item 200000001 "Y" under activity 12, which isPlayWithMemcache reads.
		TvcHosts.set("tvc-12-200000001", "Y");
		// Youku policies by item: 100000001 has policy 7, which disables area config "1";
		// 100000003 has none; 100000004 has policy 8, which disables 1840; 100000005 has policy 9,
		// which sets only deviceDisabled.
		TvcHosts.set("tvc-youku-policyId-100000001", "[\"7\"]");
		TvcHosts.set("tvc-youku-policyInfo-7", "{\"policyId\":7,\"areaDisabled\":\"1\",\"appleDisabled\":-1,\"watchTimeDisabled\":-1}");
		TvcHosts.set("tvc-youku-policyId-100000003", "NULL");
		TvcHosts.set("tvc-youku-policyId-100000004", "[\"8\"]");
		TvcHosts.set("tvc-youku-policyInfo-8", "{\"policyId\":8,\"areaDisabled\":\"1840\",\"appleDisabled\":-1,\"watchTimeDisabled\":-1}");
		TvcHosts.set("tvc-youku-policyId-100000005", "[\"9\"]");
		TvcHosts.set("tvc-youku-policyInfo-9", "{\"policyId\":9,\"deviceDisabled\":\"tv\"}");
	}

	@After
	public void serverMode() {
		client.setApp("tvp");
	}

	/**
	 * Builds a play-info reply: a message array holding the isPlay object and, unless
	 * overAllMacthResult is null, a second object with that result.
	 */
	private static String playInfo(String isPlay, String overAllMacthResult) {
		return "{\"message\":[{\"isPlay\":\"" + isPlay + "\"}" + (overAllMacthResult == null ? "" : ",{\"overAllMacthResult\":\"" + overAllMacthResult + "\"}") + "]}";
	}

	@Test
	public void getTvcCodeAnswersLocallyInDefaultModeAndElseAsksTheServer() throws Exception {
		// A local pass needs no server.
		TvcHosts.requests.clear();
		assertEquals("-1", client.getTvcCode(item(200000101, 1, true), DOMESTIC, 0, "", 0, "u", "j"));
		// CMS default mode: the app "web" is not in TVC_SERVER_LEVEL, so the local code stands.
		client.setApp("web");
		assertEquals("1002", client.getTvcCode(item(200000102, 0, false), DOMESTIC, 0, "", 0, "u", "j"));
		assertTrue(requestsTo("getPlayInfo.action").isEmpty());

		// "tvp" is in TVC_SERVER_LEVEL: a local block is sent to the server.
		client.setApp("tvp");
		Item blocked = item(200000103, 1, true);
		replies.put("getPlayInfo.action", playInfo("Y", null));
		// A server reply of isPlay "Y" with no overall result gives "-1", "Y" with "Y" gives "-2",
		// and "N" gives the server's result string itself.
		assertEquals("-1", client.getTvcCode(blocked, OVERSEAS, 88088, "", 0, "u", "j"));
		assertEquals("200000103", requestsTo("getPlayInfo.action").get(0).get("itemId"));
		replies.put("getPlayInfo.action", playInfo("Y", "Y"));
		assertEquals("-2", client.getTvcCode(blocked, OVERSEAS, 88088, "", 0, "u", "j"));
		replies.put("getPlayInfo.action", playInfo("N", "7001"));
		assertEquals("7001", client.getTvcCode(blocked, OVERSEAS, 88088, "", 0, "u", "j"));
		// An empty reply is asked once more, then the local code stands.
		replies.put("getPlayInfo.action", "");
		TvcHosts.requests.clear();
		// The local code for this blocked item overseas is "5001"; it is returned only after two
		// empty replies.
		assertEquals("5001", client.getTvcCode(blocked, OVERSEAS, 88088, "", 0, "u", "j"));
		assertEquals(2, requestsTo("getPlayInfo.action").size());
	}

	@Test
	public void getTvcCodeWithAreaCodeAsksTheServerByAreaCode() throws Exception {
		TvcHosts.requests.clear();
		replies.put("getPlayInfoWithAreaCode.action", playInfo("N", "7001"));
		Item blocked = item(200000111, 1, true);
		// The area code passed in is sent as the areaCode parameter in place of an IP.
		assertEquals("7001", client.getTvcCodeWithAreaCode(blocked, "910300", 88088, "", 0, "u", "j", "1840"));
		assertEquals("910300", requestsTo("getPlayInfoWithAreaCode.action").get(0).get("areaCode"));
		// Nationwide items keep the local code.
		assertEquals("5001", client.getTvcCodeWithAreaCode(blocked, "0000001", 88088, "", 0, "u", "j", "1840"));
		// An empty area code gives "0003"; of the three calls only the first reached the server.
		assertEquals("0003", client.getTvcCodeWithAreaCode(blocked, "", 88088, "", 0, "u", "j", "1840"));
		assertEquals(1, requestsTo("getPlayInfoWithAreaCode.action").size());
	}

	@Test
	public void theLogServiceReceivesTheRecordOfABlockedRequestWithASourceId() throws Exception {
		client.setApp("web");
		// Items banned by check give "1003" in default mode, and each call queues a log record for
		// the sender.
		assertEquals("1003", client.getTvcCode(blockedByCheck(200000121), DOMESTIC, 88088, "", 0, "user1", "ju1"));
		assertEquals("1003", client.getTvcCodeWithAreaCode(blockedByCheck(200000122), "440600", 88088, "", 0, "user2", "ju2", "1156"));
		String logs = "";
		// Polls for up to 80 × 100 ms until both item ids appear among the log requests.
		for (int i = 0; i < 80 && !(logs.contains("200000121") && logs.contains("200000122")); i++) {
			Thread.sleep(100);
			logs = requestsTo("doTvcLogReduce.action").toString();
		}
		// The record of the IP call carries 110000, the area found for DOMESTIC; the record of the
		// area-code call carries the code passed in, 440600.
		assertTrue(logs, logs.contains("\"iid\":200000121,") && logs.contains("\"ac\":\"110000\"") && logs.contains("\"uid\":\"user1\""));
		assertTrue(logs, logs.contains("\"iid\":200000122,") && logs.contains("\"ac\":\"440600\"") && logs.contains("\"tvcCode\":\"1003\""));
		assertTrue(requestsTo("doTvcLogReduce.action").get(0).get("path").startsWith("/logservice/"));
	}

	@Test
	public void noLogRecordIsLostWhenRequestThreadsLogAtOnce() throws Exception {
		client.setApp("web");
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				// Four threads make 250 calls each at the same time, 1000 records in all.
				for (int i = 0; i < 250; i++) {
					client.getTvcCode(blockedByCheck(200000171), DOMESTIC, 88088, "", 0, "many", "j");
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		int received = 0;
		// Polls for up to 15 seconds. Each log request whose content has uid "many" adds one, so
		// the count reaches 1000 only when every record has arrived in a request of its own.
		for (int i = 0; i < 150 && received < 1000; i++) {
			Thread.sleep(100);
			received = 0;
			for (Map<String, String> request : requestsTo("doTvcLogReduce.action")) {
				received += request.get("tvcLogContent").contains("\"uid\":\"many\"") ? 1 : 0;
			}
		}
		assertEquals(1000, received);
	}

	private static Item blockedByCheck(int itemId) {
		// item(itemId, 1, false) passes locally, as 200000142 gives "-1" below; setBanByChecked
		// turns it into "1003".
		Item item = item(itemId, 1, false);
		item.setBanByChecked(true);
		return item;
	}

	@Test
	public void getMultiTvcCodeGivesDefaultCodesAndYoukuBans() throws Exception {
		// The server's list of Youku items that may not play: isYoukuPlay is false for 100000002
		// with this reply and true with an empty list.
		replies.put("getYoukuPlayInfo.action", "{\"msg\":\"[100000002]\"}");
		List<Item> items = Arrays.asList(item(200000131, 1, false), item(200000132, 0, false), item(100000001, 1, false),
				item(100000002, 1, false), item(100000003, 1, false), item(100000006, 1, false));
		Map<Integer, Integer> levels = new HashMap<Integer, Integer>();
		for (int itemId : new int[] { 100000001, 100000002, 100000003 }) {
			levels.put(itemId, 98);
		}
		client.setApp("web");
		Map<Integer, String> codes = client.getMultiTvcCode(items, levels, DOMESTIC, "88088", "", "1156");
		// 200000132 is blocked locally, so web mode gives "1002"; 100000001 is banned by policy 7
		// for area config "1" and 100000002 by the server's list, both as "8001".
		assertEquals("-1", codes.get(200000131));
		assertEquals("1002", codes.get(200000132));
		assertEquals("8001", codes.get(100000001));
		assertEquals("8001", codes.get(100000002));
		assertEquals("-1", codes.get(100000003));
		assertEquals("-1", codes.get(100000006));
		assertEquals("100000002", requestsTo("getYoukuPlayInfo.action").get(requestsTo("getYoukuPlayInfo.action").size() - 1).get("iids"));
	}

	@Test
	public void getMultiTvcCodeByAreaCodeSendsOneBatchBelowTwentyAndChunksOfTwentyAtOrAbove() throws Exception {
		replies.put("getPlayInfoBatch.action", "{\"message\":[{\"200000201\":\"-2\"},{\"200000202\":\"7001\"}]}");
		TvcHosts.requests.clear();
		// Three blocked items with area code 910300 go out in one request that lists all ids and
		// the ac; the item the reply leaves out keeps its local "5001".
		Map<Integer, String> codes = client.getMultiTvcCodeByAreaCode(blockedItems(200000201, 3), null, "910300", "88088", "", "1840");
		assertEquals("-2", codes.get(200000201));
		assertEquals("7001", codes.get(200000202));
		assertEquals("5001", codes.get(200000203));
		assertEquals(1, requestsTo("getPlayInfoBatch.action").size());
		assertEquals("200000201,200000202,200000203", requestsTo("getPlayInfoBatch.action").get(0).get("itemIds"));
		assertEquals("910300", requestsTo("getPlayInfoBatch.action").get(0).get("ac"));

		TvcHosts.requests.clear();
		// The 45 items are sent as 20 + 20 + 5, and the codes from all batches end up in one map
		// of 45.
		codes = client.getMultiTvcCodeByAreaCode(blockedItems(200000201, 45), null, "910300", "88088", "", "1840");
		List<Map<String, String>> batches = requestsTo("getPlayInfoBatch.action");
		assertEquals(3, batches.size());
		assertEquals(20, batches.get(0).get("itemIds").split(",").length);
		assertEquals(20, batches.get(1).get("itemIds").split(",").length);
		assertEquals(5, batches.get(2).get("itemIds").split(",").length);
		assertEquals(45, codes.size());
		assertEquals("-2", codes.get(200000201));
		assertEquals("5001", codes.get(200000245));
	}

	private static List<Item> blockedItems(int firstId, int count) {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < count; i++) {
			items.add(item(firstId + i, 1, true));
		}
		return items;
	}

	@Test
	public void getPlayInfoReadsPlayInfoWithItsParamsFromTheReply() throws Exception {
		// basicParam and playParam arrive as JSON strings inside the reply, and feature is a JSON
		// string inside playParam, which explains the layers of escaping; the client parses each
		// level, giving tcId 12 and format "mp4,flv".
		replies.put("getPlayInfo.action", "{\"message\":[{\"isPlay\":\"Y\"},{\"overAllMacthResult\":\"Y\"},"
				+ "{\"basicParam\":\"{\\\"tcId\\\":\\\"12\\\",\\\"sourceId\\\":\\\"88088\\\",\\\"tpa\\\":\\\"t\\\",\\\"status\\\":\\\"1\\\",\\\"adsourceid\\\":\\\"5\\\",\\\"proxyEnv\\\":\\\"0\\\"}\"},"
				+ "{\"playParam\":\"{\\\"id\\\":\\\"3\\\",\\\"status\\\":\\\"1\\\",\\\"playCananlId\\\":\\\"7\\\",\\\"feature\\\":\\\"{\\\\\\\"format\\\\\\\":\\\\\\\"mp4,flv\\\\\\\"}\\\",\\\"areaId\\\":\\\"0\\\",\\\"dateFrom\\\":\\\"0\\\",\\\"dateTo\\\":\\\"0\\\"}\"}]}");
		Item blocked = item(200000141, 0, false);
		PlayInfo playInfo = client.getPlayInfo(blocked, DOMESTIC, "88088", "t", false);
		assertTrue(playInfo.isPlay());
		assertEquals(12, playInfo.getBasicParam().getTcId());
		assertEquals(88088, playInfo.getBasicParam().getSourceId());
		assertEquals("mp4,flv", playInfo.getPlayParam().getPlayParamValue("format"));
		assertEquals(7, playInfo.getPlayParam().getPlayCananlId());

		// An area without TVC activity ids, a Youku call and a null item keep the local answer.
		TvcHosts.requests.clear();
		assertEquals("1002", client.getPlayInfo(blocked, "198.51.100.10", "88088", "t", false).getOverAllMacthResult());
		assertEquals("1002", client.getPlayInfo(blocked, DOMESTIC, "88088", "t", true).getOverAllMacthResult());
		assertEquals("0003", client.getPlayInfo(null, DOMESTIC, "88088", "t", false).getOverAllMacthResult());
		assertTrue(requestsTo("getPlayInfo.action").isEmpty());

		replies.put("getPlayInfoBatch.action", "{\"message\":[{\"200000141\":\"7001\"}]}");
		// getSinglePlayInfo goes through the batch action with the IP as a parameter and returns
		// the code the reply gives for the item.
		assertEquals("7001", client.getSinglePlayInfo(blocked, DOMESTIC, "88088", "t"));
		assertEquals(DOMESTIC, requestsTo("getPlayInfoBatch.action").get(0).get("ip"));
		assertEquals("-1", client.getSinglePlayInfo(item(200000142, 1, false), DOMESTIC, "88088", "t"));
	}

	@Test
	public void isPlayAsksTheServerOutsideDefaultMode() throws Exception {
		replies.put("getIsPlayInfo.action", playInfo("Y", null));
		Item blocked = item(200000151, 0, false);
		// Outside default mode, isPlay follows the server's isPlay: "Y" gives true and "N" gives
		// false.
		assertTrue(client.isPlay(blocked, DOMESTIC));
		assertTrue(client.getIsPlay(200000151, DOMESTIC));
		replies.put("getIsPlayInfo.action", playInfo("N", null));
		assertFalse(client.getIsPlay(200000151, DOMESTIC));
		client.setApp("web");
		replies.put("getIsPlayInfo.action", playInfo("Y", null));
		// In web mode the answer stays local: a blocked item is false although the reply says "Y",
		// a locally passed item is true, and item id 0 is false.
		assertFalse(client.isPlay(blocked, DOMESTIC));
		assertTrue(client.isPlay(item(200000152, 1, false), DOMESTIC));
		assertFalse(client.getIsPlay(0, DOMESTIC));
	}

	@Test
	public void isYoukuPlayUsesPoliciesFromMemcachedTheAreaConfigAndTheServer() throws Exception {
		replies.put("getYoukuPlayInfo.action", "{\"msg\":\"[100000002]\"}");
		// 110000 has the area config "1", which policy 7 disables.
		assertFalse(client.isYoukuPlay(item(100000001, 1, false), "110000", "1156"));
		// 100000003 has the policy value "NULL" and 100000005 has a policy with no area setting,
		// so both play.
		assertTrue(client.isYoukuPlay(item(100000003, 1, false), "110000", "1156"));
		assertTrue(client.isYoukuPlay(item(100000005, 1, false), "110000", "1156"));
		assertFalse(client.isYoukuPlay(item(100000002, 1, false), "110000", "1156"));
		replies.put("getYoukuPlayInfo.action", "{\"msg\":\"[]\"}");
		assertTrue(client.isYoukuPlay(item(100000002, 1, false), "110000", "1156"));
		// Overseas, policy 8 disables the country.
		assertFalse(client.isYoukuPlay(item(100000004, 1, false), "910300", "1840"));
		// The same policy lets the item play for another country id.
		assertTrue(client.isYoukuPlay(item(100000004, 1, false), "910300", "1392"));
		// A domestic area without config bans nothing, with no lookup.
		TvcHosts.requests.clear();
		assertTrue(client.isYoukuPlay(item(100000002, 1, false), "310000", "1156"));
		assertTrue(requestsTo("getYoukuPlayInfo.action").isEmpty());
	}

	@Test
	public void isPlayWithMemcacheReadsTheActivityKeys() {
		Map<Integer, Map<String, String>> result = client.isPlayWithMemcache(Collections.singletonList(12),
				Arrays.asList(item(200000001, 1, false), item(200000002, 1, false)));
		assertEquals(1, result.size());
		assertEquals("Y", result.get(200000001).get("isCurrentItemPlay"));
		assertEquals("12", result.get(200000001).get("cId"));
	}

	@Test
	public void wonderListsComeFromMemcachedElseFromTheServer() throws Exception {
		replies.put("getTvcPlaylist.action", "{\"message\":[{\"tvcPlayList\":\"4001,4002\"}]}");
		replies.put("getTvcItemList.action", "{\"message\":[{\"tvcItemIdList\":\"5001,5002\"}]}");
		replies.put("getTvcAlbumList.action", "{\"message\":[{\"tvcAlbumList\":\"3001\"}]}");
		TvcHosts.requests.clear();
		// Count 2 has memcached lists for area 110000: the item list comes from there, the album
		// list is empty because of "NULL", and neither action is requested.
		assertEquals(Arrays.asList(200000003, 200000004), client.getTvcItemList("1", DOMESTIC, 2));
		assertEquals(Collections.emptyList(), client.getTvcAlbumList("1", DOMESTIC, 2));
		assertTrue(requestsTo("getTvcItemList.action").isEmpty() && requestsTo("getTvcAlbumList.action").isEmpty());

		// No memcached key is set for the play list, so it comes from the server, which receives
		// the area code found for the IP.
		assertEquals(Arrays.asList(4001, 4002), client.getTvcPlayList("1", DOMESTIC, 2));
		assertEquals("110000", requestsTo("getTvcPlaylist.action").get(0).get("areaCode"));
		assertEquals(Arrays.asList(4001, 4002), client.getTvcPlayListByAreaCode("1", "440600", 3));
		assertEquals("3", requestsTo("getTvcPlaylist.action").get(1).get("playListNum"));
		// Count 3 has no memcached lists, so the items and albums come from the server replies.
		assertEquals(Arrays.asList(5001, 5002), client.getTvcItemList("1", DOMESTIC, 3));
		assertEquals(Arrays.asList(3001), client.getTvcAlbumList("1", DOMESTIC, 3));
		// An empty area code gives an empty list.
		assertEquals(Collections.emptyList(), client.getTvcPlayListByAreaCode("1", "", 3));
	}

	@Test
	public void getCanalIdAndTheDebugCalls() throws Exception {
		String canal = "{\"message\":[{\"contentCanalId\":\"12\"}]}";
		replies.put("getTvcActivityId.action", canal);
		replies.put("getPlayInfoByActivityId.action", "by activity");
		replies.put("getPlayInfo.action", "by ip");
		// The canal id is parsed from contentCanalId; an empty id gives -1.
		assertEquals(12, client.getCanalId("1", DOMESTIC));
		assertEquals(-1, client.getCanalId("", DOMESTIC));
		// The debug variant returns the raw reply and sends isDebug=true.
		assertEquals(canal, client.getCanalIdForDebug("1", DOMESTIC));
		assertEquals("true", requestsTo("getTvcActivityId.action").get(requestsTo("getTvcActivityId.action").size() - 1).get("isDebug"));
		// With an activity id, the debug play info comes from getPlayInfoByActivityId; without
		// one, it comes from getPlayInfo.
		assertEquals("by activity", client.getPlayInfoForDebug(1, DOMESTIC, "88088", "", "12"));
		assertEquals("by ip", client.getPlayInfoForDebug(1, DOMESTIC, "88088", "", null));
		client.setApp("web");
		// In web mode getCanalId gives -1 even though the reply is still set.
		assertEquals(-1, client.getCanalId("1", DOMESTIC));
	}

	@Test
	public void overseasAndDomesticTests() throws Exception {
		replies.put("isOverSea.action", "{\"message\":\"true\"}");
		// is_海外 follows the server's "true" or "false"; an empty address gives false.
		assertTrue(client.is_海外(OVERSEAS));
		replies.put("isOverSea.action", "{\"message\":\"false\"}");
		assertFalse(client.is_海外(OVERSEAS));
		assertFalse(client.is_海外(""));

		// A private address counts as domestic; DOMESTIC and OVERSEAS are decided by the IP file.
		assertTrue(client.is_国内("10.1.2.3"));
		assertTrue(client.is_国内(DOMESTIC));
		assertFalse(client.is_国内(OVERSEAS));
		// Not in the IP file: the V2 list says domestic for 198.51.100.192/26 ...
		assertTrue(client.is_国内("198.51.100.200"));
		// ... else the IP library: 440000 is domestic, 810000 overseas.
		assertTrue(client.is_国内("192.0.2.200"));
		assertFalse(client.is_国内("198.51.100.150"));
	}

	@Test
	public void p2pConfigWhitelistAndAccounts() throws Exception {
		replies.put("getP2PConfig.action", "{\"message\":\"p2p-v2\"}");
		replies.put("getForbiddenItemWhiteList.action", "{\"message\":\"200000001;200000005;\"}");
		replies.put("getAccounts.action", "{\"message\":\"[1001,1002]\"}");
		Map<String, String> p2p = client.getP2pConfig();
		// The map has six entries; the reply's message becomes the "pepper" entry, which was
		// requested with p2pConfigKey=/bin/binder/pepper.png.
		assertEquals(6, p2p.size());
		assertEquals("p2p-v2", p2p.get("pepper"));
		assertTrue(requestsTo("getP2PConfig.action").toString().contains("p2pConfigKey=/bin/binder/pepper.png"));
		// The semicolon-separated white list, with its trailing semicolon, gives two ids.
		assertEquals(Arrays.asList(200000001, 200000005), client.getForbiddenItemWhiteList());
		assertEquals(Arrays.asList(1001, 1002), client.getAllAccounts("110000"));
		assertTrue(client.isAccountIdAvailable(1001, "110000"));
		assertFalse(client.isAccountIdAvailable(9999, "110000"));
		assertEquals("110000", requestsTo("getAccounts.action").get(0).get("ac"));
		// An empty reply makes the account list null, and then no account id is available.
		replies.put("getAccounts.action", "");
		assertNull(client.getAllAccounts("440600"));
		assertFalse(client.isAccountIdAvailable(1001, "440600"));
	}

	@Test
	public void theServerIsMarkedDownAfterMoreThanTenFailuresAndUpAfterGoodProbes() throws Exception {
		// Let the availability task take what earlier calls queued.
		Thread.sleep(600);
		// While failing is set, every getIsPlay call below fails and returns false.
		TvcHosts.failing = true;
		try {
			// Eleven failures are one more than ten, enough for the availability task to mark the
			// server down.
			for (int i = 0; i < 11; i++) {
				assertFalse(client.getIsPlay(200000161, DOMESTIC));
			}
			for (int i = 0; i < 20 && TVCBaseClient.tvcServerIsAvailable; i++) {
				Thread.sleep(100);
			}
			assertFalse(TVCBaseClient.tvcServerIsAvailable);
			// While down, calls send nothing.
			int sent = requestsTo("getIsPlayInfo.action").size();
			client.getIsPlay(200000161, DOMESTIC);
			assertEquals(sent, requestsTo("getIsPlayInfo.action").size());
			// The probes still fail, so the server is still down 1.5 seconds later.
			Thread.sleep(1500);
			assertFalse(TVCBaseClient.tvcServerIsAvailable);
		} finally {
			TvcHosts.failing = false;
		}
		// Once failing is cleared, the probes succeed and the flag comes back within 15 seconds;
		// the probes go to getForbiddenItemWhiteLength.action.
		for (int i = 0; i < 150 && !TVCBaseClient.tvcServerIsAvailable; i++) {
			Thread.sleep(100);
		}
		assertTrue(TVCBaseClient.tvcServerIsAvailable);
		assertFalse(requestsTo("getForbiddenItemWhiteLength.action").isEmpty());
	}
}
