package caramel.macch.scheduler;

import caramel.macch.scheduler.event.JobEvent;
import caramel.macch.scheduler.event.JobEventListener;
import caramel.macch.scheduler.logging.Logger;
import caramel.macch.scheduler.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * AbstractJob
 * 
 */
public abstract class AbstractJob implements Job{
	
	/**
	 * Static and shared by every job. Each base-initialized job reassigns it.
	 */
	static protected Logger logger;
	/*job id to get result*/
	protected String id;
	
	/*Job's result*/
	protected JobResult result;
	
	/*prioity of the job default is normal*/
	protected JobPriority priority=JobPriority.NORMAL;
	/*job's status*/
	protected volatile JobStatus status=JobStatus.WAITING;
	
	/*scheduled time */
	protected long scheduledTime;
	/*start time */
	protected long startTime;
	/*end time */
	protected long endTime;
	/*parameters to be passed*/
	protected Map params = new HashMap();
	/*if job perfom the result is set,eventhought it could be failed, it could not called always*/
	private boolean performed = false;
	
	/*Worker instance of the job*/
	protected Worker worker;
	/*event listener of the job*/
	protected JobEventListener listener;
	
	/**
	 * Constructor
	 */
	public AbstractJob(){
		/*need to generate id*/
		id=UUID.randomUUID().toString();
		scheduledTime=System.currentTimeMillis();
		// Called from the constructor, so an override runs before subclass field initializers and
		// constructor bodies.
		initialize();
	}
	
