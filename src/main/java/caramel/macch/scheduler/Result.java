package caramel.macch.scheduler;

/**
 * Base Result interface for the results which would be provided by the concrete Job implementations.
 *
 */
public interface Result 
{
	/**
	 * Is successful
	 * 
	 * @return The result of the execution of Job
	 */
    boolean isSuccessful();
    
    /**
     * Get the result object
     * 
     * @return The result object
     */
    Object getResult();
    
    /**
     * Get the execution output in String
     * 
     * @return The execution result in string format
     */
    String getResultString();
}
