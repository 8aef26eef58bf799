/*
 * Pins TvcClient's decision rules with plain asserts: which tvc code an item and caller IP give,
 * whether an item plays by default, which codes allow play, and how area codes are judged and
 * mapped. Items come from TvcHosts.item, so each case differs only in the flags it sets.
 */
package com.eltevel.tvc.client;

import static com.eltevel.tvc.client.TvcHosts.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.itemviewsrv.model.Item;

import org.junit.Test;

/** TvcClient's local rules, which need no host. */
public class TvcClientRulesTest {

	/**
	 * This client is never init()-ed, unlike the one TvcHosts.client() builds.
	 */
	private final TvcClient client = new TvcClient("examples/tvc.properties");

	@Test
	public void defaultTvcCodeAndDefaultPlayTakeTheChecksInOrder() {
		// Each case sets just enough to pass the checks before it: isChecked 0 gives 1002,
		// isChecked 82 gives 1001, allShield gives 1001, and banByChecked gives 1003 even on an
		// areaShield item.
		assertEquals("1002", client.getDefaultTvcCode(item(1, 0, false), "192.0.2.10"));
		assertEquals("1001", client.getDefaultTvcCode(item(1, 82, false), "192.0.2.10"));
		Item shielded = item(1, 1, false);
		shielded.setAllShield(true);
		assertEquals("1001", client.getDefaultTvcCode(shielded, "192.0.2.10"));
		Item banned = item(1, 1, true);
		banned.setBanByChecked(true);
		assertEquals("1003", client.getDefaultTvcCode(banned, "203.0.113.200"));
		assertEquals("5001", client.getDefaultTvcCode(item(1, 1, true), "203.0.113.200"));
		assertEquals("-1", client.getDefaultTvcCode(item(1, 1, true), "10.1.2.3"));
		assertEquals("-1", client.getDefaultTvcCode(item(1, 1, false), "203.0.113.200"));

		assertTrue(TvcClient.isDefaultPlay(item(1, 1, true)));
		assertFalse(TvcClient.isDefaultPlay(item(1, 0, false)));
		assertFalse(TvcClient.isDefaultPlay(shielded));
		Item notPublic = item(1, 1, false);
		notPublic.setBanPublic(true);
		assertFalse(TvcClient.isDefaultPlay(notPublic));
	}

	@Test
	public void onlyMinusOneAndMinusTwoPlay() {
		assertTrue(TvcClient.isPlayWithTvcCode("-1"));
		assertTrue(TvcClient.isPlayWithTvcCode("-2"));
		assertFalse(TvcClient.isPlayWithTvcCode("5001"));
		assertFalse(TvcClient.isPlayWithTvcCode(null));
		assertTrue(TvcClient.isPlay("-2"));
		assertFalse(TvcClient.isPlay(""));
	}

	@Test
	public void domesticByAreaCode() {
		assertTrue(client.is_国内_ByAreaCode(""));
		assertTrue(client.is_国内_ByAreaCode("440600"));
		// 120000 passes while 120100 fails, so the rule is not a match on leading digits alone.
		assertTrue(client.is_国内_ByAreaCode("120000"));
		assertFalse(client.is_国内_ByAreaCode("120100"));
		assertFalse(client.is_国内_ByAreaCode("810000"));
		assertFalse(client.is_国内_ByAreaCode("999999"));
		assertFalse(client.is_国内_ByAreaCode("910300"));
	}

	@Test
	public void otherAreaCode() {
		// Some codes map to a shared code, 441400 to 440000 and 910300 to 999999, while near ones
		// such as 440300 and 910100 give null, as does null itself.
		assertEquals("440000", client.getOtherAreaCode("440000"));
		assertEquals("999999", client.getOtherAreaCode("999999"));
		assertEquals("999999", client.getOtherAreaCode("910300"));
		assertNull(client.getOtherAreaCode("910100"));
		assertNull(client.getOtherAreaCode("440300"));
		assertNull(client.getOtherAreaCode("440600"));
		assertEquals("440000", client.getOtherAreaCode("441400"));
		assertNull(client.getOtherAreaCode("120100"));
		assertNull(client.getOtherAreaCode(null));
	}
}
