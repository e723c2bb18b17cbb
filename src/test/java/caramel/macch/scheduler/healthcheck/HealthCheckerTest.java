/*
 * Expects HealthChecker.isAlive to return true for localhost and false for a name under the
 * reserved .invalid domain, which never resolves.
 */
package caramel.macch.scheduler.healthcheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HealthCheckerTest {

	@Test
	public void localhostIsAliveAndAnUnknownNameIsNot(){
		assertTrue(HealthChecker.isAlive("localhost"));
		assertFalse(HealthChecker.isAlive("no-such-host.invalid"));
	}
}
