package caramel.macch.scheduler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Jobs of the tests' own.
 */
class TestJobs {

	/**
	 * Adds its parameters "a" and "b"; fails without "b", and throws an unchecked exception without
	 * "a"; waits for its latch first if given one.
	 */
	static class SumJob extends AbstractJob{
		CountDownLatch latch;
		List<Job> started;

		protected JobResult execute() throws WorkbenchException{
			if(started !=null){
				started.add(this);
			}
			try{
				if(latch !=null){
					latch.await();
				}
			}catch(InterruptedException e){
				throw new WorkbenchException(e);
			}
			Integer a =(Integer)getParameter("a");
			Integer b =(Integer)getParameter("b");
			if(b ==null){
				throw new WorkbenchException("b is missing");
			}
			JobResult result =new JobResult(true);
			result.setResult(a +b);
			result.setResultString(a +"+" +b +"=" +(a +b));
			return result;
		}

		protected void preStop(){
		}

		protected void preForceStop(){
		}
	}

	static SumJob sum(int a, int b){
		SumJob job =new SumJob();
		job.addParameter("a", a);
		job.addParameter("b", b);
		return job;
	}

	static SumJob blocked(CountDownLatch latch){
		SumJob job =sum(1, 1);
		job.latch =latch;
		return job;
	}
}
