/*
 * Checks the model classes on their own, with no hosts. It covers JSON round trips of BasicParam
 * and PlayParam, ContentCanal's feature parsed into date and time limits, and Strategy's id lists
 * and publish-time bounds. It also covers the score merges of the two PK classes and when
 * YoukuStrategy's other policies apply.
 */
package com.eltevel.tvc.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class ModelsTest {

	@Test
	public void basicParamAndPlayParamGoThroughJson() {
		BasicParam basic = new BasicParam();
		basic.setTcId(12);
		basic.setSourceId(88088);
		basic.setTpa("t");
		basic.setStatus(1);
		basic.setAdsourceid(5);
		basic.setProxyEnv(2);
		basic.setSwfName("player.swf");
		basic.setFeature("{\"k\":\"v\"}");
		BasicParam basicBack = BasicParam.readJson(basic.toJson().toJSONString());
		assertEquals(12, basicBack.getTcId());
		assertEquals(88088, basicBack.getSourceId());
		assertEquals(5, basicBack.getAdsourceid());
		assertEquals(2, basicBack.getProxyEnv());
		assertEquals("player.swf", basicBack.getSwfName());
		assertEquals("{\"k\":\"v\"}", basicBack.getFeature());
		// Empty or null JSON gives null rather than throwing.
		assertNull(BasicParam.readJson(""));

		PlayParam play = new PlayParam();
		play.setId(3);
		play.setPlayCananlId(7);
		play.setAreaId(110000);
		play.setDateTo(99L);
		play.setFeature("{\"format\":\"mp4\"}");
		PlayParam playBack = PlayParam.readJson(play.toJson().toJSONString());
		assertEquals(7, playBack.getPlayCananlId());
		assertEquals(110000, playBack.getAreaId());
		assertEquals(99L, playBack.getDateTo());
		assertEquals("mp4", playBack.getPlayParamValue("format"));
		assertNull(PlayParam.readJson(null));
	}

	@Test
	public void contentCanalParsesItsFeatureIntoDateAndTimeLimits() {
		ContentCanal canal = new ContentCanal();
		// Before any feature is set, every time matches and vedioListId is -1.
		assertTrue(canal.isTimeMatch(1L));
		assertEquals(-1, canal.getVedioListId());
		canal.setFeature("{\"time\":\"3600,7200\",\"operCode\":\"a,,b\",\"date\":\"100,200\",\"vedioListId\":\"9\"}");
		assertEquals(3600, canal.getTimeFrom());
		assertEquals(9, canal.getVedioListId());
		assertTrue(canal.isDateMatch(100) && canal.isDateMatch(200));
		assertFalse(canal.isDateMatch(201));

		// Time of day counts in seconds from local midnight, bounds included. +5400000 ms is 5400
		// s, inside 3600 to 7200; +7200000 is the upper bound and still matches; +7201000 and
		// +1800000 fall outside.
		long midnight = LocalDate.of(2026, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		assertTrue(canal.isTimeMatch(midnight + 5400000L));
		assertTrue(canal.isTimeMatch(midnight + 7200000L));
		assertFalse(canal.isTimeMatch(midnight + 7201000L));
		assertFalse(canal.isTimeMatch(midnight + 1800000L));
		assertFalse(canal.isTimeMatch(0));
	}

	@Test
	public void strategyIdListsAndPublishTime() throws Exception {
		Strategy strategy = new Strategy();
		strategy.setStrategy("{\"itemIdList\":\"12,,34,\",\"albumIdList\":\"5\",\"playlistIdList\":\"7,8\",\"excItemIds\":\"1\",\"excPlaylistIds\":\"9\"}");
		// Empty entries are dropped, as in "12,,34,", while an absent key such as excAlbumIds
		// gives null, not an empty list.
		assertEquals(Arrays.asList("12", "34"), strategy.getItemIdList());
		assertEquals(Arrays.asList("5"), strategy.getaIdList());
		assertEquals(Arrays.asList("7", "8"), strategy.getPlaylistIdList());
		assertEquals(Arrays.asList("1"), strategy.getExcItemIdList());
		assertEquals(Arrays.asList("9"), strategy.getExcPlayListIdList());
		assertNull(strategy.getExcAlbumIdList());

		// Bounds are epoch ms counted from local midnight. Argument 1 gives all of yesterday, from
		// 86400000 to 1000 ms before today0. Argument 4 starts 2592000000 ms (30 days) back, and 5
		// gives null.
		long today0 = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long[] yesterday = Strategy.getPubLishTime(1);
		assertEquals(today0 - 86400000L, yesterday[0]);
		assertEquals(today0 - 1000L, yesterday[1]);
		assertEquals(today0 - 2592000000L, Strategy.getPubLishTime(4)[0]);
		assertNull(Strategy.getPubLishTime(5));

		// Callers on several threads at once get the same bounds.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try {
			for (Future<long[]> result : pool.invokeAll(Collections.nCopies(4000, (Callable<long[]>) () -> Strategy.getPubLishTime(1)))) {
				assertArrayEquals(yesterday, result.get());
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void scoreMergesJoinTheirPartsAsDigits() {
		Strategy ugc = new Strategy();
		ugc.setType(2);
		ugc.setStrategy("{\"isChecked\":\"1,2,3,4\",\"cType\":\"2,3\"}");
		ContentCanalPK contentPK = new ContentCanalPK();
		contentPK.doScoreMerge(ugc);
		// Merges accumulate on one PK: the type 2 strategy gives 3702, and the type 1 strategy
		// with one area then brings it to 3723.
		assertEquals(3702f, contentPK.getScore(), 0f);
		Strategy official = new Strategy();
		official.setType(1);
		official.setStrategy("{\"area\":\"110000\"}");
		contentPK.doScoreMerge(official);
		assertEquals(3723f, contentPK.getScore(), 0f);

		PlayParam playParam = new PlayParam();
		playParam.setFeature("{\"format\":\"a,,b\",\"hd\":\"1\",\"module\":\"x,y,z\"}");
		PlayCanalPK playPK = new PlayCanalPK();
		playPK.doScoreMerge(playParam);
		// 213 matches the non-empty entry counts of format, hd and module in order: 2, 1 and 3.
		assertEquals(213f, playPK.getScore(), 0f);
	}

	@Test
	public void youkuOtherPoliciesWorkUnlessAllAreUnset() {
		YoukuStrategy policy = new YoukuStrategy();
		assertTrue(policy.isOtherPolicyWork());
		policy.setAppleDisabled(-1);
		policy.setWatchTimeDisabled(-1);
		// With appleDisabled and watchTimeDisabled at -1 and uaDisabled unset, no other policy
		// works; a uaDisabled value turns it back on.
		assertFalse(policy.isOtherPolicyWork());
		policy.setUaDisabled("ua");
		assertTrue(policy.isOtherPolicyWork());
	}
}
