/*
 * Suggests station names as the user types, matching the typed words against the words of each
 * name. The constructor splits every name once into words, plus "st"/"saint" and "ste"/"sainte"
 * counterparts, and stores them in a map keyed by the full name. The filter then keeps a name when
 * each typed word is a prefix of one of its words, compared with a collator that ignores case and
 * accents. The filter also skips the name set through setExcluded.
 */
package com.zenvetro.teraquitaine.alert.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zenvetro.teraquitaine.alert.utils.Constants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapteur pour un auto complétion des noms de gares, stations etc.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Délimiteurs de mots dans un champ de saisi.
     */
    private static final String DELIMITERS = "\\s+|-\\s*|_\\s*|'\\s*|\\(\\s*|\\)\\s*|\\[\\s*|\\]\\s*";

    /**
     * Abréviations possibles par rapport au vrai mot.
     */
    private static final Map<String, String> ABBREVIATIONS = new HashMap<String, String>() {
        {
            put("st", "saint");
            put("ste", "sainte");
        }
    };

    /**
     * The superclass keeps the given list as its contents, and publishResults empties it through
     * clear(). This copy keeps the full list for an empty search.
     */
    private List<String> input;

    /**
     * Full name mapped to its words plus abbreviation counterparts. Duplicate names collapse into
     * one key, and filtered results follow this HashMap's order, not the input order.
     */
    private Map<String, String[]> data;

    private Collator collator;

    private String excluded;

    /**
     * Initialise les données de recherche et le comparateur.
     */
    public AutoCompleteAdapter(Context context, int resource, List<String> input) {
        super(context, resource, input);
        this.input = new ArrayList<String>(input);
        this.data = buildData(input);
        // PRIMARY strength compares base letters only, so "é" equals "e" and "A" equals "a".
        collator = Collator.getInstance(Constants.APP_LOCALE);
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Définie une chaine de caractères à exclure de la liste.
     */
    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    String search = constraint.toString();
                    String[] splitSearch = search.split(DELIMITERS);

                    List<String> filteredResults = new ArrayList<String>();
                    boolean found = false;

                    for (Map.Entry<String, String[]> entry : data.entrySet()) {
                        // Any name equal to the excluded string under the collator is left out,
                        // whatever the search.
                        if (excluded != null && collator.compare(entry.getKey(), excluded) == 0) continue;
                        for (String searchPart : splitSearch) {
                            // Reset for each typed word. A word that matches none of the name's
                            // words ends the loop with false, which rejects the name.
                            found = false;
                            // Chaque partie de la recherche doit préfixer un des mots de l'entrée.
                            for (String str : entry.getValue()) {
                                // Cuts the name's word to the typed word's length. "sai" is tested
                                // against "sai" from "saint". If the typed word is longer than the
                                // name's word, the whole word is compared and differs.
                                String substr = str.substring(0, searchPart.length() < str.length() ? searchPart.length() : str.length());
                                if (collator.compare(substr, searchPart) == 0) {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found) break;
                        }

                        if (found) {
                            filteredResults.add(entry.getKey());
                        }
                    }

                    results.values = filteredResults;
                    results.count = filteredResults.size();
                } else {
                    // No search text returns every name, in input order, excluded name included.
                    results.values = input;
                    results.count = input.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<String>) results.values);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // An empty result invalidates the data set rather than only signalling a
                    // change.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private Map<String, String[]> buildData(List<String> input) {
        Map<String, String[]> data = new HashMap<>();
        for (String in : input) {
            // value starts as the split words and is replaced by a longer copy each time an
            // abbreviation counterpart is added. For "St-Jean": ["St", "Jean"] gives ["St",
            // "Jean", "saint"].
            String[] split = in.split(DELIMITERS);
            String[] value = split;

            for (String str : split) {
                for (Map.Entry<String, String> entry : ABBREVIATIONS.entrySet()) {
                    if (str.toLowerCase().startsWith(entry.getKey()))
                        value = appendString(value, entry.getValue());
                    if (str.toLowerCase().startsWith(entry.getValue()))
                        value = appendString(value, entry.getKey());
                }
            }

            data.put(in, value);
        }

        return data;
    }

    private String[] appendString(String[] array, String newStr) {
        // Arrays are fixed-size, so each call copies into a new array one element longer.
        ArrayList<String> temp = new ArrayList<String>(Arrays.asList(array));
        temp.add(newStr);
        return Arrays.copyOf(temp.toArray(), temp.size(), String[].class);
    }
}
