package caramel.macch.scheduler.event;

/**
 *	Listener that can be registered to notify changes in the job status
 *	
 *
 */
public interface JobEventListener 
{
	public void jobEventFired(JobEvent jobEvent);
	/**
	 * A separate callback from jobEventFired, kept for a job's end.
	 */
	public void jobEneded(JobEvent jobEvent);
}
