package caramel.macch.scheduler.pool;

/** Resource General Contract Interface that need to be implemented by the resource which is managed in the pool
 *
 *
 */
public interface Resource
{
	/**
	 * Creates the resource
	 */
	public void create();
	
	/** 
	 * Close the resource
	 */
	public void close();
}
