package caramel.macch.scheduler.pool;

/** Resource Factory General Contract Interface
 *
 *
 */
public interface ResourceFactory
{
	/** Creates Resource when required by the pool
	 * 
	 * @return returns the created resource
	 */
	public Resource createNew();
}
