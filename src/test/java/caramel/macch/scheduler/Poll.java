/*
 * Evaluates the condition every 10 ms until it holds, failing the test with a message naming what
 * was awaited once ten seconds pass. An interrupt during the sleep becomes an AssertionError.
 */
package caramel.macch.scheduler;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * Waits for a condition by polling, with a bound.
 */
public class Poll {

	public static void until(String what, BooleanSupplier condition){
		long deadline =System.currentTimeMillis() +10000;
		while(!condition.getAsBoolean()){
			assertTrue("timed out waiting for " +what, System.currentTimeMillis() <deadline);
			try{
				Thread.sleep(10);
			}catch(InterruptedException e){
				throw new AssertionError(e);
			}
		}
	}
}
