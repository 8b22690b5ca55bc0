package com.zalveza.tkmbusiness.operations;

import android.annotation.SuppressLint;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

/**
 * Used to read an unpaginated collection. In this case, if the listener on the
 * main thread is available, answers are sent through
 * {@link OperationListener#onServerSuccess} !
 * 
 * The local resources not waiting for deletion are merged with the resources
 * returned by the server. A server resource replaces the local one when the
 * local one is not in the database, synchronized or waiting for read; it is
 * ignored when the local one is waiting for update, and it is removed from the
 * result when the local one is waiting for deletion.
 * 
 * <br/>
 * The merged resources are then written with the same rules as
 * {@link ReadCollection}.
 * 
 * 
 * @param <R>
 *            type of the resource read
 */
public abstract class ReadUnpaginatedCollection<R extends Resource>
		extends ReadCollection<Collection<R>> {
	/**
	 * null until callWebservice runs; the merge tolerates null.
	 */
	protected Collection<R> serverResources;
	/**
	 * Every local row from getResources, including those waiting for deletion.
	 */
	protected Collection<R> localResources;

	/**
	 * Builds a read operation for a collection.
	 * 
	 * @param listener
	 *            listener on the main thread
	 */
	public ReadUnpaginatedCollection(
			WeakReference<OperationListener<Collection<R>>> listener) {
		super(new ArrayList<R>(), listener);
	}

	@Override
	public void populateOperationWithResource(Database db) {
		// resource starts as an empty list. It receives every local row except those at 40, so
		// before the call it holds what the user should see locally.
		this.localResources = getResources(db);
		for (R res : this.localResources) {
			if (res.syncstatus != Resource.SYNCSTATUS__TO_DELETE)
				resource.add(res);
		}
	}

	@Override
	public void writeLocalResourcesBeforeCall(Database db) {
		final List<Integer> resourceToUpdateSyncstatus = new ArrayList<Integer>();
		// The status of the in-memory copy decides; only rows at 0 are moved to 20, in the
		// database only.
		for (final R resource : localResources) {
			if (resource.syncstatus == Resource.SYNCSTATUS__UP_TO_DATE) {
				resourceToUpdateSyncstatus.add(resource.id);
			}
		}
		db.updateColumn(resourceToUpdateSyncstatus,
				Database.COL_SYNCSTATUS,
				Resource.SYNCSTATUS__TO_READ);
	}

	@Override
	public void callWebservice(RestAdapter restAdapter)
			throws OperationException {
		try {
			serverResources = callReadCollectionWebservice(restAdapter);
		} catch (final RetrofitError exception) {
			throw buildException(exception);
		}
	}

	@Override
	public void writeLocalResourcesAfterCallSuccess(Database db) {
		// The merge must run first, because the write uses the merged contents of resource.
		mergeLocalAndServerResources(db);
		writeMergedResourcesToDB(db);
	}

	@SuppressLint("UseSparseArrays")
	protected void mergeLocalAndServerResources(Database db) {
		/*
		 * Resources waiting for deletion are not returned to the user.
		 */
		final Map<Integer, R> resourcesToReturn = new HashMap<Integer, R>();
		/* preload the final list with possibly consistent resources */
		if (localResources != null) {
			// Rows waiting for deletion are left out from the start.
			for (final R resource : localResources) {
				if (resource.syncstatus != Resource.SYNCSTATUS__TO_DELETE) {
					resourcesToReturn.put(resource.id, resource);
				}
			}
		}

		if (serverResources != null) {
			for (final R resource : serverResources) {
				// The status comes from the database, not the local copy. Rows set to 20 before
				// the call still read 0 in memory.
				final int resourceSyncstatusFromServerPOV = db
						.getSyncstatus(resource.id);
				switch (resourceSyncstatusFromServerPOV) {
				// -1 means the row is not in the database; the server copy is taken.
				case -1:
				case Resource.SYNCSTATUS__UP_TO_DATE:
				case Resource.SYNCSTATUS__TO_READ:
					resourcesToReturn.put(resource.id, resource);
					break;
				// The local copy already preloaded above is kept.
				case Resource.SYNCSTATUS__TO_UPDATE:
					/* locally updated: the local resource is kept */
					break;
				// A 30 aborts the whole merge with an Error.
				case Resource.SYNCSTATUS__TO_CREATE:
					/*
					 * impossible case: user should not get id of the resource
					 * created otherwise nothing reasonable can be done
					 */
					throw new Error("impossible case");
				case Resource.SYNCSTATUS__TO_DELETE:
					// This also drops rows that reached 40 in the database after the local list
					// was loaded.
					resourcesToReturn.remove(resource.id);
					break;
				// Any other status aborts the merge.
				default:
					throw new Error("unimplemented");
				}
			}
		}

		resource.clear();
		resource.addAll(resourcesToReturn.values());
	}

	private void writeMergedResourcesToDB(Database db) {
		// Local rows the server did not return stay in the result. A row still at 20 is therefore
		// rewritten as 0, and rows at 10 are skipped by the write filter.
		writeResourcesWithConsistentSyncstatus(db, resource);
	}

	/**
	 * Reads the unpaginated collection from server. An
	 * exception is thrown in case of failure. The {@link RetrofitError} will
	 * indicate the cause.
	 * 
	 * @param restAdapter
	 *            the rest adapter configured to access the server
	 * @return the list of resources read
	 * @throws RetrofitError
	 *             in case of any error server side.
	 */
	protected abstract Collection<R> callReadCollectionWebservice(
			final RestAdapter restAdapter) throws RetrofitError;

	protected abstract Collection<R> getResources(Database db);

}
