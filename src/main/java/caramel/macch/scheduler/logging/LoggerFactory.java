package caramel.macch.scheduler.logging;

/** Supports creating instance of the Logging
 *
 *
 */
public class LoggerFactory
{
	/**
	 * Each call returns a new logger, but all of them share DefaultLogger's static settings.
	 */
	public static Logger getLogger(Class clazz)
	{
		return new DefaultLogger(clazz);
	}
}
