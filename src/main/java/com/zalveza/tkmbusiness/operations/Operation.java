package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;

import retrofit.RestAdapter;

/**
 * Abstract of an operation on a resource.
 * 
 * For each operation, a listener is available. It is used to inform main thread
 * when server or local operations are successful. In case of error, a listener
 * is called on the main thread.
 * 
 * @param <R>
 *            Type of the resource used by the operation.
 */
public interface Operation<R> {
	/**
	 * Loads from the database the resources the operation works on.
	 */
	void populateOperationWithResource(final Database db);

	/**
	 * Writes changes on resources in DB ! This transaction allows
	 * the operation to be persistent.
	 */
	void writeLocalResourcesBeforeCall(final Database db);

	/**
	 * Checks the states of the resources in the database. If the resource is
	 * not in a proper state before calling the server, then the Exception is
	 * used to stop the processing A local error is returned and the process
	 * stopped
	 * 
	 * @throws OperationException
	 *             in case of the resource state does not allow the server call
	 *             to be executed.
	 */
	void checkResourcesStateBeforeCall() throws OperationException;

	/**
	 * Calls the server, pushes information and waits for response.
	 * 
	 * @param restAdapter
	 *            paremters needed to access server
	 * 
	 * @throws OperationException
	 *             if a retrofit error occurs and indicates the cause of the
	 *             exception.
	 */
	void callWebservice(final RestAdapter restAdapter)
			throws OperationException;

	/**
	 * Writes the resources to the database after the server call succeeded.
	 * 
	 * @param db
	 *            database to write to
	 */
	void writeLocalResourcesAfterCallSuccess(final Database db);

	/**
	 * Posts the error to the main thread; the listener is called only if it is still referenced at
	 * that point.
	 */
	void sendExceptionToMainThread(final OperationException exception);

	/**
	 * Posts the local resource to the listener's onLocalSuccess on the main thread, if the
	 * listener still exists.
	 */
	void sendLocalSuccessToMainThread();

	/**
	 * Posts the current resource, usually the server copy by then, to onServerSuccess on the main
	 * thread.
	 */
	void sendServerSuccessToMainThread();
}
