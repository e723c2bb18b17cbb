/*
 * Keeps one process-wide pool of resources made by a ResourceFactory, split between a free list
 * and an in-use list. Callers set the configuration and factory, call initialize, then pair each
 * getResource with a release. getResource hands out a free resource first, creates a new one while
 * the total is under max, and otherwise waits up to the timeout for a release. The free list's
 * lock guards moves between the lists, and release wakes threads blocked in waitFor.
 */
package caramel.macch.scheduler.pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Singleton Pool implementation for managing resources
 *
 *
 */
public class ResourcePool implements Pool
{
	private String id;
	/**
	 * Milliseconds that getResource waits at max before it gives up and returns null.
	 */
	private int timeout = 10000;
	private int initial = 10;
	private int increment = 1;
	/**
	 * Cap on free plus in-use resources; once it is reached, getResource waits instead of
	 * creating.
	 */
	private int max = 10;

	private PoolConfiguration poolConfig;

	private boolean initialized = false;
	private boolean showPoolStatusInfo = false;

	private List<Resource> inuseResources = Collections.synchronizedList(new ArrayList<Resource>());
	private List<Resource> freeResources = Collections.synchronizedList(new ArrayList<Resource>());
	private List<String> ids = Collections.synchronizedList(new ArrayList<String>());

	private ResourceFactory resourceFactory;

	protected static final Logger logger = Logger.getLogger(ResourcePool.class.getName());

	/**
	 * Highest in-use count seen. moveToInuse raises it, and it is reported as the max used figure.
	 */
	private int peak = 0;

	private static final Pool resourcePool = new ResourcePool();

	private ResourcePool()
	{
	}

	public static Pool instance()
	{
		return resourcePool;
	}

	/**
	 * The configuration must be non-null. Its values overwrite any set earlier through the
	 * setters.
	 */
	public void setPoolConfiguration(PoolConfiguration poolConfig)
	{
		this.poolConfig = poolConfig;
		this.initial = this.poolConfig.getInitial();
		this.increment = this.poolConfig.getIncrement();
		this.max = this.poolConfig.getMax();
		this.timeout = this.poolConfig.getTimeout();
	}

	public void setResourceFactory(ResourceFactory creator)
	{
		this.resourceFactory = creator;
	}

	/**
	 * Needs the factory set first. Null results are skipped, so with initial 10 and two nulls the
	 * total is 8, the pool stays uninitialized, and getResource returns null. Each call adds
	 * another batch.
	 */
	public void initialize()
	{
		if (logger != null)
		{
			logger.info("************************************************");
		}
		if (logger != null)
		{
			logger.info("Resource Pool is trying to be initialized..");
		}
		if (logger != null)
		{
			logger.info("************************************************");
		}

		Resource resource = null;
		for (int inx = 0; inx < this.initial; inx++)
		{
			resource = resourceFactory.createNew();

			if (resource != null)
			{
				freeResources.add(resource);
			}
		}

		if (getTotalCount() >= initial)
		{
			initialized = true;
		}
		else
		{
			initialized = false;
		}

		if (initialized)
		{
			if (logger != null)
			{
				logger.info("Resource Pool for is successfully initialized to the initial count [" + initial + "]");
			}
		}
		else
		{
			if (logger != null)
			{
				logger.info("Resource Pool for is NOT initialized..");
			}
		}
	}

	public Resource getResource()
	{
		if (!initialized)
		{
			return null;
		}

		Resource resource = null;

		synchronized (freeResources)
		{
			if (freeResources.size() > 0)
			{
				resource = freeResources.get(0);

				moveToInuse(resource);

				if (showPoolStatusInfo && logger != null)
				{
					logger.info(getPoolStatusInfo());
				}

				return resource;
			}
		}

		synchronized (freeResources)
		{
			// Under max, a new resource goes straight to in-use. If the factory returns null,
			// moveToInuse ignores it and null is returned.
			if (getTotalCount() < max)
			{
				resource = resourceFactory.createNew();
				moveToInuse(resource);

				if (showPoolStatusInfo && logger != null)
				{
					logger.info(getPoolStatusInfo());
				}

				freeResources.notifyAll();

				return resource;
			}
		}

		// Every resource is in use and the pool is at max, so this blocks until one is released or
		// the timeout passes.
		resource = waitFor();

		if (showPoolStatusInfo && logger != null)
		{
			logger.info(getPoolStatusInfo());
		}

		return resource;

	}

