/*
 * Lists the favorites passed in its intent and lets the user start an incident report either from
 * one of them, through TypesActivity, or from a train search. Both are started for a result. Any
 * RESULT_OK that comes back closes this screen with RESULT_OK too, passing the success on to its
 * caller. Other results leave the screen open.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.activities.alerts.SendingAlertActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.TypesActivity;
import com.zenvetro.teraquitaine.alert.adapters.FavoriteSelectionAdapter;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Screen for choosing the train of a new incident: one of the favorites, or a train searched for.
 */
public class FavoriteSelectionActivity extends ActionBarActivity {

    /**
     * Key under which buildIntent stores the list and onCreate reads it back; the two must stay
     * the same.
     */
    private static final String INTENT_FAVORITES_KEY = "intent:favorites";

    /**
     * A null list means that the favorites are not loaded yet: none is listed.
     */
    public static Intent buildIntent(Context context, List<FavoriteBM> favorites) {
        Intent intent = new Intent(context, FavoriteSelectionActivity.class);
        if (favorites != null) {
            // Copied into an ArrayList because putParcelableArrayListExtra requires that type,
            // which in turn requires FavoriteBM to be Parcelable.
            intent.putParcelableArrayListExtra(INTENT_FAVORITES_KEY, new ArrayList<>(favorites));
        }
        return intent;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.actionbar_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_selection);

        List<FavoriteBM> extra = getIntent().getParcelableArrayListExtra(INTENT_FAVORITES_KEY);
        // A missing extra becomes an empty list, so the adapter and the click handler never see
        // null.
        final List<FavoriteBM> favorites = extra != null ? extra : new ArrayList<FavoriteBM>();
        StickyListHeadersListView list = (StickyListHeadersListView) findViewById(R.id.selection_lv);
        list.setAdapter(new FavoriteSelectionAdapter(favorites));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes straight into favorites, and the request code is
                // the one SendingAlertActivity defines.
                startActivityForResult(TypesActivity.buildIntent(FavoriteSelectionActivity.this, favorites.get(position)),
                        SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
            }
        });
        findViewById(R.id.selection_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search uses its own request code, but onActivityResult treats both requests
                // the same way.
                startActivityForResult(SearchTrainActivity.buildIntent(FavoriteSelectionActivity.this, false),
                        SearchTrainActivity.SEARCH_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so RESULT_OK from either the type flow or the search ends
        // this screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
