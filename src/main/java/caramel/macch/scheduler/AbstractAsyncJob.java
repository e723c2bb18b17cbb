package caramel.macch.scheduler;

/**
 * AbstractAsyncJob
 * 
 */
public abstract class AbstractAsyncJob extends AbstractJob{
	
	boolean asynchronous= true;
	
	/**
	 * 180000 ms is 180 s. The checker gives up once the intervals it has slept add up to this.
	 */
	long timeout =180000L;
	long asyncCheckInterval = 100L;
	long asyncCheckStart;
	
	public AbstractAsyncJob(){
		
	}
	
	/**
	 * @param asynchronous
	 */
	public AbstractAsyncJob(boolean asynchronous, 
	                        long asyncCheckInterval,long timeout){
		this.asynchronous = asynchronous;
		this.asyncCheckInterval = asyncCheckInterval;
		this.timeout = timeout;
	}
	
	
	/**
	 * @see caramel.macch.scheduler.AbstractJob#initialize()
	 */
	@Override
	protected void initialize(){
		// Replaces the base initialize rather than extending it, so the shared logger is not
		// assigned on this path. This runs from the AbstractJob constructor, before this class's
		// constructor body sets its fields.
		worker =new AsyncWorker();
	}
	
	/**
	* start call back checking separate thread
    */
	private void checkAsyncResult(){
		AsyncChecker checker = new AsyncChecker();
		checker.start();
	}
	
    /**
     * try to call back a asynchronized job
     * @return
     */
    public abstract JobResult callback();
	

    /**
     * @see caramel.macch.scheduler.Job#setTimeout(long)
     */
    @Override
    public void setTimeout(long timeout){
    	this.timeout = timeout;
    }
    
    /**
     * @see caramel.macch.scheduler.Job#setAsyncCheckInterval(long)
     */
    @Override
    public void setAsyncCheckInterval(long asyncCheckInterval){
    	this.asyncCheckInterval = asyncCheckInterval;
    }
    
	public void setAsynchronous(boolean asynchronous){
		this.asynchronous = asynchronous;
	}
	
	/**
	 * Worker dedicated to start call back process
	 * 
	 */
	public class AsyncWorker extends Worker{
		
		/**
		 * @see caramel.macch.scheduler.AbstractJob.Worker#run()
		 */
		public void run(){
			status=JobStatus.STARTED;
			//tell listeners thet job has been started..
			fireEvent();
			try{
				startTime =System.currentTimeMillis();
				JobResult jobResult= execute();
				if(asynchronous){
					// In asynchronous mode the value returned by execute() is not used. The result
					// comes from callback() on a separate thread, and this worker returns with the
					// status still STARTED.
					checkAsyncResult();
				}else{
					setJobResult(jobResult);
					status= JobStatus.ENDED_SUCCESS;
					endTime=System.currentTimeMillis();
					fireEvent();
				}
			}catch(WorkbenchException | RuntimeException e){
				status= JobStatus.ENDED_ERROR;
				setJobResult(new JobResult(false));
				endTime=System.currentTimeMillis();
				fireErrorEvent(e);
			}
		}
		
	}
	
	/**
	 * Checker dedicated to check the job completed 
	 * Eventually if the timeout has reached, whole job is failed.
	 * 
	 *@see java.lang.Runnable#run()
	 */
	public class AsyncChecker extends Thread{
		
		/**
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			boolean timeouted = true;
			long checkTime = 0;
			JobResult jobResult = null;
			// checkTime counts only sleep intervals, not time spent inside callback(). With 100 ms
			// and 180000 ms that allows at most 1800 polls. A stop of the job ends the checking.
			while(checkTime < timeout && status != JobStatus.STOPPED){
				try{
					Thread.sleep(asyncCheckInterval);
					checkTime +=asyncCheckInterval;    	     				
					jobResult = callback();
					// Any non-null result ends the job as ENDED_SUCCESS, even if its own
					// successful flag is false, unless the job was stopped meanwhile.
					if(jobResult == null || status == JobStatus.STOPPED){
						//job still remains;
						continue;
					}
					setJobResult(jobResult);
					status= JobStatus.ENDED_SUCCESS;
					endTime =System.currentTimeMillis();
					fireEvent();
					timeouted = false;
					break;
				}catch(InterruptedException e){
					// An interrupted sleep throws before checkTime grows, so it does not count
					// toward the timeout.
					continue;
				}catch(RuntimeException e){
					status= JobStatus.ENDED_ERROR;
					setJobResult(new JobResult(false));
					endTime=System.currentTimeMillis();
					fireErrorEvent(e);
					timeouted = false;
					break;
				}
			}
			if(timeouted && status != JobStatus.STOPPED){
				status= JobStatus.ENDED_ERROR;
				setJobResult(new JobResult(false));
				endTime=System.currentTimeMillis();
				fireErrorEvent(new WorkbenchException("Callback Timeout.."));
			}
		}
	}
}
