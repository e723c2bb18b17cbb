/*
 * Tests DefaultWorkbench scheduling end to end. Each test gets a fresh workbench, schedules sum
 * jobs, latch-blocked jobs or PollingJob async jobs, and polls counts, statuses or listener
 * records before asserting. The shared latch keeps blocked jobs running so the waiting and
 * processing queues can be inspected. tearDown releases it before shutdown so no job stays
 * blocked.
 */
package caramel.macch.scheduler;

import static caramel.macch.scheduler.TestJobs.blocked;
import static caramel.macch.scheduler.TestJobs.sum;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caramel.macch.scheduler.event.JobEvent;
import caramel.macch.scheduler.event.JobEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

public class WorkbenchTest {

	DefaultWorkbench workbench =new DefaultWorkbench();
	/**
	 * A count of 1 means a single countDown releases every blocked job at once.
	 */
	CountDownLatch latch =new CountDownLatch(1);

	@After
	public void tearDown(){
		latch.countDown();
		workbench.shutdown();
	}

	/** Records the status of each event as it is fired, and each end. */
	static class Recorder implements JobEventListener{
		/**
		 * Synchronized lists because the test thread reads them while entries are added from
		 * whichever thread fires the events.
		 */
		List<String> events =Collections.synchronizedList(new ArrayList<String>());
		List<JobEvent> ends =Collections.synchronizedList(new ArrayList<JobEvent>());

		public void jobEventFired(JobEvent event){
			events.add(event.getID() +" " +event.getStatus());
		}

		public void jobEneded(JobEvent event){
			ends.add(event);
		}
	}

	void awaitEnded(Job job){
		// Relies on getJobStatus reporting UNKNOWN until the job ends; any other status ends the
		// wait.
		Poll.until("end of " +job, () ->workbench.getJobStatus(job.getID()) !=JobStatus.UNKNOWN);
	}

	@Test
	public void scheduledJobGivesItsResult(){
		String id =workbench.schedule(sum(4, 5));
		Poll.until("the job's end", () ->workbench.getJobStatus(id).equals(JobStatus.ENDED_SUCCESS));
		assertEquals("4+5=9", workbench.getResultString(id));
		assertEquals(9, workbench.getResult(id));
		assertTrue(workbench.isResultSuccessful(id));
	}

	@Test
	public void failingJobEndsInError(){
		// This job has "a" but no "b", so execute throws WorkbenchException.
		Job job =new TestJobs.SumJob();
		job.addParameter("a", 1);
		// Without "a", a + b unboxes null and throws NullPointerException; both jobs are expected
		// to end as ENDED_ERROR.
		Job throwing =new TestJobs.SumJob();
		throwing.addParameter("b", 1);
		workbench.schedule(job);
		workbench.schedule(throwing);
		awaitEnded(job);
		awaitEnded(throwing);
		assertEquals(JobStatus.ENDED_ERROR, workbench.getJobStatus(job.getID()));
		assertFalse(workbench.isResultSuccessful(job.getID()));
		assertEquals(JobStatus.ENDED_ERROR, workbench.getJobStatus(throwing.getID()));
	}

	/** Answers at its answerAt-th poll; throws if answerAt is negative. */
	static class PollingJob extends AbstractAsyncJob{
		volatile int answerAt;
		int polls;
		volatile Thread checker;

		PollingJob(int answerAt){
			this.answerAt =answerAt;
			// The callback is polled every 10 with a 300 timeout; a job that never answers is
			// ended by that timeout with the "Callback Timeout.." message.
			setAsyncCheckInterval(10);
			setTimeout(300);
		}

		/**
		 * Returns no result, so the outcome is left to callback.
		 */
		protected JobResult execute(){
			return null;
		}

		/**
		 * Returning null means no answer yet; with answerAt 3, polls 1 and 2 return null and the
		 * third returns result 3. The checker thread is recorded so a test can join it.
		 */
		public JobResult callback(){
			checker =Thread.currentThread();
			if(answerAt <0){
				throw new IllegalStateException("no answer");
			}
			// Pre-increment, so an answerAt of 0 or 1 answers on the first poll.
			if(++polls <answerAt){
				return null;
			}
			JobResult result =new JobResult(true);
			result.setResult(polls);
			return result;
		}

		protected void preStop(){
		}

		protected void preForceStop(){
		}
	}

