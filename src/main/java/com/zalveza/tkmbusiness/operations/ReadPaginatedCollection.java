package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Page;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Used to read a paginated collection. In this case, if the listener on the
 * main thread is available, answers are sent through
 * {@link OperationListener#onServerSuccess} !
 * 
 * All resources read are synchronized. If the resource was not available in the
 * database, it is inserted with status 0 (synchronized). <br/>
 * Resources that are locally created, updated or deleted are not overwritten.
 * 
 * 
 * @param <R>
 *            type of the resource read
 */
public abstract class ReadPaginatedCollection<R extends Resource> extends
ReadCollection<Page<R>> {

	/**
	 * Builds a read operation for a page.
	 * 
	 * @param listener
	 *            listener on the main thread
	 * @param pageNumber
	 *            number of the page
	 */
	public ReadPaginatedCollection(final WeakReference<OperationListener<Page<R>>> listener,
			final int pageNumber) {
		// The page holds only its number until the server call replaces it with the returned page.
		super(new Page<R>(pageNumber), listener);
	}

	@Override
	public void populateOperationWithResource(final Database db) {
		// Nothing to load from the database before the call.
	}

	@Override
	public void writeLocalResourcesBeforeCall(final Database db) {
		// Nothing to write before the call.
	}

	@Override
	public void callWebservice(final RestAdapter restAdapter) throws OperationException {
		try {
			// The page number is read from the placeholder before resource is replaced.
			// RetrofitError is unchecked, so it is still caught even though the abstract method
			// declares no throws.
			resource = callReadPaginatedCollectionWebservice(restAdapter,
					resource.getPageNumber());
		} catch (final RetrofitError exception) {
			throw buildException(exception);
		}
	}

	@Override
	public void writeLocalResourcesAfterCallSuccess(final Database db) {
		// Only the rows in this page are written. Rows missing from the page are left as they are.
		writeResourcesWithConsistentSyncstatus(db, resource.getResources());
	}

	/**
	 * Reads the resources of the page.
	 * 
	 * @param restAdapter
	 *            the configuration to access the server
	 * @param pageNumber
	 *            number of the page
	 * @return the page corresponding to the page number
	 * @throws RetrofitError
	 *             in case of any error
	 */
	protected abstract Page<R> callReadPaginatedCollectionWebservice(
			final RestAdapter restAdapter,
			final int pageNumber);
}
