package caramel.macch.scheduler;

import caramel.macch.scheduler.event.JobEvent;
import caramel.macch.scheduler.event.JobEventListener;
import caramel.macch.scheduler.logging.Logger;
import caramel.macch.scheduler.logging.LoggerFactory;
import caramel.macch.scheduler.monitor.ResourceMonitor;
import caramel.macch.scheduler.monitor.ResourceStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * DefaultWorkbench
 * 
 *Simple WorkBeach
 */
public class DefaultWorkbench implements JobEventListener, Workbench{
	static final int DEFAULT_PREFERRED_THREAD_COUNT =4;
	static final int DEFAULT_AGING_OUT_JOB_COUNT =20;
	/**
	 * 18000 ms is 18 s, measured against each job's endTime.
	 */
	static final int DEFAULT_AGING_OUT_JOB_TIMEOUT =18000;
	
	static protected Logger logger; 
	/*lists for job queue*/
	protected List<Job> waitingJobs =Collections.synchronizedList(new ArrayList<Job>());
	/*jobs currently running*/
	protected Map<String,Job> processingJobs= Collections.synchronizedMap(new HashMap<String,Job>());
	/*jobs currently ended*/
	protected Map<String,Job> endedJobs = Collections.synchronizedMap(new HashMap<String,Job>());
	/*handler handling thread*/
	protected JobHandler handler;
	/*registered event listeners*/
	protected List<JobEventListener> listeners= Collections.synchronizedList(new ArrayList<JobEventListener>());
    /*preferred number of thread that user set*/
	protected int preferredThreadCount =DEFAULT_PREFERRED_THREAD_COUNT;
	/*if there come more than this number of ended job, then age out the ended jobs*/
	protected int agingOutJobsCount =DEFAULT_AGING_OUT_JOB_COUNT;
	/*if ended job's ended time exceeds this timeout value, age them out*/
	protected int agingOutJobTimeout =DEFAULT_AGING_OUT_JOB_TIMEOUT;
	
	/*resource monitor instance*/
	protected ResourceMonitor resourceMonitor;
	/*resource optimization flag*/
	protected boolean resourceOptimizationOn = false;
	/**
	 * Static, so the counts are shared across all workbench instances; they appear only in log
	 * messages.
	 */
	static long scheduled =0;
	static long unscheduled =0;
	
	public DefaultWorkbench(){
		/*start handler*/
		initialize();
	}
	
