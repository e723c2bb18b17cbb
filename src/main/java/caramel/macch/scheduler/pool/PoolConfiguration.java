/*
 * Holds four mutable pool settings with defaults of 10 initial resources, growth by 1, a ceiling
 * of 10 and a timeout of 10000. The setters do no range checks, so zero or negative values are
 * stored as given.
 */
package caramel.macch.scheduler.pool;

/** Pool Configuration information, read by the pool when it is set
 *
 *
 */
public class PoolConfiguration
{
	private int initial = 10;
	private int increment = 1;
	private int max = 10;
	private int timeout = 10000;

	public int getInitial()
	{
		return this.initial;
	}

	public void setInitial(int initial)
	{
		this.initial = initial;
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
}
