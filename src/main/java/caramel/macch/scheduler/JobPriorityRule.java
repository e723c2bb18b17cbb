package caramel.macch.scheduler;

/**
 * JobPriorityRule
 * 
 * 
 */

public interface JobPriorityRule {
	
	/**
	 * checks the given job
	 */
	public void check(Job job);
	
}
