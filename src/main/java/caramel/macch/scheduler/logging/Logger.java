/*
 * Logging contract handed out by LoggerFactory: message methods at four levels, plus the enable,
 * level and configuration controls from Logging.
 */
package caramel.macch.scheduler.logging;

import caramel.macch.scheduler.Logging;

import org.apache.log4j.Level;

public interface Logger extends Logging
{
	public void info(String message);
	
	public void debug(String message);
	
	public void warn(String message);
	
	public void error(String message);
	
	public void error(String message, Throwable throwable);
	
	public void setLogLevel(Level logLevel);
	
	public boolean isLogConfigured();
}
