/*
 * Builds a Task with defaults (the server URL from the constructor, an empty improver list,
 * minimum thread priority, target BOTH, not finished, no listener) and lets callers override them
 * through chained setters. The task is then either returned as is or handed to TaskManager to run.
 * Both paths refuse a task without URL, database or operation.
 */
package com.zalveza.tkmbusiness.tasks;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.tasks.improvers.RequestImprover;

import java.util.ArrayList;

public class TaskBuilder {

	private Task task;
	
	public TaskBuilder(String serverURL) {
		task = new Task();
		task.setUrl(serverURL);
		task.setImprovers(new ArrayList<RequestImprover>());
		task.setPriority(Thread.MIN_PRIORITY);
		task.setTarget(Task.Target.BOTH);
		task.setFinished(false);
		// Task wraps even null in a weak reference, so the listener field is never null and its
		// notify handlers just skip the callback.
		task.setListener(null);
	}
	
	public TaskBuilder setDatabase(Database database) {
		task.setDb(database);
		return this;
	}
	
	public TaskBuilder setOperation(Operation<?> operation) {
		task.setOperation(operation);
		return this;
	}
	
	public TaskBuilder setPriority(int priority) {
		task.setPriority(priority);
		return this;
	}
	
	public TaskBuilder setTarget(Task.Target target) {
		task.setTarget(target);
		return this;
	}
	
	/**
	 * Adds to the list made in the constructor; the headers of each improver are added to every
	 * request.
	 */
	public TaskBuilder addRequestImprover(RequestImprover improver) {
		task.getImprovers().add(improver);
		return this;
	}

	public TaskBuilder setListener(TaskListener taskListener) {
		task.setListener(taskListener);
		return this;
	}
	
	public Task build() {
		checkIntegrity();
		return task;
	}
	
	/**
	 * The task is only queued here; run() happens later on a pool thread.
	 */
	public Task execute() {
		checkIntegrity();
		TaskManager.start(task);
		return task;
	}

	/**
	 * Error is unchecked, so callers are not forced to catch it.
	 */
	private void checkIntegrity() throws Error {
		if (task.getUrl() == null
				|| task.getDb() == null
				|| task.getOperation() == null) {
			throw new Error("You need to set serverURL, database and operation when building the task");
		}
	}

	
}
