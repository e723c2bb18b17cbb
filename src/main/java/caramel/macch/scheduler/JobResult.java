package caramel.macch.scheduler;

/**
 * JobResult
 * 
 * Serves for the purpose of return result from Worker to it's purposed by
 * Result Type Safe encapsulation, for the job can tell about the result for it self
 */
public class JobResult implements Result{
	
	private Object result;
	
	private String resultString;
	
	private boolean successful;
	
	/**
	 * successful starts false, and result and resultString start null.
	 */
	public JobResult(){
		
	}
	
	public JobResult(boolean successful){
		this.successful = successful;
	}
	
	/**
	 * @see caramel.macch.scheduler.Result#getResult()
	 */
	public Object getResult(){
		return result;
	}
	
	/**
	 * @param to set
	 */
	public void setResult(Object result){
		this.result=result;
	}
	
	/**
	 * @see caramel.macch.scheduler.Result#getResultString()
	 */
	public String getResultString(){
		return resultString;
	}
	
	/**
	 * @param to set
	 */
	public void setResultString(String resultString){
		this.resultString=resultString;
	}
	
	/**
	 * @see caramel.macch.scheduler.Result#isSuccessful()
	 */
	public boolean isSuccessful(){
		// This flag does not set the job's status. Workers mark ENDED_SUCCESS regardless; only
		// isSuccessful reports it.
		return successful;
	}
	
	/**
	 *@param to set
	 */
	public void setSuccessful(boolean successful){
		this.successful=successful;
	}
}
