/*
 * A single shared fixed pool runs Tasks, with one thread per available processor. Tasks waiting
 * for a thread sit in a priority queue ordered by Task priority, highest first.
 */
package com.zalveza.tkmbusiness.tasks;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskManager extends ThreadPoolExecutor {

	private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

	private static final long KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	private static TaskManager instance = new TaskManager();

	private TaskManager() {
		super( NUMBER_OF_CORES, // Initial pool sz
				NUMBER_OF_CORES, // Max pool sz
				KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
				new PriorityBlockingQueue<Runnable>(NUMBER_OF_CORES, new Comparator<Runnable>() {

					@Override
					public int compare(Runnable lhs, Runnable rhs) {
						// The casts mean only Task objects may be queued; any other Runnable fails
						// when compared.
						int lPrio = ((Task) lhs).getPriority();
						int rPrio = ((Task) rhs).getPriority();
						// Reversed order: lhs 10 against rhs 1 returns -1, so the higher priority
						// reaches the queue head.
						return (lPrio<rPrio ? 1 : (lPrio>rPrio ? -1 : 0));
					}
				}));
	}

	public static void start(Task task) {
		instance.execute(task);
	}
}
