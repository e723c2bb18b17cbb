package caramel.macch.scheduler;

/**
 * Exeptions are thrown when an exception occurs while processing the request by the workbench
 *
 */
public class WorkbenchException extends Exception
{
	/**
	 * Carries only a message, with no cause attached.
	 */
	public WorkbenchException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Wraps an underlying failure as the cause.
	 */
	public WorkbenchException(Throwable throwable)
	{
		super(throwable);
	}
}
