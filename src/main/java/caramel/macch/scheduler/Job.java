package caramel.macch.scheduler;

import caramel.macch.scheduler.event.JobEventListener;

import java.io.Serializable;
import java.util.Map;

/**
 * Job
 * 
 * Basic unit of a workbench
 */
public interface Job extends Serializable{
	
	
	
	
	/**
	 * @return the id of the job
	 */
	public String getID();
	
	/**
	 * start the job
	 */
	public void start();
	
	/**
	 * stop whole process
	 */
	public void stop();
	
	
	
	/**
	 * forceStop the job
	 */
	public void forceStop();
	
	/**
	 * get the status of the job
	 */
	public JobStatus getStatus();
	
	/**
	 * @return the priority of the job
	 */
	public JobPriority getPriority();
	
	/**
	 * sets the priority
	 */
	public void setPriority(JobPriority jobPriority);
	
	/**
	 * @return the scheduled time in long type
	 */
	public long getSchduledTime();
	
	
	
	/**
	 * @return the starttime inn long type
	 */
	public long getStartTime();
	
	/**
	 * @return the endtime in long type
	 */
	public long getEndTime();
	
	
	
	/**
	 * @return the elapsed time of the job
	 */
	public long getElapsedTime();
	
	
	
	/**
	 * @return waiting time this job experienced
	 */
	public long getWaitingTime();
	
	/**
	 * add job event listener
	 * @param listener
	 */
	public void addJobEventListener(JobEventListener listener);
	
	/**
	 * @return the result string  of the job
	 */
	public String getResultString();
	
	/**
	 * @return the object  result of the job
	 */
	public Object getResult();
	
	/**
	 * @return if the job is finished successully will return true otherwise false
	 */
	public boolean isSuccessful();
	
	/**
	 * call for the jobs to set result paired with performing result
	 * @param result to store
	 */
	public void setJobResult(JobResult result);
	
	/**
	 * called by ether wb to getresult
	 * @return
	 */
	public JobResult getJobResult();
	
	/**
	 * @param timeout sets corresponding time value
	 * implentation is not manadatory for every implementation
	 * so here nothing to be included
	 */
	public void setTimeout(long timeout);
	
	/**
	 * @param  asynchCheckInterval sets corresponding time value
	 * 
	 * implentation is not manadatory for every implementation
	 * so here nothing to be included
	 */
	public void  setAsyncCheckInterval(long asyncCheckInterval);
	
	/**
	 * adds some parameter to the job 
	 * @param key
	 * @param value can be null
	 */
	public void addParameter(Object key, Object value);
	
	/**
	 * adds some parameter map to the job to some attribture
	 *  
	 * @param params
	 */
	public void addParameters(Map params);

	/**
	 * retrieved associated parameter
	 * @param key
	 * @return
	 */
	public Object getParameter(Object key);
	
}
