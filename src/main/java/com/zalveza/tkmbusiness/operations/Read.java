package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Abstraction of a read Operation. When the operation is successful, it
 * guarantees that:
 * <ul>
 * <li>resource is saved locally with {@link Resource#syncstatus} at 0
 * (synchronized) or unchanged if it was locally
 * updated or deleted or created (not yet synchronized with server).
 * </ul>
 * 
 * In case of error, there is nothing guarantee that the resource has been
 * saved.
 * 
 * 
 * @param <R>
 *            Type of the resource used on this Operation
 */
public abstract class Read<R extends Resource> extends AbstractOperation<R> {
	/**
	 * Id of the resource to read from the server.
	 */
	private int id;

	/**
	 * Builds a read operation from a resource id and a listener.
	 * 
	 * @param id
	 *            id of the resource to read.
	 * @param listener
	 *            listener to main thread.
	 */
	public Read(final int id,
			final WeakReference<OperationListener<R>> listener) {
		// resource stays null until populateOperationWithResource loads it.
		super(null, listener);
		this.id = id;
	}

	@Override
	public void populateOperationWithResource(final Database db) {
		// A local row must exist even though the data comes from the server. A missing row throws
		// an Error.
		resource = (R) db.getResource(id);
		if (resource == null) {
			throw new Error(
					"The resource to read is NULL ! Verify the resource ID");
		}
	}

	@Override
	public void writeLocalResourcesBeforeCall(final Database db) {
		if (resource != null
				&& db.getSyncstatus(resource.id) == Resource.SYNCSTATUS__UP_TO_DATE) {
			// Only a synchronized row moves to 20. Rows pending creation, update or deletion keep
			// their status so they are not overwritten after the call.
			resource.syncstatus = Resource.SYNCSTATUS__TO_READ;
			db.updateColumn(resource.id,
					Database.COL_SYNCSTATUS,
					Resource.SYNCSTATUS__TO_READ);
		}
	}

	@Override
	public final void checkResourcesStateBeforeCall()
			throws OperationException {
		// A negative id exists only locally, so the server is never asked for it.
		if (id < 0) {
			throw new OperationException(
					OperationException.ErrorType.RESOURCE_UNKNOWN_ERROR,
					"Resource id shouldn't be negative");
		}
	}

	@Override
	public void callWebservice(final RestAdapter restAdapter)
			throws OperationException {
		try {
			// The local copy is discarded here; resource now holds what the server returned.
			resource = callReadWebservice(restAdapter, id);
		} catch (final RetrofitError re) {
			throw buildException(re);
		}
	}

	/**
	 * Sends a read request to server using the {@link RestAdapter} in
	 * parameter. According to REST, it should return the content of the
	 * resource to read.
	 * 
	 * @param restAdapter
	 *            Rest adapter configured to access the server.
	 * @param resourceId
	 *            id of the resource to read
	 * 
	 * @return The resource sent back by the server containing ids.
	 * @throws RetrofitError
	 *             in case of any error
	 */
	protected abstract R callReadWebservice(RestAdapter restAdapter,
			final int resourceId) throws RetrofitError;

	/**
	 * Override only if you want to change the behavior of the Read operation.
	 * The resource coming from server is not written when the local one is
	 * locally created, updated or deleted. In that case the local resource is
	 * preferred.
	 */
	@Override
	public void writeLocalResourcesAfterCallSuccess(final Database db) {
		// The status is read from the database rather than from resource, because resource is now
		// the server copy. What counts is the state of the stored row.
		final int resourceSyncstatus = db.getSyncstatus(resource.id);
		if (resourceSyncstatus != Resource.SYNCSTATUS__TO_CREATE
				&& resourceSyncstatus != Resource.SYNCSTATUS__TO_UPDATE
				&& resourceSyncstatus != Resource.SYNCSTATUS__TO_DELETE) {
			// For example, a row at 0 or 20, or one absent from the database, is overwritten and
			// stored as 0. A row at 10, 30 or 40 keeps its local content.
			resource.syncstatus = Resource.SYNCSTATUS__UP_TO_DATE;
			db.insertOrUpdate(resource);
		}

	}
}
