/*
 * Drives the pool from ResourcePool.instance() with a factory of Counted resources that only
 * record being closed. The first test follows growth from the initial count up to max, a blocked
 * caller being handed a released resource, and closeAll closing everything that was made. The
 * second has one thread taking and releasing the only resource while another reads status info,
 * and fails if either thread is still alive after ten seconds. Each test sets its own
 * configuration and factory before initialize and ends with closeAll.
 */
package caramel.macch.scheduler.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import caramel.macch.scheduler.Poll;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ResourcePoolTest {

	static class Counted implements Resource{
		boolean closed;

		public void create(){
		}

		public void close(){
			closed =true;
		}
	}

	@Test
	public void poolGrowsToMaxThenMakesCallersWait() throws Exception{
		List<Counted> made =new ArrayList<Counted>();
		PoolConfiguration config =new PoolConfiguration();
		config.setInitial(2);
		config.setMax(3);
		Pool pool =ResourcePool.instance();
		pool.setPoolConfiguration(config);
		pool.setResourceFactory(() ->{
			Counted resource =new Counted();
			made.add(resource);
			return resource;
		});
		pool.initialize();
		assertTrue(pool.isInitialized());
		// initialize is expected to create the initial 2 resources up front.
		assertEquals(2, pool.getAvailableCount());

		Resource first =pool.getResource();
		pool.getResource();
		assertEquals(2, pool.getMaxUsedSession());
		// The third take grows the total by the increment of 1 to 3, which is the max.
		pool.getResource();
		assertEquals(3, pool.getTotalCount());
		assertEquals(3, pool.getInuseCount());
		assertEquals(3, pool.getMaxUsedSession());

		AtomicReference<Resource> waited =new AtomicReference<Resource>();
		Thread caller =new Thread(() ->waited.set(pool.getResource()));
		caller.start();
		// TIMED_WAITING shows the caller is parked inside getResource, since all three resources
		// are in use and the max is reached.
		Poll.until("the caller to wait", () ->caller.getState() ==Thread.State.TIMED_WAITING);
		pool.release(first);
		caller.join(10000);
		// The caller gets exactly the released instance, and the total stays 3, so no new resource
		// was made.
		assertSame(first, waited.get());
		assertEquals(3, pool.getTotalCount());

		pool.closeAll();
		// Three made resources show the factory ran only three times.
		assertEquals(3, made.size());
		for(Counted resource:made){
			assertTrue(resource.closed);
		}
		assertEquals(0, pool.getTotalCount());
	}

	@Test
	public void statusInfoWhileTakingDoesNotDeadlock() throws Exception{
		PoolConfiguration config =new PoolConfiguration();
		config.setInitial(1);
		config.setMax(1);
		Pool pool =ResourcePool.instance();
		pool.setPoolConfiguration(config);
		pool.setResourceFactory(Counted::new);
		pool.initialize();
		// Status info is switched on for the race and off again once both threads have been
		// joined.
		pool.showPoolStatusInfo(true);
		Thread taker =new Thread(() ->{
			for(int inx =0; inx <10000; inx++){
				pool.release(pool.getResource());
			}
		});
		Thread reader =new Thread(() ->{
			for(int inx =0; inx <10000; inx++){
				pool.getPoolStatusInfo();
			}
		});
		// Daemon threads, so a deadlocked pair cannot keep the JVM alive after the test fails.
		taker.setDaemon(true);
		reader.setDaemon(true);
		taker.start();
		reader.start();
		taker.join(10000);
		reader.join(10000);
		pool.showPoolStatusInfo(false);
		assertFalse("deadlocked", taker.isAlive() ||reader.isAlive());
		pool.closeAll();
	}
}
