package caramel.macch.scheduler;

import caramel.macch.scheduler.event.JobEventListener;
import caramel.macch.scheduler.monitor.ResourceStatus;

/**
 * The Workbench Interface - Main interface for scheduling Jobs and monitoring their execution
 *
 */
public interface Workbench extends Logging
{
	/**
	 * Schedules a job for execution
	 * 
	 * @param job The job which needs to be scheduled
	 * 
	 * @return The ID of the scheduled job
	 */
	public String schedule(Job job);
	
	/**
	 * Unschedules a previously scheduled job. Unschedule will be successful if the job is waiting for execution. 
	 * If the job is currently being executed or not yet scheduled, it would not be unscheduled. 
	 * 
	 * @param jobID The ID of the job
	 */
	public void unschedule(String jobID);
	
	/**
	 * Shutsdown the workbench
	 */
	public void shutdown();
	
	/**
	 * Restarts the workbench
	 */
	public void restart();
	
	/**
	 * Get the result of a Job
	 * 
	 * @param jobID The ID of the job
	 * @return Result of the Job 
	 */
	public Object getResult(String jobID);
	
	/**
	 * Get the result of a Job in string format
	 * 
	 * @param jobID The ID of the Job
	 * @return Result in string format
	 */
	public String getResultString(String jobID);
	
	/**
	 * @param jobID The ID of the Job
	 * @return True if the Job is executed successfully
	 */
	public boolean isResultSuccessful(String jobID);
	
	/**
	 * Get the last known status of a particular job
	 * 
	 * @param jobID The ID of the Job
	 * @return The last known status of the job
	 */
	public JobStatus getJobStatus(String jobID);
	
	/**
	 * Register a singleton JobEventListener for all Jobs.
	 * 
	 * @param jobEventListener The job event listener
	 */
	public void registerJobEventListener(JobEventListener jobEventListener);
	
	/**
	 * Set the preferred thread count for the Workbench
	 * 
	 * @param threadCount The thread count that needs to be allocated to the Workbench
	 */
	public void setPreferredThreadCount(int threadCount);
	
	/**
	 * Set the Jobs count that needs to be removed at one time from the Ended Jobs List.
	 * 
	 * @param count The Jobs count
	 */
	public void setAgingOutJobCount(int count);
	
	/**
	 * Set the timeout time to remove the Jobs from the ended jobs list.
	 * 
	 * @param timeout The nubmer of millseconds which is used to check the timeout
	 */
	public void setAgingOutJobTimeout(int timeout);
	
	/**
	 * To start the resource optimization process i.e. change the number of threads based on the available CPU cores and free memory amount
	 * 
	 * @param percentageCPULimit The percentage of CPU available.
	 * @param memoryLimitMB The amount of RAM available
	 */
	public void startResourceOptimazation(int percentageCPULimit, int memoryLimitMB);
	
	/**
	 * To stop the resource optimization process
	 */
	public void stopResourceOptimization();
	
	/**
	 * Get all jobs which are scheduled but waiting to be executed
	 * 
	 * @return All waiting jobs
	 */
	public Job[] getAllWaitingJobs();
	
	/**
	 * Get all jobs which are scheduled and executing
	 * 
	 * @return All Jobs which are being executed
	 */
	public Job[] getAllProcessingJobs();
	
	/**
	 * Get all jobs which are finished executing. 
	 * 
	 * @return All Jobs which have finished executing
	 */
	public Job[] getAllEndedJobs();
	
	/**
	 * Get all waiting job count
	 * 
	 * @return The Job count  of all waiting Jobs
	 */
	public int getWaitingJobsCount();
	
	/**
	 * Get the currently processing Jobs count
	 * 
	 * @return The  count of all Jobs which are being executed
	 */
	public int getProcessingJobsCount();
	
	/**
	 * Get the Job count which have finished excuting.
	 * 
	 * @return The Job count which have finished executing
	 */
	public int getEndedJobsCount();
	
	/**
	 * Get the resource status to inspect the current status of the resources such as CPU & Memory Usage
	 * 
	 * @return The resource status
	 */
	public ResourceStatus getResourceStatus();
	
	/**
	 * @return True if the Workbench is busy.
	 */
	public boolean isBusy();
}
