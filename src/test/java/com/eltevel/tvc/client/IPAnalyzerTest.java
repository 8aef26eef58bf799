/*
 * Checks IPAnalyzer, which maps registered address ranges to codes: a lookup takes the most
 * specific range holding the address, whatever the order of registration, and fixed names come
 * back for loopback, private and unregistered addresses.
 */
package com.eltevel.tvc.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IPAnalyzerTest {

	@Test
	public void rangesSplitWhenAMoreSpecificOneGoesBelowAndMergeWhenTheCodeIsTheSame() {
		IPAnalyzer<String> analyzer = IPAnalyzer.newInstanceWithString();
		analyzer.register("192.0.2.0", 24, "A");
		analyzer.register("192.0.2.128", 25, "B");
		analyzer.register("203.0.113.0", 24, "C");
		analyzer.register("203.0.113.64", 26, "C");
		assertEquals("A", analyzer.analysis("192.0.2.5"));
		assertEquals("B", analyzer.analysis("192.0.2.200"));
		assertEquals("C", analyzer.analysis("203.0.113.65"));
		assertEquals("C", analyzer.analysis("203.0.113.200"));
		assertEquals("unknown", analyzer.analysis("198.51.100.1"));
		assertEquals("localhost", analyzer.analysis("127.0.0.1"));
		assertEquals("lan", analyzer.analysis("172.20.1.1"));
		assertEquals("unknown", analyzer.analysis((String) null));
	}

	@Test
	public void aBroaderRangeLaterKeepsTheMoreSpecificOnesAndSingleAddressesMatch() {
		IPAnalyzer<String> analyzer = IPAnalyzer.newInstanceWithString();
		analyzer.register("192.0.2.0", 24, "A");
		// The /16 comes after the /24 it holds and does not replace A there; the later /24 inside
		// it gives C, and the rest of the /16 gives B.
		analyzer.register("192.0.0.0", 16, "B");
		analyzer.register("192.0.128.0", 24, "C");
		analyzer.register("198.51.100.7", 32, "D");
		assertEquals("A", analyzer.analysis("192.0.2.5"));
		assertEquals("C", analyzer.analysis("192.0.128.1"));
		assertEquals("B", analyzer.analysis("192.0.3.1"));
		assertEquals("B", analyzer.analysis("192.0.200.1"));
		assertEquals("D", analyzer.analysis("198.51.100.7"));
		assertEquals("unknown", analyzer.analysis("198.51.100.6"));
	}

	@Test
	public void conversionsAndTheirSentinels() {
		// 192·2^24 + 0·2^16 + 2·256 + 1 = 3221225985; convertToValueC drops the last octet, giving
		// 3221225984, and a short or non-numeric address gives -1.
		assertEquals(3221225985L, IPAnalyzer.convertToValue("192.0.2.1"));
		assertEquals(3221225984L, IPAnalyzer.convertToValueC("192.0.2.1"));
		assertEquals("192.0.2.1", IPAnalyzer.convertToIP(3221225985L));
		assertEquals(-1, IPAnalyzer.convertToValue("192.0.2"));
		assertEquals(-1, IPAnalyzer.convertToValue("192.0.2.x"));
		assertEquals("localhost", IPAnalyzer.convertToIP(-1));
		assertEquals("lan", IPAnalyzer.convertToIP(-2));
		assertEquals("unknown", IPAnalyzer.convertToIP(0));
		// The int analyzer returns -2 for a private address, the value that convertToIP turns into
		// "lan".
		assertEquals(Integer.valueOf(-2), IPAnalyzer.newInstanceWithInt().analysis("10.0.0.1"));
		assertEquals("lan", IPAnalyzer.getNotWwwName("192.168.1.1"));
	}
}