	private void initialize(){
		if(handler==null){
			handler = new JobHandler();
			/*start handler*/
			handler.start();
		}
		// The constructor runs with the flag off, so the monitor is started here only by a restart
		// after startResourceOptimazation, which created it with its thresholds.
		if(resourceOptimizationOn && resourceMonitor !=null){
			resourceMonitor.start();
		}
		
		/*ok ready to proceed*/
		logger=LoggerFactory.getLogger(getClass());
		logger.info(new StringBuilder(getClass().getSimpleName()).
				append(" has been initialzed..").toString());
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#schedule(caramel.macch.scheduler.Job)
	 */
	public String schedule(Job job){
		// Replaces any listener already set on the job, since a job holds just one.
		job.addJobEventListener(this);
		waitingJobs.add(job);
		logger.debug(new StringBuilder("A Job(").append(++scheduled).append(")").append(job).
				     append(" is scheduled successully..").toString());
		// Wakes the handler if it is waiting on waitingJobs. notify requires holding that lock.
		synchronized(waitingJobs){
			waitingJobs.notify();
		}
	    return job.getID();
	}
	
	/*
	 * checks if idle
	 */
	private boolean isIdle(){
		boolean idle =false; 
		// With a monitor present, its verdict alone decides; the processing count is ignored.
		if(resourceOptimizationOn && resourceMonitor !=null){
			if(resourceMonitor.isIdle()){
				idle =true;
			}
			
		}else if(processingJobs.size() < preferredThreadCount){
			//system need configurations to give real idle..
			idle = true;
		}
		
		return idle;
	}
	/**
	 * start process
	 */
	private void startProcess(){
		if(!isIdle()){
			return;
		}
		Job  job =null;
		Job  secondJob =null;
		synchronized(waitingJobs){
			if(waitingJobs.size() >0){
				if(processingJobs.size() < preferredThreadCount){
					// The priority check runs with two or more waiting; with one, the head is
					// taken. A tie keeps the head. Example: [NORMAL, HIGH, LOW] removes HIGH.
					if(waitingJobs.size() >=2){
						/*check the priority of the first two jobs*/
						job = waitingJobs.get(0);
						secondJob =waitingJobs.get(1);
						/*higher value means higher priority*/
						if(job.getPriority().getValue() >=
						    secondJob.getPriority().getValue()){
							job =waitingJobs.remove(0);
						}else{
							job =waitingJobs.remove(1);
						}
					}else{
						job =waitingJobs.remove(0);
					}
				}else{
					// Reached when the monitor reports idle while processing is already at or
					// above the preferred count.
					job =waitingJobs.remove(0);
				}
			}
		}
		if(job !=null){
			// Registered before start, so the end event that removes it always finds it.
			processingJobs.put(job.getID(),job);
			/*start job*/
			job.start();
		}
		synchronized(waitingJobs){
			waitingJobs.notifyAll();
		}
	}
	
	/**
	 * to take out the queue and hand it's work
	 * 
	 */
	class JobHandler extends Thread{
		
		/*flag describing handler is on going*/
		boolean onGoing =true;
		
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run(){
			// The 500 ms wait bounds the delay if a notify arrives while the handler is not
			// waiting.
			while(onGoing){
				if(!isJobsWaiting()){
					try{
						/*wait up to half a second*/
						synchronized(waitingJobs){
							waitingJobs.wait(500);
						}
					}catch (InterruptedException e) {
						/*do nothing, proceed next*/
					}
				}
				if(isJobsWaiting()){
					startProcess();
				}
			}
		}
		
		/**
		 * to terminate
		 */
		public void terminate(){
			onGoing =false;
			// The interrupt breaks the handler out of its wait so the loop sees the flag promptly.
			interrupt();
		}
	}
	
	/**
	 * @see caramel.macch.scheduler.event.JobEventListener#jobEventFired(caramel.macch.scheduler.event.JobEvent)
	 */
	public void jobEventFired(JobEvent event) {
		// ENDED_ERROR has no break and falls into ENDED_SUCCESS, so both end statuses move the job
		// to endedJobs. STOPPED only frees the job's processing slot.
		switch(event.getStatus().getValue()){
			case(JobStatus.STOPPED_VALUE):{
				processingJobs.remove(event.getID());
				break;
			}
			case(JobStatus.ENDED_ERROR_VALUE):{
				logger.debug(new StringBuilder("A Job ").
						         append(event.getJob()).
						         append(" ended with errors ").toString());
			}
			case(JobStatus.ENDED_SUCCESS_VALUE):{
				/*move from processing queue to ended queue*/
				processingJobs.remove(event.getID());
				/*inform processing job removal*/
				synchronized(processingJobs){processingJobs.notify();
				}
				
				/*add to ended queue*/
				endedJobs.put(event.getID(),event.getJob());
				
				/*informing*/
				synchronized(endedJobs){
					endedJobs.notify();
				}
				
				/*check jobs aging*/
				ageEndedJobs();
				break;
			}
		}
		/*inform event listener that event occurs*/
		synchronized(listeners){
			for(JobEventListener listener:listeners){
				listener.jobEventFired(event);
			}
		}
	}
	
	/**
	 * @see caramel.macch.scheduler.event.JobEventListener#jobEneded(caramel.macch.scheduler.event.JobEvent)
	 */
	public void jobEneded(JobEvent event){
		/*
		 * informing registered listeners..
		 */
		synchronized(listeners){
			for(JobEventListener listener:listeners){
				listener.jobEneded(event);
			}
		}
	}
	
	/**
	 * if exceeds predefined value, time values is too old
	 */
	private void ageEndedJobs(){
		long current;
		List<String> agedJobs = new ArrayList<String>();
		// Aging starts only above the count, and then removes only jobs older than the timeout.
		// With 21 jobs all ended within 18 s, none go.
		if(endedJobs.size()<=agingOutJobsCount){
			return;
		}
		current =System.currentTimeMillis();
		// Iterating a synchronizedMap view requires holding its lock. Removal is deferred to a
		// second loop so the iteration is not modified.
		synchronized(endedJobs){
			for(Job job:endedJobs.values()){
				if( (current - job.getEndTime()) >agingOutJobTimeout){
					/*that is too old*/
					agedJobs.add(job.getID());
				}
			}
		}
		/*now really take out aged jobs..*/
		Job job = null;
		for(String id:agedJobs){
			job= endedJobs.remove(id);
			logger.debug(new StringBuilder("An old Job ").append(job).
					                  append("  aged out..").toString());
		}
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#shutdown()
	 */
	public void shutdown() {
		
		if(handler !=null){
			handler.terminate();
			handler =null;
		}
		
		/*resource monitor stop child thread*/
		if(resourceMonitor!=null){
			resourceMonitor.stop();
		}
		// forceStop fires STOPPED, which removes the job from processingJobs, so the loop runs over
		// a copy. Waiting jobs are cleared too, whether or not any job was processing.
		if(processingJobs.size() >0){
			synchronized(processingJobs){
				for(Job job:getAllProcessingJobs()){
					job.forceStop();
				}
                processingJobs.clear();
			}
		}
		waitingJobs.clear();
		logger.info(new StringBuilder(getClass().getName()).append(" is now shutdowned..").toString());
	}

	/**
	 * unregister a job
	 */
	public void unschedule(String jobID) {
		Job job=null;
		logger.debug(new StringBuilder("A Job(").append(++unscheduled).append(")").append(jobID).
			     append(" is unscheduled successully..").toString());
		if(processingJobs.size() >0){
	    	synchronized(processingJobs){
		        for(Job candidate:getAllProcessingJobs()){
		    	    /*find a case*/
		    	   if(jobID.equals(candidate.getID())){
		    		   /*found, now disconnect a job*/
		    		   candidate.forceStop();
		    		   job= candidate;
		    	   }
		        }
	    	}
        }
		// An ID found among ended jobs ends the search here.
		if(endedJobs.remove(jobID)!=null){return;}
		if(waitingJobs.size() >0){
	    	synchronized(waitingJobs){
		        for(Job candidate:waitingJobs){
		    	    /*find a case*/
		    	   if(jobID.equals(candidate.getID())){
		    		   /*found, now disconnect a job*/
		    		   candidate.forceStop();
		    		   job= candidate;
		    	   }
		        }
	    	}
			
		}
		// Removal relies on Job.equals, which AbstractJob bases on the ID.
		if(waitingJobs.remove(job)){return;}
		if(endedJobs.size() >0){
	    	synchronized(endedJobs){
		        for(Job candidate:endedJobs.values()){
		    	    /*find a case*/
		    	   if(jobID.equals(candidate.getID())){
		    		   /*found, now disconnect a job*/
		    		   candidate.forceStop();
		    		   job= candidate;
		    	   }
		        }
	    	}
		}
		
		endedJobs.remove(jobID);
		
		
	}
	
	/**
	 * ask the queue about if anything is waiting
	 * 
	 * @return
	 */
	private synchronized boolean isJobsWaiting(){
		if(waitingJobs.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#getResult(java.lang.String)
	 */
	public synchronized Object getResult(String jobID) {
		// Only ended jobs give a result. Waiting, processing, aged-out and unknown IDs give null.
		Job job =endedJobs.get(jobID);
		if(job !=null){
			return job.getResult();
		}
		return null;
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#getResultString(java.lang.String)
	 */
	public synchronized String getResultString(String jobID) {
		Job job =endedJobs.get(jobID);
		if(job !=null){
			return job.getResultString();
		}
		return null;
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#getJobStatus(java.lang.String)
	 */
	public synchronized JobStatus getJobStatus(String jobID) {
		/*if not ended, who knows the status?..*/
		Job job =endedJobs.get(jobID);
		if(job !=null){
			return job.getStatus();
		}
		// Waiting, processing and aged-out jobs all report UNKNOWN.
		return JobStatus.UNKNOWN;
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#registerJobEventListener(caramel.macch.scheduler.event.JobEventListener)
	 */
	public void registerJobEventListener(JobEventListener listener){
		synchronized(listeners){
			listeners.add(listener);
		}
	}

	/**
	 * @return  preferredThreadCount
	 */
	public int getPreferredThreadCount(){
		return preferredThreadCount;
	}
	/**
	 * @see caramel.macch.scheduler.Workbench#setPreferredThreadCount(int)
	 */
	public void setPreferredThreadCount(int preferredThreadCount) {
		this.preferredThreadCount =preferredThreadCount;
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#isResultSuccessful(java.lang.String)
	 */
	public synchronized boolean isResultSuccessful(String jobID) {
		Job job =endedJobs.get(jobID);
		if(job !=null){
			return job.isSuccessful();
		}
		return false;
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#restart()
	 */
	public void restart(){
		/*1. shutdown*/
		/*2. initialize*/
		logger.info(new StringBuilder(getClass().getName()).
						append(" is trying to restart..").toString());
		
		/*stop stuffs*/shutdown();
		/*reinitialize*/initialize();
	}
	
	/**
	 * return array of ended jobs
	 */
	public Job[] getAllEndedJobs() {
		// The array size is only a hint; toArray allocates a new array if the map changed size in
		// between.
		return endedJobs.values().toArray(new Job[endedJobs.size()]);
	}

	/**
	 * return array of processing jobs
	 */
	public Job[]  getAllProcessingJobs() {
		return processingJobs.values().toArray(new Job[processingJobs.size()]);
	}

	/**
	 * return array of waiting jobs
	 */
	public Job[] getAllWaitingJobs() {
		return waitingJobs.toArray(new Job[waitingJobs.size()]);
	}

	/**
	 * @return the size of waiting jobs
	 */
	public int getWaitingJobsCount() {
		return waitingJobs.size();
	}

	/**
	 * @return the size of processing jobs
	 */
	public int getProcessingJobsCount() {
		return processingJobs.size();
	}

	/**
	 * @return the size of finished jobs
	 */
	public int getEndedJobsCount() {
		return endedJobs.size();
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#setAgingOutJobCount(int)
	 */

	public void setAgingOutJobCount(int agingOutJobsCount) {
		this.agingOutJobsCount =agingOutJobsCount;
	}

	/**
	 * @see caramel.macch.scheduler.Workbench#setAgingOutJobTimeout(int)
	 */
	public void setAgingOutJobTimeout(int agingOutJobTimeout) {
		this.agingOutJobTimeout =agingOutJobTimeout;
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#getResourceStatus()
	 */
	public ResourceStatus getResourceStatus(){
		if(resourceMonitor ==null){
			/*default status.. meaning empty*/
			return new ResourceStatus();
		}
		
		return resourceMonitor.getResourceStatus();
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#startResourceOptimazation(int,int)
	 */
	
	public void startResourceOptimazation(int cpuThreshholdPercent,
										  int memoryThreshholdRemaining){
		resourceOptimizationOn = true;
		if(resourceMonitor == null){
			resourceMonitor = new ResourceMonitor();
		}
		resourceMonitor.setCpuThreshholdPercent(cpuThreshholdPercent);
		resourceMonitor.setMemoryThreshholdRemaining(memoryThreshholdRemaining);
		resourceMonitor.start();
	}
 
	/**
	 * @see caramel.macch.scheduler.Workbench#stopResourceOptimization()
	 */
	public void stopResourceOptimization(){
		resourceOptimizationOn = false;
		if(resourceMonitor != null){
			resourceMonitor.stop();
		}
	}
	
	/**
	 * enable disable logging
	 */
	public void setLoggingEabled(boolean enabled){
		logger.setLoggingEabled(enabled);
	}
	
	/**
	 * configure
	 */
	public void configureLogging(String configFilename){
		logger.configureLogging(configFilename);
	}
	
	/**
	 * sets logging level
	 */
	public void setLogLevel(Level level){
		logger.setLogLevel(level);
	}
	
	/**
	 * @see caramel.macch.scheduler.Workbench#isBusy()
	 */
	public boolean isBusy(){
		// For example, a preferred count of 4 means busy above 12 waiting jobs.
		if(waitingJobs.size() >(preferredThreadCount*3)){
			return true;
		}
		return false;
	}
}