	/**
	 * initialze it's worker
	 */
	protected void initialize(){
		worker = new Worker();
		logger = LoggerFactory.getLogger(Job.class);
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getID()
	 */
	public String getID(){
		return id;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#addParameter(java.lang.Object, java.lang.Object)
	 */
	public void addParameter(Object key, Object value) {
		params.put(key,value);
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getParameter(java.lang.Object)
	 */
	public Object getParameter(Object key){
		return params.get(key);
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#addJobEventListener(caramel.macch.scheduler.event.JobEventListener)
	 */
	public void addJobEventListener(JobEventListener listener) {
		// Holds one listener only; a later call replaces the earlier one.
		// DefaultWorkbench.schedule registers itself here.
		this.listener=listener;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getResultString()
	 */
	public String getResultString(){
		return result !=null? result.getResultString(): null;
	}
	
    /**
     * @see caramel.macch.scheduler.Job#isSuccessful()
     */
    public boolean isSuccessful(){
    	return result !=null? result.isSuccessful():false;
    }
	
	/**
	 * @see caramel.macch.scheduler.Job#setJobResult(caramel.macch.scheduler.JobResult)
	 */
	public void setJobResult(JobResult result){
		this.result=result;
		// Set for failure results too. toString uses it to tell "Waiting" from "Failure".
		performed =true;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getJobResult()
	 */
	public JobResult getJobResult(){
		return result;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getResult()
	 */
	public Object getResult(){
		return result !=null? result.getResult(): null;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getEndTime()
	 */
	public long getEndTime(){
		return endTime;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getStartTime()
	 */
	public long getStartTime(){
		return startTime;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getElapsedTime()
	 */
	public long getElapsedTime(){
		long elapsedTime = endTime-startTime;
		// Clamped to 0 when the job has not ended: endTime is still 0, so 0 - startTime is
		// negative. Also 0 when it was stopped before it started: startTime is still 0.
		elapsedTime =elapsedTime <=0 || startTime ==0?0: elapsedTime;
		return elapsedTime ;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getStatus()
	 */
	public JobStatus getStatus(){
		return status;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#start()
	 */
	public void start() {
		// A thread can be started only once, so a second start() throws
		// IllegalThreadStateException. WAITING is fired before the worker can end the job.
		status=JobStatus.WAITING;
		fireEvent();
		worker.start();
	}
	
	/**
	 * actually execute job
	 */
	protected abstract JobResult execute() throws WorkbenchException;
	
	/**
	 * @see caramel.macch.scheduler.Job#stop()
	 */
	public void stop() {
		// The subclass hook runs first, then endTime is stamped before the thread is halted.
		preStop();
		endTime =System.currentTimeMillis();
		worker.stop();
		status=JobStatus.STOPPED;
		fireEvent();
	}
	
	/**
	 * job specific handling before stop the job
	 */
	protected abstract void preStop();
	
	
	/**
	 * @see caramel.macch.scheduler.Job#forceStop()
	 */
	public void forceStop() {
		preForceStop();
		endTime =System.currentTimeMillis();
		worker.stop();
		status=JobStatus.STOPPED;
		fireEvent();
	}
	
	/**
	 * job specific handling before force stop the job
	 */
	protected abstract void preForceStop();
	
	/**
	 * informing event to listener
	 */
	private void fireEvent(JobEvent event){
		
		if(listener !=null){
			/*tell workbench that event occurt*/
			listener.jobEventFired(event);
			// jobEneded follows jobEventFired only for the two end statuses. STOPPED gets no end
			// notification.
			if(event.getStatus().equals(JobStatus.ENDED_SUCCESS)
					|| event.getStatus().equals(JobStatus.ENDED_ERROR)){
				listener.jobEneded(event);
			}
		}
	}
	
	/**
	 * informing COMMON event
	 */
	protected void fireEvent(){
		JobEvent event =new JobEvent(this);
		fireEvent(event);
	}
	
	/**
	 * informing ERROR event with Exception
	 */
	protected void fireErrorEvent(Exception e){
		JobEvent event =new JobEvent(this);
		event.setException(e);
		fireEvent(event);
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getPriority()
	 */
	public JobPriority getPriority(){
		return priority;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#setPriority(caramel.macch.scheduler.JobPriority)
	 */
	public void setPriority(JobPriority priority){
		this.priority=priority;
	}
	
	/**
	 * simple worker
	 */
	public class Worker extends Thread{
		
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run(){
			status=JobStatus.STARTED;
			//tell listeners thet job has been started..
			fireEvent();
			try{
					startTime =System.currentTimeMillis();
					// The status becomes ENDED_SUCCESS whatever the result's own flag says. A
					// WorkbenchException or an unchecked exception leads to ENDED_ERROR.
					setJobResult(execute());
					status= JobStatus.ENDED_SUCCESS;
					endTime=System.currentTimeMillis();
					fireEvent();
			}catch(WorkbenchException | RuntimeException e){
				status= JobStatus.ENDED_ERROR;
				setJobResult(new JobResult(false));
				endTime=System.currentTimeMillis();
				fireErrorEvent(e);
			}
		}
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getSchduledTime()
	 */
	public long getSchduledTime(){
		return scheduledTime;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#getWaitingTime()
	 */
	public long getWaitingTime(){
		long waitingTime = startTime-scheduledTime;
		// Clamped to 0 before the job starts, while startTime is still 0.
		waitingTime =waitingTime<=0?0:waitingTime;
		return waitingTime ;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#setTimeout(long)
	 */
	public void setTimeout(long timeout){
		
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#setAsyncCheckInterval(long)
	 */
	public void  setAsyncCheckInterval(long asyncCheckInterval){
		
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		try{
			// Equality is by ID only. For null, the getID() call throws, and for a non-Job the
			// cast throws; both are caught and give false.
			Job other =(Job)obj;
			if(Objects.equals(other.getID(), getID())){
				return true;
			}
			return false;
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * @see caramel.macch.scheduler.Job#addParameters(java.util.Map)
	 */
	public void addParameters(Map params){
		this.params.putAll(params);
	}
	
	/*
	 * print diverse info.. 
	 */
	public String toString(){
		return new StringBuilder("[").append("id").append("=").append(getID()).
		append(",").append("status").append("=").append(getStatus()).
		append(",").append("scheduledTime").append("=").append(getSchduledTime()).
		append(",").append("startTime").append("=").append(getStartTime()).
		append(",").append("endTime").append("=").append(getEndTime()).
		append(",").append("watingTime").append("=").append(getWaitingTime()).
		append(",").append("elapseTime").append("=").append(getElapsedTime()).
		append(",").append("result").append("=").
		append(!performed?"Waiting":isSuccessful()?"Success":"Failure").
		append("]").toString();
	}
	
}
