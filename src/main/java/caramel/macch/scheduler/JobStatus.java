/*
 * Names the lifecycle states a job moves through, each with a label and an int code; AbstractJob
 * sets them on its volatile status field and the workbench switches on getValue() to route events.
 */
package caramel.macch.scheduler;

import java.io.Serializable;

/**
 * JobStatus
 * 
 * describing the job status
 */
public class JobStatus implements Serializable {

	private final String name;
	private final int value;
	
	/**
	 * These are compile-time int constants so they can serve as switch case labels in
	 * DefaultWorkbench.jobEventFired.
	 */
	public static final int UNKNOWN_VALUE 		 =Integer.MAX_VALUE;
	public static final int WAITING_VALUE 		 =900;
	public static final int STARTED_VALUE 		 =700;
	public static final int STOPPED_VALUE 		 =500;
	public static final int ENDED_SUCCESS_VALUE  =300;
	public static final int ENDED_ERROR_VALUE    =Integer.MIN_VALUE;
	
	public static final JobStatus UNKNOWN       =new JobStatus("UNKNOWN",UNKNOWN_VALUE);
	public static final JobStatus WAITING       =new JobStatus("WAITING",WAITING_VALUE);
	public static final JobStatus STARTED       =new JobStatus("STARTED",STARTED_VALUE);
	public static final JobStatus STOPPED       =new JobStatus("STOPPED",STOPPED_VALUE);
	public static final JobStatus ENDED_SUCCESS =new JobStatus("ENDED_SUCCESS",ENDED_SUCCESS_VALUE);
	public static final JobStatus ENDED_ERROR   =new JobStatus("ENDED_ERROR",ENDED_ERROR_VALUE);
	
	
	
	protected JobStatus(String name,int value) {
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
		// Two statuses are equal when their codes match, whatever their names; null or another
		// type yields false through the caught exception.
		try{
			JobStatus other =(JobStatus)obj;
			if(other.value == value){
				return true;
			}
			return false;
		}catch(Exception e){
			
		}
		return false;
	}

}
