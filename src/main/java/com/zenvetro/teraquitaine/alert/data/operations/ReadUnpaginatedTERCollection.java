/*
 * Merges stored and server-fetched items for the unpaginated list reads of favorites, incidents
 * and users. mergeLocalAndServerResources fills the inherited resource collection from
 * localResources and serverResources. For each server item, its sync status in the database
 * decides whether the server copy, the local copy or neither is kept.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import android.annotation.SuppressLint;

import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.ReadUnpaginatedCollection;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.resources.Resource;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class ReadUnpaginatedTERCollection<R extends Resource> extends ReadUnpaginatedCollection<R> {

    public ReadUnpaginatedTERCollection(WeakReference<OperationListener<Collection<R>>> listenerRef) {
        super(listenerRef);
    }

    /**
     * The suppression silences Android lint's hint to use a SparseArray for the Integer-keyed
     * HashMap below.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void mergeLocalAndServerResources(Database database) {
        // case where nothing is backed up on device so we just take server resources
        if (localResources == null) {
            // The result is cleared first, so leftovers from an earlier merge do not remain. With
            // no server list either, the result ends empty.
            resource.clear();

            if (serverResources != null) {
                resource.addAll(serverResources);
            }
        }
        else {
            // keeping all the local resources except those with syncstatus 40
            Map<Integer, R> temp = new HashMap<Integer, R>();
            // Keyed by id, so a later item with the same id replaces an earlier one.
            for (R res : localResources) {
                if (res.syncstatus != Resource.SYNCSTATUS__TO_DELETE) {
                    temp.put(res.id, res);
                }
            }

            // merging the server resources according to the local syncstatus of each one
            if (serverResources != null) {
                for (R res : serverResources) {
                    // Example: if the database reports id 1 up to date, id 2 to delete and id 3 to
                    // update, and the server returns 1, 2 and 3, then 1 takes the server copy, 2
                    // is dropped, and 3 keeps the local copy. A status of -1 is handled like up to
                    // date.
                    switch (database.getSyncstatus(res.id)) {
                        case -1:
                        case Resource.SYNCSTATUS__UP_TO_DATE:
                        case Resource.SYNCSTATUS__TO_READ:
                            // take the server version
                            temp.put(res.id, res);
                            break;
                        case Resource.SYNCSTATUS__TO_DELETE:
                            // removed from the result
                            temp.remove(res.id);
                            break;
                        case Resource.SYNCSTATUS__TO_UPDATE:
                            // keep the local version
                            break;
                        case Resource.SYNCSTATUS__TO_CREATE:
                            // Both this case and any status not listed throw java.lang.Error,
                            // which a catch of Exception does not stop.
                            throw new Error("impossible case");
                        default:
                            throw new Error("unimplemented");
                    }
                }
            }
            resource.clear();
            // Order follows HashMap iteration over ids, not the server's order.
            resource.addAll(temp.values());
        }
    }
}
