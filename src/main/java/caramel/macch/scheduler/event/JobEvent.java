/*
 * Carries one job's state to listeners: status and start and end times are read through from the
 * wrapped job, while an error message and an exception are held on the event itself.
 */
package caramel.macch.scheduler.event;

import caramel.macch.scheduler.Job;
import caramel.macch.scheduler.JobStatus;

/** JobEvent contains information about the Job which is being changed like the status of the job.
 * 
 *
 */
public class JobEvent
{
	private Job job;
	private String errorMessage = "";
	private Exception exception;

	public JobEvent(Job job)
	{
		this.job = job;
	}

	public String getID()
	{
		// Unlike the status and time getters, this and the two result getters need a job to be
		// set.
		return this.job.getID();
	}

	public JobStatus getStatus()
	{
		// With no job, status reads as UNKNOWN and both times read as 0.
		if (this.job != null)
		{
			return this.job.getStatus();
		}

		return JobStatus.UNKNOWN;
	}

	public long getStartTime()
	{
		if (this.job != null)
		{
			return this.job.getStartTime();
		}

		return 0;
	}

	public long getEndTime()
	{
		if (this.job != null)
		{
			return this.job.getEndTime();
		}

		return 0;
	}

	public Job getJob()
	{
		return job;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
		// The exception must be non-null. Its message replaces any earlier error message and may
		// itself be null.
		this.errorMessage = this.exception.getMessage();
	}
	
	public String getResultString()
	{
		return this.job.getResultString();
	}
	
	public Object getResult()
	{
		return this.job.getResult();
	}
	
	public void setJob(Job job)
	{
		this.job = job;
	}
}
