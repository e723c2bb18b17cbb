/*
 * Defines a fixed set of named job priorities, each pairing a label with an int rank where a
 * larger number means higher priority; the workbench compares the ranks of the first two queued
 * jobs with >= to pick which one starts.
 */
package caramel.macch.scheduler;

import java.io.Serializable;

/**
 * JobPriority
 * 
 */

public class JobPriority implements Serializable {

	private final String name;
	private final int value;
	public static final JobPriority HIGHEST =new JobPriority("HIGHEST",Integer.MAX_VALUE);
	public static final JobPriority HIGH    =new JobPriority("HIGH",1000);
	public static final JobPriority NORMAL  =new JobPriority("NORMAL",500);
	public static final JobPriority LOW     =new JobPriority("LOW",100);
	public static final JobPriority LOWEST  =new JobPriority("LOWEST",Integer.MIN_VALUE);
	
	protected JobPriority(String name,int value) {
		if (name == null) {
			throw new NullPointerException();
		} else {
			this.name = name;
			this.value = value;
		}
	}

	public String getName() {
		return name;
	}

	public final String toString() {
		return name;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		// Equality rests on value alone; a null or non-JobPriority argument throws inside the try
		// and falls through to false.
		try{
			JobPriority other =(JobPriority)obj;
			if(other.value == value){
				return true;
			}
			return false;
		}catch(Exception e){
			
		}
		return false;
	}

	
}
