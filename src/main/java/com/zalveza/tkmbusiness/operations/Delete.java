package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Abstraction of a delete Operation. When the operation is successful, it
 * guarantees that:
 * <ul>
 * <li>resource is deleted locally</li>
 * <li>the server was asked to delete the resource, unless its id is negative
 * (resource only known locally).</li>
 * </ul>
 * 
 * In case of error, there is nothing guarantee that the resource has been
 * deleted.
 * 
 * 
 * @param <R>
 *            Type of the resource used on this Operation
 */
public abstract class Delete<R extends Resource> extends AbstractOperation<R> {

	/**
	 * id of the resource to be deleted
	 */
	private int id;

	/**
	 * Builds a Delete operation from a resource id and a listener.
	 * 
	 * @param id
	 *            id of the resource to delete
	 * @param listener
	 *            listener to the main thread
	 */
	public Delete(final int id,
			final WeakReference<OperationListener<R>> listener) {
		// resource stays null until populateOperationWithResource loads it by id.
		super(null, listener);
		this.id = id;
	}

	@Override
	public void populateOperationWithResource(final Database db) {
		resource = (R) db.getResource(id);
		if (resource == null) {
			// A missing row throws an unchecked Error, not an OperationException.
			throw new Error(
					"The resource to delete is NULL ! Verify the resource ID");
		}
	}

	@Override
	public void writeLocalResourcesBeforeCall(final Database db) {
		resource.syncstatus = Resource.SYNCSTATUS__TO_DELETE;
		db.insertOrUpdate(resource);
	}

	@Override
	public final void checkResourcesStateBeforeCall()
			throws OperationException {
		/* No need to check anything */
	}

	@Override
	public void callWebservice(final RestAdapter restAdapter)
			throws OperationException {
		try {
			// A negative id is known only locally, so the server is not called. The local row is
			// still deleted in writeLocalResourcesAfterCallSuccess.
			if (id >= 0) {
				callDeleteWebservice(restAdapter, id);
			}
		} catch (final RetrofitError re) {
			throw buildException(re);
		}
	}

	/**
	 * Sends delete request to the server using the {@link RestAdapter} in
	 * parameter.
	 * 
	 * @param restAdapter
	 *            Rest adapter configured to access the server.
	 * @param id
	 *            id of the resource to delete
	 * 
	 * @return The resource sent back by the server.
	 * @throws RetrofitError
	 *             in case of any error
	 */
	protected abstract R callDeleteWebservice(RestAdapter restAdapter,
			final int id) throws RetrofitError;

	@Override
	public void writeLocalResourcesAfterCallSuccess(final Database db) {
		// Deletion uses the id field because resource is never replaced by a server copy in this
		// operation.
		db.delete(id);
	}
}
