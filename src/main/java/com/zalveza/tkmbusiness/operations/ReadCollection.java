package com.zalveza.tkmbusiness.operations;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Abstraction of a read of a collection of resource. It has the particularity
 * that it does not have any precondition.
 * 
 * @param <R>
 *            Type of the container of all resources read from server
 */
public abstract class ReadCollection<R> extends AbstractOperation<R> {
	/**
	 * The container passed here becomes resource and is what the listener receives.
	 */
	public ReadCollection(final R resources, final WeakReference<OperationListener<R>> listener) {
		super(resources, listener);
	}

	@Override
	public final void checkResourcesStateBeforeCall()
			throws OperationException {
		// No check of resource status before read all request !
	}

	/**
	 * Writes only the resources that are not in the database (-1), waiting
	 * for read (20) or synchronized (0), marking them as synchronized.
	 */
	protected void writeResourcesWithConsistentSyncstatus(
			final Database db,
			final Collection<? extends Resource> resourcesToWrite) {
		// Statuses are fetched in one batch, keyed by resource id.
		final Map<Integer, Integer> resourceSyncstatus = db.getSyncstatuses(resourcesToWrite);
		final List<Resource> resourcesToUpdate = new ArrayList<Resource>();
		for (final Resource resource : resourcesToWrite) {
			// The map must hold an entry for every id, with -1 for rows not in the database. A
			// missing entry unboxes null and throws NullPointerException.
			final Integer syncstatus = resourceSyncstatus.get(resource.id);
			if (syncstatus == -1
					|| syncstatus == Resource.SYNCSTATUS__TO_READ
					|| syncstatus == Resource.SYNCSTATUS__UP_TO_DATE) {
				resource.syncstatus = Resource.SYNCSTATUS__UP_TO_DATE;
				resourcesToUpdate.add(resource);
			}
		}
		// One batch write. Skipped resources keep their local version and status.
		db.insertOrUpdate(resourcesToUpdate);
	}
}
