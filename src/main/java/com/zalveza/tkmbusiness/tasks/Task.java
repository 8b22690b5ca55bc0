package com.zalveza.tkmbusiness.tasks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.OperationException;
import com.zalveza.tkmbusiness.tasks.improvers.Header;
import com.zalveza.tkmbusiness.tasks.improvers.RequestImprover;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Task : Describes a atomic task <br />
 * Unless the target is SERVER, the operation is first run against the Local Database <br />
 * Unless the target is LOCAL, the WebService is then called and the result written in the Local Database <br />
 * Listeners are notified on the main thread when the task starts and ends
 *
 */
public class Task implements Runnable {

	/**
	 * Selects which steps run(): LOCAL runs only the database step, SERVER only the webservice
	 * step, BOTH runs the database step first and then the webservice step.
	 */
	public enum Target {
		LOCAL,	// We don't need the server for this operation. So we only need to deal with the local database 
		SERVER, // Only the webservice part of the operation is executed 
		BOTH	// We need to deal with both database (local and server) 
	}

	private static final String TAG = Task.class.getSimpleName();

	//~ Properties
	private Database db;

	private int priority;

	private Operation<?> operation;

	private boolean finished;

	private List<RequestImprover> improvers;

	private Target target;

	private String url;

	/**
	 * Held weakly so a pending task does not keep the listener alive; callbacks are skipped once
	 * it has been collected.
	 */
	private WeakReference<TaskListener> listener;

	//~ handler methods

	@Override
	public void run() {
		notifyStarted();
		// Thread.setPriority only accepts 1 to 10 and throws IllegalArgumentException otherwise.
		// The pool thread keeps this priority for the next task it runs.
		Thread.currentThread().setPriority(priority);

		if (target != Target.SERVER) {
			executeOperationLocally();
		}

		// Only the server step catches OperationException. A failure there is sent to the main
		// thread, and the task is still marked finished and ended is notified.
		if (target != Target.LOCAL) {
			executeOperationOnServer();
		}

		finished = true;
		notifyEnded();
	}

	//~ Internal methods

	private void executeOperationLocally() {
		operation.populateOperationWithResource(db);
		operation.writeLocalResourcesBeforeCall(db);
		operation.sendLocalSuccessToMainThread();
	}

	private void executeOperationOnServer() {
		try {
			operation.checkResourcesStateBeforeCall();
			operation.callWebservice(buildRestAdapter());
			operation.writeLocalResourcesAfterCallSuccess(db);
			operation.sendServerSuccessToMainThread();
		} catch (OperationException exception) {
			Log.w(TAG, "An error occurred while executing operation: " + exception);
			operation.sendExceptionToMainThread(exception);
		}
	}

	/**
	 * Built again on every server call. The interceptor is attached only when there is at least
	 * one improver.
	 */
	private RestAdapter buildRestAdapter() {
		RestAdapter.Builder restAdapterBuilder = new RestAdapter.Builder().setEndpoint(url);

		if (!improvers.isEmpty()) {
			restAdapterBuilder = addRequestInterceptor(restAdapterBuilder);
		}

		return restAdapterBuilder.build();
	}

	private RestAdapter.Builder addRequestInterceptor(RestAdapter.Builder restAdapterBuilder) {
		RequestInterceptor requestInterceptor = new RequestInterceptor() {

			@Override
			public void intercept(RequestFacade request) {
				// For each Improver
				for (RequestImprover improver : improvers) {
					// For each Header in Improver
					for (Header header : improver.getHeaders()) {
						request.addHeader(header.getName(), header.getValue());
					}
				}
			}
		};
		return restAdapterBuilder.setRequestInterceptor(requestInterceptor);
	}

	private void notifyStarted() {
		// Posts to the main looper so the listener runs on the UI thread. Started and ended go to
		// the same looper, so started is delivered first.
		new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				TaskListener l = listener.get();
				if (l != null) {
					l.started(Task.this);
				}
			}
		}.obtainMessage().sendToTarget();
	}

	private void notifyEnded() {
		new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				TaskListener l = listener.get();
				if (l != null) {
					l.ended(Task.this);
				}
			}
		}.obtainMessage().sendToTarget();
	}

	//~ Getters & Setters

	public Database getDb() {
		return db;
	}

	public void setDb(Database db) {
		this.db = db;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Operation<?> getOperation() {
		return operation;
	}

	public void setOperation(Operation<?> operation) {
		this.operation = operation;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public List<RequestImprover> getImprovers() {
		return improvers;
	}

	public void setImprovers(List<RequestImprover> improvers) {
		this.improvers = improvers;
	}

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * TaskBuilder always sets the listener, even to null, so the reference exists for built tasks.
	 */
	public TaskListener getListener() {
		return listener.get();
	}

	public void setListener(TaskListener listener) {
		// Use weak reference to prevent memory leaks
		this.listener = new WeakReference<TaskListener>(listener);
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer("Task [");
		b.append(operation.getClass().getSimpleName());
		b.append(" on target: ").append(target);
		// The URL is left out for LOCAL because that target never uses it.
		if (target != Target.LOCAL) {
			b.append(" with URL: ").append(url);
		}
		b.append("]");
		return b.toString();
	}
}
