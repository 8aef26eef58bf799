/*
 * Checks ServiceAvailable, which counts calls and errors, marks the service down at checkAvailable
 * from the error count, and marks it up again only from a window of probe results; msg() reports
 * the counts.
 */
package com.eltevel.tvc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServiceAvailableTest {

	@Test
	public void downAfterMoreThanMaxErrorsAndUpOnlyAfterAFullWindowOfGoodChecks() {
		// With these arguments two errors keep the service up and a third takes it down; the
		// window used below holds three results.
		ServiceAvailable service = new ServiceAvailable("tvc", 3, 2);
		service.exeError();
		service.exeError();
		service.checkAvailable();
		assertTrue(service.isAvailable());
		service.exeError();
		service.checkAvailable();
		assertFalse(service.isAvailable());

		service.addCheckResult(true);
		service.addCheckResult(true);
		service.checkAvailable();
		assertFalse(service.isAvailable());
		service.addCheckResult(false);
		service.checkAvailable();
		assertFalse(service.isAvailable());
		// The window keeps the last three: the false one drops out after three more good checks.
		service.addCheckResult(true);
		service.addCheckResult(true);
		service.checkAvailable();
		assertFalse(service.isAvailable());
		service.addCheckResult(true);
		service.checkAvailable();
		assertTrue(service.isAvailable());
	}

	@Test
	public void msgCountsErrorsAndAverageTime() {
		ServiceAvailable service = new ServiceAvailable("tvc", 3, 2);
		// No calls yet: both the error rate and the average time print as zero rather than failing
		// on a zero divisor.
		assertEquals("tvc:0/0,0.00%,0.00ms,is Available:true", service.msg());
		service.exeNormal(1000);
		service.exeNormal(500);
		service.exeError();
		service.exeError();
		// Two errors in four calls give 50.00%, and the time is averaged over the two normal calls
		// only: (1000 + 500) / 2 = 750.00 ms.
		assertEquals("tvc:2/4,50.00%,750.00ms,is Available:true", service.msg());
	}
}
