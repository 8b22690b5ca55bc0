package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Abstraction of a update Operation. When the operation is successful, it
 * guarantees that:
 * <ul>
 * <li>resource is saved locally with a non negative id
 * <li>resource is saved locally with {@link Resource#syncstatus} at 0
 * (synchronized)
 * </ul>
 * 
 * In case of error, there is nothing guarantee that the resource has been
 * saved.
 * 
 * 
 * @param <R>
 *            Type of the resource used on this Operation
 */
public abstract class Update<R extends Resource> extends AbstractOperation<R> {
	/**
	 * Builds an update operation from a resource and a listener.
	 * 
	 * @param resource
	 *            resource to update.
	 * @param listener
	 *            listener to the main thread.
	 */
	public Update(final R resource,
			final WeakReference<OperationListener<R>> listener) {
		// The given resource is used directly; nothing is loaded from the database.
		super(resource, listener);
	}

	@Override
	public void populateOperationWithResource(final Database db) {
		/* Do nothing here */
	}

	@Override
	public void writeLocalResourcesBeforeCall(final Database db) {
		/* Keep pending creation or deletion, otherwise mark as waiting for update */
		if (resource.syncstatus != Resource.SYNCSTATUS__TO_CREATE
				&& resource.syncstatus != Resource.SYNCSTATUS__TO_DELETE) {
			resource.syncstatus = Resource.SYNCSTATUS__TO_UPDATE;
		}
		// The row is written in every case. A pending creation or deletion keeps its status but
		// gets the new field values.
		db.insertOrUpdate(resource);
	}

	@Override
	public final void checkResourcesStateBeforeCall()
			throws OperationException {
		// The synchronizable check comes first, so a resource failing both checks reports
		// UNSYNCHRONIZABLE_ERROR.
		if (!resource.isSynchronizable()) {
			throw new OperationException(
					OperationException.ErrorType.UNSYNCHRONIZABLE_ERROR,
					"Resource is not synchronizable");
		} else if (resource.id < 0) {
			// A negative id has never been assigned by the server, so there is nothing to update
			// there yet.
			throw new OperationException(
					OperationException.ErrorType.RESOURCE_UNKNOWN_ERROR,
					"Resource id shouldn't be negative");
		}
	}

	@Override
	public void callWebservice(RestAdapter restAdapter)
			throws OperationException {
		try {
			// resource is replaced by the server copy, which is what gets written after success.
			resource = callUpdateWebservice(restAdapter, resource);
		} catch (final RetrofitError exception) {
			throw buildException(exception);
		}
	}

	/**
	 * Sends a update request to server using the {@link RestAdapter} in
	 * parameter. According to REST, it should return the content of the
	 * resource updated.
	 * 
	 * @param restAdapter
	 *            Rest adapter configured to access the server.
	 * 
	 * @param resource
	 *            resource to update
	 * @return The resource sent back by the server containing ids.
	 * @throws RetrofitError
	 *             in case of any error
	 */
	protected abstract R callUpdateWebservice(RestAdapter restAdapter,
			R resource) throws RetrofitError;

	@Override
	public void writeLocalResourcesAfterCallSuccess(Database db) {
		// Set to 0 regardless of the status before the call, including a 30 or 40 that was kept
		// before the call.
		resource.syncstatus = Resource.SYNCSTATUS__UP_TO_DATE;
		db.insertOrUpdate(resource);
	}
}