	private void moveToInuse(Resource resource)
	{
		// Called with the free list's lock held. The contains check keeps a resource from being
		// listed twice as in use.
		if (resource == null)
		{
			return;
		}

		freeResources.remove(resource);
		if (!inuseResources.contains(resource))
		{
			inuseResources.add(resource);
		}
		peak = Math.max(peak, getInuseCount());
	}

	// Blocks until a free resource becomes available, or gives null once the timeout (ms) passes
	private Resource waitFor()
	{
		Resource resource = null;
		// The deadline is fixed, so each wakeup that finds the list empty waits only for the
		// remainder: with a timeout of 10000 and 4000 ms gone, the next wait is at most 6000.
		long deadline = System.currentTimeMillis() + timeout;

		synchronized (freeResources)
		{
			do
			{
				try
				{
					if (freeResources.size() > 0)
					{
						resource = freeResources.get(0);

						moveToInuse(resource);
						return resource;
					}
					else
					{
						long left = deadline - System.currentTimeMillis();
						// Checked before waiting because wait(0) would block with no limit. A
						// timeout of 0 therefore returns null at once when nothing is free.
						if (left <= 0)
						{
							return null;
						}
						freeResources.wait(left);
					}
				}
				catch (InterruptedException e)
				{

					// An interrupt does not end the wait. The loop retries until it gets a
					// resource or reaches the deadline, and the thread's interrupt status is left
					// cleared.
					continue;
				}

			}
			while (true);
		}

	}

	public void release(Resource resource)
	{
		if (showPoolStatusInfo && logger != null)
		{
			logger.info(getPoolStatusInfo());
		}

		synchronized (freeResources)
		{
			// Any resource passed in ends up on the free list only once, so releasing the same one
			// twice adds no duplicate.
			inuseResources.remove(resource);
			if (!freeResources.contains(resource))
			{
				freeResources.add(resource);
				freeResources.notifyAll();
			}
		}
	}

	/**
	 * Closes free resources, then in-use ones, clearing each list. If one close throws, the
	 * remaining resources stay unclosed and their list uncleared, and only a debug message is
	 * logged.
	 */
	public synchronized void closeAll()
	{

		if ((freeResources.size() > 0) || (inuseResources.size() > 0))
		{
			if (logger != null)
			{
				logger.info("Trying to close all resources..");
			}
		}
		else
		{
			return;
		}

		Resource resource = null;

		try
		{
			for (int inx = 0; inx < freeResources.size(); inx++)
			{
				resource = freeResources.get(inx);
				resource.close();
			}

			freeResources.clear();

			for (int jnx = 0; jnx < inuseResources.size(); jnx++)
			{
				resource = inuseResources.get(jnx);
				resource.close();
			}

			inuseResources.clear();

		}
		catch (Exception e)
		{
			if (logger != null)
				logger.debug("Exception has been occured during closing all resources..");
		}

	}

	public int getIncrement()
	{
		return this.increment;
	}

	public void setIncrement(int increment)
	{
		this.increment = increment;
	}

	public int getMax()
	{
		return this.max;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public int getTimeout()
	{
		return this.timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public int getTotalCount()
	{
		// The free list's lock, which getResource holds when it calls this
		synchronized (freeResources)
		{
			return freeResources.size() + inuseResources.size();
		}
	}

	public int getInuseCount()
	{
		return inuseResources.size();
	}

	public int getInitial()
	{
		return this.initial;
	}

	public void setInitial(int initial)
	{
		this.initial = initial;
	}

	public int getMaxUsedSession()
	{
		return peak;
	}

	public int getAvailableCount()
	{
		return freeResources.size();
	}

	public String getPoolStatusInfo()
	{
		StringBuilder statusInfo = new StringBuilder();
		statusInfo.append("\n");
		statusInfo.append("***** Resource Pool Status Info *****");
		statusInfo.append("\n");
		statusInfo.append("  - Total     Resource: " + this.getTotalCount());
		statusInfo.append("\n");
		statusInfo.append("  - Inuse     Resource: " + this.getInuseCount());
		statusInfo.append("\n");
		statusInfo.append("  - Available Resource: " + this.getAvailableCount());
		statusInfo.append("\n");
		statusInfo.append("  - Max Used  Resource: " + this.getMaxUsedSession());
		statusInfo.append("\n");

		return statusInfo.toString();
	}

	public void showPoolStatusInfo(boolean need)
	{
		showPoolStatusInfo = need;
	}

	public String getId()
	{
		return id;
	}

	public boolean isInitialized()
	{
		return this.initialized;
	}
}
