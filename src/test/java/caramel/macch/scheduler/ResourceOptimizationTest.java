/*
 * Tests the workbench's resource optimization with two threshold settings. With (101, 0) the test
 * expects a filled ResourceStatus and a job that finishes. With (0, 0) it expects a scheduled job
 * to stay waiting until optimization stops. Each test first polls until a status has appeared.
 */
package caramel.macch.scheduler;

import static caramel.macch.scheduler.TestJobs.sum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import caramel.macch.scheduler.monitor.ResourceStatus;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the monitor through stubs/cmd and stubs/monitor.exe, which the pom puts on PATH.
 */
public class ResourceOptimizationTest {

	DefaultWorkbench workbench =new DefaultWorkbench();

	@After
	public void tearDown(){
		workbench.shutdown();
	}

	void awaitStatus(){
		Poll.until("a status line", () ->workbench.getResourceStatus() !=null);
	}

	@Test
	public void metThresholdsGiveRealFiguresAndRunJobs(){
		workbench.startResourceOptimazation(101, 0);
		awaitStatus();
		ResourceStatus status =workbench.getResourceStatus();
		assertTrue(status.getTotalCPUCount() >0);
		// One usage figure is expected per CPU.
		assertEquals(status.getTotalCPUCount(), status.getCpuUsages().length);
		assertTrue(status.getTotalMemorySize() >0);
		String id =workbench.schedule(sum(1, 2));
		Poll.until("the job's end", () ->workbench.getJobStatus(id).equals(JobStatus.ENDED_SUCCESS));

		workbench.restart();
		// The comparison is by reference, so it passes only once a new status object replaces the
		// one read before the restart, which shows the monitor keeps reporting after restart.
		Poll.until("a line after the restart", () ->workbench.getResourceStatus() !=status);
	}

	@Test
	public void unmetCpuThresholdHoldsJobsUntilOptimizationStops(){
		workbench.startResourceOptimazation(0, 0);
		awaitStatus();
		String id =workbench.schedule(sum(1, 2));
		// For one full second every check must see exactly one waiting job; Thread.yield keeps the
		// loop checking without sleeping, so a job that starts briefly is likely to be caught.
		long until =System.currentTimeMillis() +1000;
		while(System.currentTimeMillis() <until){
			assertEquals(1, workbench.getWaitingJobsCount());
			Thread.yield();
		}
		workbench.stopResourceOptimization();
		Poll.until("the job's end", () ->workbench.getJobStatus(id).equals(JobStatus.ENDED_SUCCESS));

		// a stopped monitor starts again
		workbench.startResourceOptimazation(0, 0);
	}
}
