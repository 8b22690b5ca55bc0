package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Abstraction of a create Operation. When the operation is successful, it
 * guarantees that:
 * <ul>
 * <li>resource is saved locally with the id returned by the server
 * <li>resource is saved locally with {@link Resource#syncstatus} at 0
 * (synchronized)
 * <li>All record that was saved locally in another table using locale id will
 * be updated to the new server id (either for updates or creation).
 * </ul>
 * 
 * In case of error, there is nothing guarantee that the resource has been
 * saved.
 * 
 * 
 * @param <R>
 *            Type of the resource used on this Operation
 */
public abstract class Create<R extends Resource> extends AbstractOperation<R> {
	/**
	 * Id of the resource in the database.
	 */
	protected int clientId;

	/**
	 * Builds a create operation from a resource and a listener.
	 * 
	 * @param resource
	 *            resource
	 * @param listener
	 *            listener on the main thread.
	 */
	public Create(final R resource,
			final WeakReference<OperationListener<R>> listener) {
		// clientId stays 0 until writeLocalResourcesBeforeCall assigns it.
		super(resource, listener);
	}

	@Override
	public void populateOperationWithResource(final Database db) {
		/* Do nothing here */
	}

	@Override
	public final void writeLocalResourcesBeforeCall(final Database db) {
		resource.syncstatus = Resource.SYNCSTATUS__TO_CREATE;
		// The local row id is kept because callWebservice replaces resource with the server copy,
		// which carries the server id. That makes clientId the only handle on the local row
		// afterwards.
		clientId = db.insertOrUpdate(resource);
	}

	@Override
	public final void checkResourcesStateBeforeCall()
			throws OperationException {
		// An unsynchronizable resource stops the operation before the server is called.
		if (!resource.isSynchronizable()) {
			throw new OperationException(
					OperationException.ErrorType.UNSYNCHRONIZABLE_ERROR,
					"Resource is not synchronizable");
		}
	}

	@Override
	public final void callWebservice(final RestAdapter restAdapter)
			throws OperationException {
		try {
			// From here on resource.id is the id returned by the server.
			resource = callCreateWebservice(restAdapter, resource);
		} catch (final RetrofitError exception) {
			throw buildException(exception);
		}
	}

	/**
	 * Sends a create request to server using the {@link RestAdapter} in
	 * parameter. According to REST, it should return the content of the
	 * resource created.
	 * 
	 * @param restAdapter
	 *            Rest adapter configured to access the server.
	 * @param sendResource
	 *            sendResource to create
	 * 
	 * @return The resource sent back by the server containing ids.
	 * @throws RetrofitError
	 *             in case of any error
	 */
	protected abstract R callCreateWebservice(RestAdapter restAdapter,
			final R sendResource) throws RetrofitError;

	@Override
	public void writeLocalResourcesAfterCallSuccess(final Database db) {
		// The row stored under the local id is removed first, because the server copy is written
		// under the server id and would otherwise sit beside it.
		db.delete(clientId);
		resource.syncstatus = Resource.SYNCSTATUS__UP_TO_DATE;
		db.insertOrUpdate(resource);

		/* Notify associated resources with the ID change */
		db.notifyLivingResources(clientId,
				Database.COL_SYNCSTATUS,
				Resource.SYNCSTATUS__UP_TO_DATE);
		// Listeners are found by the old local id and are told the new server id.
		db.notifyLivingResources(clientId, Database.COL_ID, resource.id);
		/* Update all linked Databases ! */
		updateDependingResources(db, clientId, resource.id);
	}

	/**
	 * Linked databases and columns are paired by index: dbColumns[i] is updated in databases[i],
	 * so both arrays must have the same order and length. A null column array means there is
	 * nothing to update.
	 */
	private void updateDependingResources(final Database db,
			final int previousId, final int newId) {
		String[] dbColumns = db.getLinkedDatabaseColumns();

		if (dbColumns != null) {
			Database[] databases = db.getLinkedDatabases();

			for (int i = 0; i < databases.length; i++) {
				databases[i].updateColumnForAllResources(dbColumns[i],
						previousId, newId);
			}
		}
	}
}
