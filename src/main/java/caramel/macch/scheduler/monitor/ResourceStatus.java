/*
 * Holds one snapshot of CPU and memory figures. Some setters derive a second value from it, so the
 * order of calls matters.
 */
package caramel.macch.scheduler.monitor;

import java.io.Serializable;

public class ResourceStatus implements Serializable
{
	int totalCPUCount;
	int totalMemorySize;
	
	int currentCPUUsage;
	int currentMemoryUsage;
	
	int currentCPUIdle;
	int currentMemoryIdle;
	
	int[] cpuUsages;
	
	public int[] getCpuUsages() {
		return cpuUsages;
	}
	public void setCpuUsages(int[] cpuUsages) {
		this.cpuUsages = cpuUsages;
	}
	public int getTotalCPUCount() {
		return totalCPUCount;
	}
	public void setTotalCPU(int totalCPU) 
	{
		this.totalCPUCount = totalCPU;
		
		// Reallocates the per-core array to the new count and discards earlier core values, so
		// call this before filling in usages.
		this.cpuUsages = new int[this.totalCPUCount];
	}
	public int getTotalMemorySize() {
		return totalMemorySize;
	}
	public void setTotalMemorySize(int totalMemory) 
	{
		this.totalMemorySize = totalMemory;
	}

	public int getCurrentCPUUsage() {
		return currentCPUUsage;
	}
	
	public void setCurrentCPUUsage(int currentCPUUsage) 
	{
		this.currentCPUUsage = currentCPUUsage;
		// Idle is the rest of 100 percent: a usage of 35 gives an idle of 65.
		this.currentCPUIdle = 100 - this.currentCPUUsage;
	}
	
	public int getCurrentMemoryUsage() {
		return currentMemoryUsage;
	}
	
	public void setCurrentMemoryUsage(int currentMemoryUsage) 
	{
		this.currentMemoryUsage = currentMemoryUsage;
		// Uses the total already set, so set the total first. A total of 8192 and a usage of 3000
		// give an idle of 5192; with the total still 0, idle would be -3000.
		this.currentMemoryIdle = this.totalMemorySize - this.currentMemoryUsage;
	}
	
	public int getCurrentCPUIdle() {
		return currentCPUIdle;
	}
	
	public void setCurrentCPUIdle(int currentCPUIdle) {
		this.currentCPUIdle = currentCPUIdle;
	}
	
	public int getCurrentMemoryIdle() {
		return currentMemoryIdle;
	}
	
	public void setCurrentMemoryIdle(int currentMemoryIdle) {
		this.currentMemoryIdle = currentMemoryIdle;
	}
	
	public int getCPUUsage(int coreNumber)
	{
		// Returns -1 for a core outside 0 to count-1, or when there is no usages array.
		if (coreNumber < 0 || coreNumber >= this.totalCPUCount)
		{
			return -1;
		}
		
		if (this.cpuUsages == null || this.cpuUsages.length <= 0)
		{
			return -1;
		}
		
		return this.cpuUsages[coreNumber];
	}
}