	@Test
	public void asyncJobEndsByCallbackOrTimeout(){
		Recorder recorder =new Recorder();
		workbench.registerJobEventListener(recorder);
		PollingJob answering =new PollingJob(3);
		PollingJob silent =new PollingJob(Integer.MAX_VALUE);
		PollingJob throwing =new PollingJob(-1);
		workbench.schedule(answering);
		workbench.schedule(silent);
		workbench.schedule(throwing);
		Poll.until("three ends", () ->recorder.ends.size() ==3);
		assertEquals(JobStatus.ENDED_SUCCESS, workbench.getJobStatus(answering.getID()));
		assertEquals(3, workbench.getResult(answering.getID()));
		assertEquals(JobStatus.ENDED_ERROR, workbench.getJobStatus(silent.getID()));
		// Finds silent's end event by identity to read its error message.
		JobEvent end =recorder.ends.stream().filter(event ->event.getJob() ==silent).findFirst().get();
		assertEquals("Callback Timeout..", end.getErrorMessage());
		assertEquals(JobStatus.ENDED_ERROR, workbench.getJobStatus(throwing.getID()));
	}

	@Test
	public void stoppedAsyncJobStaysStopped() throws InterruptedException{
		PollingJob job =new PollingJob(Integer.MAX_VALUE);
		// A long timeout so that only the stop, not the timeout, can end this job.
		job.setTimeout(10000);
		workbench.schedule(job);
		Poll.until("the callback polled", () ->job.checker !=null);
		job.stop();
		// Setting answerAt to 0 makes the next poll answer successfully, so the assertions show
		// that a later answer does not overturn the stop and that the polling thread still exits.
		job.answerAt =0;
		job.checker.join(10000);
		assertFalse(job.checker.isAlive());
		assertEquals(JobStatus.STOPPED, job.getStatus());
		// The job object reports STOPPED while the workbench no longer knows the id.
		assertEquals(JobStatus.UNKNOWN, workbench.getJobStatus(job.getID()));
	}

	@Test
	public void listenerHearsEachEventAndTheEnd(){
		Recorder recorder =new Recorder();
		workbench.registerJobEventListener(recorder);
		String id =workbench.schedule(sum(2, 3));
		Poll.until("the end event", () ->recorder.ends.size() ==1);
		// Events are recorded as "id STATUS", expected in the order WAITING, STARTED,
		// ENDED_SUCCESS.
		assertEquals(List.of(id +" WAITING", id +" STARTED", id +" ENDED_SUCCESS"), recorder.events);
		assertEquals(5, recorder.ends.get(0).getResult());
	}

	@Test
	public void preferredThreadCountLimitsRunningJobs(){
		// With one preferred thread, only jobs[0] runs and the other four wait in the order they
		// were scheduled.
		workbench.setPreferredThreadCount(1);
		Job[] jobs =new Job[5];
		for(int inx =0; inx <jobs.length; inx++){
			jobs[inx] =blocked(latch);
			workbench.schedule(jobs[inx]);
		}
		Poll.until("one running", () ->workbench.getProcessingJobsCount() ==1);
		assertEquals(4, workbench.getWaitingJobsCount());
		assertArrayEquals(new Job[]{jobs[0]}, workbench.getAllProcessingJobs());
		assertEquals(List.of(jobs).subList(1, 5), List.of(workbench.getAllWaitingJobs()));
		assertTrue(workbench.isBusy());

		// Raising the count starts one more waiting job without any job ending: 2 running and 3
		// waiting.
		workbench.setPreferredThreadCount(2);
		Poll.until("two running", () ->workbench.getProcessingJobsCount() ==2);
		assertEquals(3, workbench.getWaitingJobsCount());
		assertFalse(workbench.isBusy());

		latch.countDown();
		Poll.until("all ended", () ->workbench.getEndedJobsCount() ==5);
		assertEquals(0, workbench.getProcessingJobsCount());
		assertEquals(5, workbench.getAllEndedJobs().length);
	}

	@Test
	public void endedJobsAgeOutAboveTheCountOnceOld(){
		// With a count of 2 and a timeout of 50, two ended jobs older than 50 are expected to be
		// removed once a third is scheduled, so the ended count drops from 2 to 1.
		workbench.setAgingOutJobCount(2);
		workbench.setAgingOutJobTimeout(50);
		Job first =sum(1, 1);
		Job second =sum(1, 2);
		workbench.schedule(first);
		workbench.schedule(second);
		Poll.until("two ended", () ->workbench.getEndedJobsCount() ==2);
		// Waits until more than 50 has passed since the later of the two end times, so both count
		// as old.
		Poll.until("both old", () ->System.currentTimeMillis() -Math.max(first.getEndTime(), second.getEndTime()) >50);
		Job third =sum(1, 3);
		workbench.schedule(third);
		Poll.until("the old two aged out", () ->workbench.getEndedJobsCount() ==1);
		assertEquals(JobStatus.ENDED_SUCCESS, workbench.getJobStatus(third.getID()));
		assertEquals(JobStatus.UNKNOWN, workbench.getJobStatus(first.getID()));
	}

