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
	 * Built anew by each start, so its command holds the interval set before that start.
	 */
	private Monitor monitor;
	private volatile ResourceStatus resourceStatus;
	
	public void setInterval(int interval) 
	{
		this.interval = interval;
	}

	public int getCpuThreshholdPercent() {
		return cpuThreshholdPercent;
	}

	public void setCpuThreshholdPercent(int cpuThreshholdPercent) {
		this.cpuThreshholdPercent = cpuThreshholdPercent;
	}

	public int getMemoryThreshholdRemaining() {
		return memoryThreshholdRemaining;
	}

	public void setMemoryThreshholdRemaining(int memoryThreshholdRemaining) {
		this.memoryThreshholdRemaining = memoryThreshholdRemaining;
	}

	public void start()
	{
		stop();
		monitor = new Monitor();
		monitor.start();
	}
	
	public void stop()
	{
		if (monitor != null)
		{
			monitor.terminate();
		}
	}
	
	// Idle until the first status line comes, then by the thresholds
	public boolean isIdle()
	{
		ResourceStatus status = this.resourceStatus;
		if (status == null)
		{
			return true;
		}
		return status.getCurrentCPUUsage() < cpuThreshholdPercent
				&& status.getCurrentMemoryIdle() >= memoryThreshholdRemaining;
	}
	
	public ResourceStatus getResourceStatus()
	{
		return this.resourceStatus;
	}
	
	// Receives each status line from the external monitor process:
	// <cpu count> <total memory MB> <used memory MB> <cpu usage %> <usage % of each core>
	private void monitor(String status)
	{
		String[] values = status.trim().split("\\s+");
		ResourceStatus newStatus = new ResourceStatus();
		newStatus.setTotalCPU(Integer.parseInt(values[0]));
		for (int inx = 0; inx < newStatus.getTotalCPUCount(); inx++)
		{
			newStatus.getCpuUsages()[inx] = Integer.parseInt(values[4 + inx]);
		}
		newStatus.setTotalMemorySize(Integer.parseInt(values[1]));
		newStatus.setCurrentMemoryUsage(Integer.parseInt(values[2]));
		newStatus.setCurrentCPUUsage(Integer.parseInt(values[3]));
		this.resourceStatus = newStatus;
	}
	
	class Monitor extends Thread
	{
		private volatile boolean keepGoing = true;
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
		
		private synchronized void init()
		{
			try
            {
	            rt = Runtime.getRuntime();
	            process = rt.exec(arrayCommand);
	            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	            if (!keepGoing)
	            {
	            	process.destroy();
	            }
            }
            catch (Exception ex)
            {
            	// Without the command there is nothing to read, and the monitor ends.
            	ex.printStackTrace();
            	keepGoing = false;
            }
		}
		
		public void run()
		{
            String line = null;
			
            try 
            {
            	init();
                // Reads one status line at a time until the process closes its output.
                while (keepGoing && (line = reader.readLine()) != null) 
                {
                    monitor(line);
                }
            } 
            catch (IOException ioe) 
            {
                ioe.printStackTrace();
            }		
		}
		
		public synchronized void terminate()
		{
			keepGoing = false;
			// The process exists only after init has run in the thread; stopping earlier leaves
			// init to destroy it.
			if (process != null)
			{
				process.destroy();
			}
		}
	}
}
