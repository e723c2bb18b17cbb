package caramel.macch.scheduler.pool;

/** Pool General Contract Interface 
 *
 *
 */
public interface Pool
{
	/** Set pool configurations. Pool should be initialized before use resources from the pool 
	 * 
	 * @param poolConfig Pool Configuration information
	 */
	public void setPoolConfiguration(PoolConfiguration poolConfig);

	/**
	 * Must be set before initialize, which asks this factory for every resource.
	 */
	public void setResourceFactory(ResourceFactory creator);

	/**
	 * Creates the initial resources; the pool counts as initialized only if all of them were
	 * created.
	 */
	public void initialize();

	/**
	 * Get a Resource from the pool. Returns null if the pool is not initialized, or if at max no
	 * resource is released within the timeout (ms).
	 * 
	 * @return Returns a Resource from the pool
	 */
	public Resource getResource();

	/** Releases a resource [Do not forget to release the resource]
	 * 
	 * @param resource Resource to be released
	 */
	public void release(Resource resource);

	/**
	 * Closes all the resources
	 */
	public void closeAll();

	public int getIncrement();

	public void setIncrement(int increment);

	public int getMax();

	public void setMax(int max);

	public int getTimeout();

	public void setTimeout(int timeout);

	public int getTotalCount();

	public int getInuseCount();

	public int getInitial();

	public void setInitial(int initial);

	/**
	 * The highest in-use count recorded so far.
	 */
	public int getMaxUsedSession();

	public int getAvailableCount();

	public String getPoolStatusInfo();

	public String getId();

	public boolean isInitialized();

	/**
	 * When true, the status summary is logged on each take and return.
	 */
	public void showPoolStatusInfo(boolean show);
}
