/*
 * Orders incidents by ascending type id, with type TRAIN_COMPOSITION_ID always placed after every
 * other type. Incidents of one type are ordered by their own id.
 */
package com.zenvetro.teraquitaine.alert.utils;

import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;

import java.util.Comparator;

public class IncidentComparator implements Comparator<IncidentBM> {

    private static final int TRAIN_COMPOSITION_ID = 4;

    @Override
    public int compare(IncidentBM lhs, IncidentBM rhs) {
        int compare;
        Integer idLeft = lhs.id;
        Integer idRight = rhs.id;
        if (lhs.type.id == rhs.type.id) {
            compare = idLeft.compareTo(idRight);
        } else if (lhs.type.id == TRAIN_COMPOSITION_ID) {
            // Type 4 against type 2 gives 1, so the type 4 incident sorts after the other.
            compare = 1;
        } else if (rhs.type.id == TRAIN_COMPOSITION_ID) {
            compare = -1;
        } else {
            Integer typeIdLeft = lhs.type.id;
            Integer typeIdRight = rhs.type.id;
            // Plain ascending order, for example type 1 before type 3.
            compare = typeIdLeft.compareTo(typeIdRight);
        }
        return compare;
    }
}
