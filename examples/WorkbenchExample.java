/*
 * Builds four PowerJob instances from base/power pairs and schedules each one on a single
 * DefaultWorkbench, keeping the id that schedule returns. It then polls the ended-job count every
 * 20 ms for up to ten seconds and prints each job's status, result and result string, looked up by
 * those ids. PowerJob multiplies in a loop, so the {7, 0} pair gives 1 because the loop never
 * runs, and the {5, -1} pair is the one that throws.
 */
import caramel.macch.scheduler.AbstractJob;
import caramel.macch.scheduler.DefaultWorkbench;
import caramel.macch.scheduler.JobResult;
import caramel.macch.scheduler.JobStatus;
import caramel.macch.scheduler.WorkbenchException;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedules a few jobs on a DefaultWorkbench, waits for their ends and prints what they gave.
 */
public class WorkbenchExample {

	/** Raises its "base" parameter to its "power" parameter; a negative power fails. */
	static class PowerJob extends AbstractJob{
		/**
		 * Both parameters are unboxed straight to int, so a missing parameter raises
		 * NullPointerException here rather than WorkbenchException.
		 */
		protected JobResult execute() throws WorkbenchException{
			int base =(Integer)getParameter("base");
			int power =(Integer)getParameter("power");
			if(power <0){
				throw new WorkbenchException("negative power " +power);
			}
			// A long accumulator lets larger results fit, for example 2^10 = 1024 after ten
			// multiplications, but a product past the long range wraps silently.
			long value =1;
			for(int inx =0; inx <power; inx++){
				value *=base;
			}
			JobResult result =new JobResult(true);
			result.setResult(value);
			result.setResultString(base +"^" +power +" = " +value);
			return result;
		}

		protected void preStop(){
		}

		protected void preForceStop(){
		}
	}

	public static void main(String[] args) throws InterruptedException{
		DefaultWorkbench workbench =new DefaultWorkbench();
		workbench.setLoggingEabled(false);
		List<String> ids =new ArrayList<String>();
		// Each pair is {base, power}.
		int[][] inputs ={{2, 10}, {3, 4}, {7, 0}, {5, -1}};
		for(int[] input:inputs){
			PowerJob job =new PowerJob();
			job.addParameter("base", input[0]);
			job.addParameter("power", input[1]);
			ids.add(workbench.schedule(job));
		}
		// The deadline bounds the wait, so a job that never ends cannot hold main forever;
		// printing then goes ahead with whatever state each job has reached.
		long deadline =System.currentTimeMillis() +10000;
		while(workbench.getEndedJobsCount() <ids.size() && System.currentTimeMillis() <deadline){
			Thread.sleep(20);
		}
		for(String id:ids){
			JobStatus status =workbench.getJobStatus(id);
			System.out.println(id +": " +status +", result " +workbench.getResult(id) +
					", result string " +workbench.getResultString(id));
		}
		workbench.shutdown();
	}
}
