package caramel.macch.scheduler.healthcheck;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Simple java Ping class
 * 
 * 
 */
public class HealthChecker 
{
    /**
     * To check whether the hostname is alive with the default execution time of 500ms.
     * 
     * @param hostname The hostname of the endpoint
     * 
     * @return true if the hostname is alive
     */
    public static boolean isAlive(final String hostname)
    {
    	// Default timeout of 500 milliseconds.
    	return isAlive(hostname, 500);
    }
       
    /**
     * To check whether the hostname is alive 
     * 
     * @param hostname The hostname of the endpoint
     * @return true if the hostname is alive
     */
    public static boolean isAlive(final String hostname, final int timeout)
    {
        // Stays false on an unknown host or an I/O failure, so callers cannot tell those cases
        // from a host that did not answer.
        boolean isAlive = false;
        
        try 
        {
        	InetAddress target = InetAddress.getByName(hostname);
            // The timeout is in milliseconds.
            isAlive = target.isReachable(timeout);
        } 
        catch (UnknownHostException e) 
        {
        } 
        catch (IOException e) 
        {
        }

        return isAlive;
     }
}
