package caramel.macch.scheduler.monitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceMonitor 
{
	private int cpuThreshholdPercent = 80;
	private int memoryThreshholdRemaining = 512000000;
	private int interval = 1000;
	
	/**
	 * Built during field initialization, after interval is set. Its command therefore holds the
	 * interval at that moment, 1000, and a later setInterval does not change it.
	 */
	private Monitor monitor = new Monitor();
	private ResourceStatus resourceStatus;
	
	public void setInterval(int interval) 
	{
		this.interval = interval;
	}

	public int getCpuThreshholdPercent() {
		return cpuThreshholdPercent;
	}

	public void setCpuThreshholdPercent(int cpuThreshoholdPercent) {
		this.cpuThreshholdPercent = cpuThreshoholdPercent;
	}

	public int getMemoryThreshholdRemaining() {
		return memoryThreshholdRemaining;
	}

	public void setMemoryThreshholdRemaining(int memoryThreshoholdRemaining) {
		this.memoryThreshholdRemaining = memoryThreshoholdRemaining;
	}

	public void start()
	{
		monitor.start();
	}
	
	public void stop()
	{
		monitor.terminiate();
	}
	
	public boolean isIdle()
	{
		return true;
	}
	
	public ResourceStatus getResourceStatus()
	{
		return this.resourceStatus;
	}
	
	// Receives each status line from the external monitor process; nothing is done with it yet
	private void monitor(String status)
	{
	}
	
	class Monitor extends Thread
	{
		private boolean keepGoing = true;
		String arrayCommand[];
		
		Runtime rt;
		Process process;
		BufferedReader reader;
		
		public Monitor()
		{
			// Runs monitor.exe through the Windows command shell, passing the interval as its
			// argument.
			arrayCommand = new String[] { "cmd", "/c", "monitor.exe", Integer.toString(interval) };
		}
		
		private void init()
		{
			try
            {
	            rt = Runtime.getRuntime();
	            process = rt.exec(arrayCommand);
	            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            }
            catch (Exception ex)
            {
            	
            }
		}
		
		public void run()
		{
            String line = null;
			
            try 
            {
            	init();
                // Reads one status line at a time until the process closes its output.
                while ((line = reader.readLine()) != null) 
                {
                    monitor(line);
                }
            } 
            catch (IOException ioe) 
            {
                ioe.printStackTrace();
            }		
		}
		
		public void terminiate()
		{
			keepGoing = false;
			// The process exists only after init has run in the thread, so stopping earlier
			// destroys nothing.
			if (process != null)
			{
				process.destroy();
			}
		}
	}
}
