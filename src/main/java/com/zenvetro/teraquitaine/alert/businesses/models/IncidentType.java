package com.zenvetro.teraquitaine.alert.businesses.models;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * This class represent an incident type object in the model layer.
 */
public class IncidentType {

    /**
     * The type id.
     */
    public int id;

    /**
     * The type image.
     */
    public String image;

    /**
     * The type icon id.
     */
    public String icon;

    /**
     * The type name.
     */
    public String name;

    /**
     * The comment field is mandatory?
     */
    public boolean comment;

    /**
     * The photo field is mandatory?
     */
    public boolean photo;

    /**
     * The station field is mandatory?
     */
    public boolean stationPlatform;

    /**
     * The reason field is mandatory?
     */
    public boolean reason;

    /**
     * The sub types of the incident type.
     */
    public List<IncidentSubType> subTypes;

    /**
     * Loaded once, when the class is first used, so the application context must be available by
     * then. The order of the JSON entries defines the id lookup below.
     */
    private static final List<IncidentType> types = getIncidentTypesFromJson();

    /**
     * Type ids are 1-based positions in the JSON list: id 3 returns the third entry. Ids outside
     * 1..size, including 0, return null.
     */
    public static IncidentType getIncidentType(int type) {
        if (type <= types.size() && type > 0) {
            return types.get(type - 1);
        }

        return null;
    }

    /**
     * A null type, a type without subtypes, or no matching id all give null. The first subtype
     * with a matching id wins.
     */
    public static IncidentSubType getIncidentSubType(IncidentType type, int subType) {
        if (type == null || type.subTypes == null) {
            return null;
        }

        for (IncidentSubType incidentSubType : type.subTypes) {
            if (incidentSubType.id == subType) {
                return incidentSubType;
            }
        }

        return null;
    }

    private static List<IncidentType> getIncidentTypesFromJson() {
        final InputStream is = ApplicationController.getAppContext().getResources().openRawResource(R.raw.incident_types);
        final Reader reader = new InputStreamReader(is);
        final Type listType = new TypeToken<ArrayList<IncidentType>>() {
        }.getType();
        try {
            return new Gson().fromJson(reader, listType);
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }
}
