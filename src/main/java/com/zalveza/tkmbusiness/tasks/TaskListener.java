package com.zalveza.tkmbusiness.tasks;

/**
 * Both callbacks are called on the main thread, started before ended.
 */
public interface TaskListener {

	/**
	 * Indicates that the task is started
	 * 
	 * @param source
	 *            : Task which started
	 */
	void started(Task source);

	/**
	 * Indicates that the task is ended
	 * 
	 * @param source
	 *            : Task which ended
	 */
	void ended(Task source);

}
