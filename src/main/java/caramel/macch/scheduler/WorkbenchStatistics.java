package caramel.macch.scheduler;

import java.io.Serializable;

/**
 * Information about the Workbench statistics such as number of jobs being executed etc. 
 *
 */
public class WorkbenchStatistics implements Serializable
{
	/**
	 * Package-private, so only classes in this package can read it.
	 */
	int waitingJobs;
}
