package caramel.macch.scheduler;

import org.apache.log4j.Level;

/**
 * Shared logging controls; Workbench and the scheduler Logger both extend this interface.
 */
public interface Logging 
{
	/**
	 * Is logging enabled. Default is true.
	 * 
	 * @param enabled
	 */
	public void setLoggingEabled(boolean enabled);
	
	/**
	 * To enable logging by using the log properties and default logging configuration 
	 * 
	 * @param logConfigFilename
	 */
	public void configureLogging(String logConfigFilename);
	
	
	/**
	 * Set the log level.
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(Level logLevel);
}
