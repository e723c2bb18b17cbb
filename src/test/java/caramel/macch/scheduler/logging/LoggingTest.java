/*
 * Checks DefaultLogger through a workbench: the level and on/off switch, the console format of an
 * error with a throwable, and output to a file set up from a log4j properties file. console swaps
 * System.out for a buffer around an action and restores it in finally, so the captured text comes
 * only from that action. tearDown resets DefaultLogger's static fields and the log4j
 * configuration, since they are shared by the JVM.
 */
package caramel.macch.scheduler.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import caramel.macch.scheduler.DefaultWorkbench;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingTest {

	@Rule
	public TemporaryFolder folder =new TemporaryFolder();

	DefaultWorkbench workbench =new DefaultWorkbench();

	/** The logger's settings are shared by the whole test JVM: put them back. */
	@After
	public void tearDown(){
		workbench.shutdown();
		DefaultLogger.logConfigured =false;
		DefaultLogger.loggingEnabled =true;
		DefaultLogger.level =Level.ALL;
		LogManager.resetConfiguration();
	}

	String console(Runnable action){
		PrintStream out =System.out;
		ByteArrayOutputStream captured =new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(captured, true));
		try{
			action.run();
		}finally{
			System.setOut(out);
		}
		return captured.toString();
	}

	@Test
	public void levelAndSwitchHoldBackConsoleLines(){
		// At INFO, restart's initialization line appears but unschedule's DEBUG output is held
		// back.
		workbench.setLogLevel(Level.INFO);
		String info =console(() ->{
			workbench.restart();
			workbench.unschedule("first");
		});
		assertTrue(info, info.contains("INFO caramel.macch.scheduler.DefaultWorkbench - DefaultWorkbench has been initialzed.."));
		assertFalse(info, info.contains("DEBUG"));

		workbench.setLogLevel(Level.DEBUG);
		// With logging disabled, even DEBUG level prints nothing; re-enabling brings the DEBUG
		// line back.
		workbench.setLoggingEabled(false);
		assertTrue(console(() ->workbench.restart()).isEmpty());
		workbench.setLoggingEabled(true);
		assertTrue(console(() ->workbench.unschedule("second")).contains("DEBUG"));
	}

	@Test
	public void errorLineCarriesTheThrowable(){
		String line =console(() ->LoggerFactory.getLogger(getClass()).error("failed", new Exception("the cause")));
		// The expected console form is the message, a space, a newline, then the throwable's
		// message.
		assertTrue(line, line.contains(" - failed \nthe cause"));
	}

	@Test
	public void configuredLoggingWritesToItsFile() throws Exception{
		File log =folder.newFile("workbench.log");
		File config =folder.newFile("log4j.properties");
		// A FileAppender with pattern "%p %c - %m%n", giving the level, logger name and message on
		// each line.
		Files.writeString(config.toPath(),
				"log4j.rootLogger=DEBUG, file\n" +
				"log4j.appender.file=org.apache.log4j.FileAppender\n" +
				"log4j.appender.file.File=" +log.getAbsolutePath() +"\n" +
				"log4j.appender.file.layout=org.apache.log4j.PatternLayout\n" +
				"log4j.appender.file.layout.ConversionPattern=%p %c - %m%n\n");
		workbench.configureLogging(config.getAbsolutePath());
		String console =console(() ->{
			workbench.restart();
			LoggerFactory.getLogger(getClass()).error("failed", new IllegalStateException("the cause"));
			new DefaultLogger().warn("no class");
		});
		// Once configured from the file, the initialization line no longer reaches the console.
		assertFalse(console, console.contains("initialzed"));
		String written =Files.readString(log.toPath());
		assertTrue(written, written.contains("INFO caramel.macch.scheduler.DefaultWorkbench - DefaultWorkbench has been initialzed.."));
		// In the file the throwable follows on its own line as class name and message.
		assertTrue(written, written.contains("ERROR caramel.macch.scheduler.logging.LoggingTest - failed\njava.lang.IllegalStateException: the cause"));
		// A DefaultLogger made without a class is expected to log under the root logger name.
		assertTrue(written, written.contains("WARN root - no class"));
	}
}
