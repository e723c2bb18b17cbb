/*
 * Logs either through log4j, once configureLogging has loaded a properties file, or else to
 * standard output with a timestamp, level and class name. The enabled flag, level and configured
 * state are static, so setting them on any instance changes every logger.
 */
package caramel.macch.scheduler.logging;

import java.text.SimpleDateFormat;

import org.apache.log4j.Level;
import org.apache.log4j.PropertyConfigurator;

/** Internal implementation for Logging.
 *
 *
 */
public class DefaultLogger implements Logger
{
	/**
	 * Null when built with the public constructor; console output then has no class name, and
	 * log4j output goes to its root logger.
	 */
	protected Class clazz;

	static String configFilename = null;

	static boolean loggingEnabled = true;
	static boolean logConfigured = false;

	static Level level = Level.ALL;

	public DefaultLogger()
	{
	}

	DefaultLogger(Class clazz)
	{
		this.clazz = clazz;
	}

	protected synchronized void log(Level level, String msg, Throwable throwable)
	{
		if (!loggingEnabled)
		{
			return;
		}

		// After configuration the level set here is not applied, and log4j's own configuration
		// does the filtering.
		if (logConfigured)
		{
			// Looked up for each message and kept local, so loggers of other classes logging at the
			// same time each keep their own category.
			org.apache.log4j.Logger jLogger = clazz != null ? org.apache.log4j.Logger.getLogger(clazz)
					: org.apache.log4j.Logger.getRootLogger();
			jLogger.log(level, msg, throwable);

		}
		else
		{
			// Drops messages below the set level. With the level at WARN (30000), a DEBUG message
			// (10000) is skipped, and the default ALL lets everything through.
			if (DefaultLogger.level.toInt() > level.toInt())
			{
				return;
			}

			String time = formatToStandard(System.currentTimeMillis());
			String logInfo = "[" + time + "] " + level.toString() + " ";

			logInfo += clazz != null ? clazz.getName() : "";
			logInfo += " - " + msg + " ";

			// Only the throwable's message goes into the line; its stack trace is printed to
			// standard error just before.
			logInfo += (throwable == null ? "" : "\n" + throwable.getMessage());

			if (throwable != null)
			{
				throwable.printStackTrace();
			}
			System.out.println(logInfo);
		}
	}

	public void debug(String msg)
	{
		log(Level.DEBUG, msg, null);
	}

	public void error(String msg)
	{
		log(Level.ERROR, msg, null);
	}

	public void error(String msg, Throwable throwable)
	{
		log(Level.ERROR, msg, throwable);
	}

	public void info(String msg)
	{
		log(Level.INFO, msg, null);
	}

	public void warn(String msg)
	{
		log(Level.WARN, msg, null);
	}

	public void configureLogging(String logConfigFilename)
	{
		configFilename = logConfigFilename;
		// Set before configuring, so from here every instance routes to log4j.
		logConfigured = true;
		PropertyConfigurator.configure(configFilename);
	}

	public void setLoggingEabled(boolean enabled)
	{
		DefaultLogger.loggingEnabled = enabled;
	}

	public boolean isLogConfigured()
	{
		return logConfigured;
	}

	public void setLogLevel(Level logLevel)
	{
		DefaultLogger.level = logLevel;
	}

	public static String formatToStandard(long time)
	{
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe and this
		// method is static.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");
		return dateFormat.format(time);
	}

	public static void main(String[] args)
	{
		System.out.println(Level.INFO.toInt());
		System.out.println(Level.DEBUG.toInt());
		System.out.println(Level.WARN.toInt());
		System.out.println(Level.ERROR.toInt());
	}
}