	@Test
	public void unscheduleRemovesWaitingAndEndedJobs(){
		Job ended =sum(1, 1);
		workbench.schedule(ended);
		awaitEnded(ended);
		// The limit is set only after the first job ends, so the blocked job takes the only slot
		// and "waiting" stays queued.
		workbench.setPreferredThreadCount(1);
		workbench.schedule(blocked(latch));
		Job waiting =sum(2, 2);
		workbench.schedule(waiting);
		Poll.until("one running", () ->workbench.getProcessingJobsCount() ==1);

		// Unscheduling clears both the waiting and the ended list; the blocked running job is in
		// neither count.
		workbench.unschedule(waiting.getID());
		workbench.unschedule(ended.getID());
		assertEquals(0, workbench.getWaitingJobsCount());
		assertEquals(0, workbench.getEndedJobsCount());
	}

	@Test
	public void restartedWorkbenchRunsJobs(){
		workbench.restart();
		String id =workbench.schedule(sum(1, 2));
		Poll.until("the job's end", () ->workbench.getJobStatus(id).equals(JobStatus.ENDED_SUCCESS));
	}

	@Test
	public void stoppedOrUnscheduledJobFreesItsSlot(){
		// Trace: first and second fill the two slots while third and quick wait. Stopping first
		// lets third start, and unscheduling the running second frees the slot that quick takes.
		// Only third is left processing.
		workbench.setPreferredThreadCount(2);
		Job first =blocked(latch);
		Job second =blocked(latch);
		Job third =blocked(latch);
		Job quick =sum(3, 4);
		workbench.schedule(first);
		workbench.schedule(second);
		workbench.schedule(third);
		workbench.schedule(quick);
		Poll.until("two running", () ->workbench.getProcessingJobsCount() ==2);

		first.stop();
		Poll.until("the third running", () ->List.of(workbench.getAllProcessingJobs()).contains(third));
		workbench.unschedule(second.getID());
		awaitEnded(quick);
		assertEquals(JobStatus.ENDED_SUCCESS, workbench.getJobStatus(quick.getID()));
		assertArrayEquals(new Job[]{third}, workbench.getAllProcessingJobs());
	}

	@Test
	public void higherPriorityOfTwoWaitingRunsFirst(){
		// The blocker holds the single slot, so low and high both queue behind it. After the
		// release, high is expected to start first even though it was scheduled second; the
		// started list records the order in which execute was entered.
		workbench.setPreferredThreadCount(1);
		List<Job> started =Collections.synchronizedList(new ArrayList<Job>());
		workbench.schedule(blocked(latch));
		Poll.until("the blocker running", () ->workbench.getProcessingJobsCount() ==1);
		TestJobs.SumJob low =sum(1, 1);
		TestJobs.SumJob high =sum(2, 2);
		low.setPriority(JobPriority.LOW);
		high.setPriority(JobPriority.HIGH);
		low.started =started;
		high.started =started;
		workbench.schedule(low);
		workbench.schedule(high);

		latch.countDown();
		Poll.until("both ended", () ->workbench.getEndedJobsCount() ==3);
		assertEquals(List.of(high, low), started);
	}

	@Test
	public void everyJobsEndIsSeen(){
		// An unlimited aging count keeps all 3000 ended jobs, so the ended count can reach
		// jobs.size().
		workbench.setAgingOutJobCount(Integer.MAX_VALUE);
		workbench.setLoggingEabled(false);
		List<Job> jobs =new ArrayList<Job>();
		try{
			for(int inx =0; inx <3000; inx++){
				jobs.add(sum(inx, 1));
				workbench.schedule(jobs.get(inx));
			}
			Poll.until("all ended", () ->workbench.getEndedJobsCount() ==jobs.size());
		}finally{
			// Logging is turned back on in finally even when the wait fails, because the setting
			// would otherwise carry into later tests.
			workbench.setLoggingEabled(true);
		}
		assertEquals(0, workbench.getProcessingJobsCount());
		// Checks each job object's own status, not just the count.
		for(Job job:jobs){
			assertEquals(JobStatus.ENDED_SUCCESS, job.getStatus());
		}
	}
}
