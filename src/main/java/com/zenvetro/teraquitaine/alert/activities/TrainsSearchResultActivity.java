/*
 * Shows the trains found between two stations and lets the user either report an incident on one
 * of them or tick and untick favorites for that route. onCreate reads the trains, stations and
 * mode flag from the launching intent and builds the header, list and finish button. In favorites
 * mode it then loads the saved favorites in the background and marks the matching trains. Taps
 * toggle each train's fav flag and record untickings in trainsToRemove. The finish button saves
 * the newly ticked trains, removes the unticked ones and closes with RESULT_OK. In report mode a
 * tap starts the incident type flow, and that flow's success also closes this screen.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.activities.alerts.TypesActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SendingAlertActivity;
import com.zenvetro.teraquitaine.alert.adapters.TrainResultAdapter;
import com.zenvetro.teraquitaine.alert.businesses.FavoriteBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.StationBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Display the list of {@link TrainBM} for the user
 * 
 */
public class TrainsSearchResultActivity extends ActionBarActivity {

	/**
	 * Extra keys shared by buildIntent, which writes them, and onCreate, which reads them back.
	 */
	private static final String INTENT_TRAINS_KEY = "intent:trains";
	private static final String INTENT_START_STOP = "intent:startStop";
	private static final String INTENT_END_STOP = "intent:endStop";
	private static final String INTENT_ADD_FAVORITES_KEY = "intent:isAddingFavorites";

	/**
	 * Working copy of the intent's trains. Each train's fav flag is changed in place, and the list
	 * click listener reads this same list object by position.
	 */
	private List<TrainBM> trains;
	/**
	 * Trains unticked during favorites mode. It is created only in loadFavoriteTrains, so it
	 * exists only when isAddingFavorites is true.
	 */
	private List<TrainBM> trainsToRemove;
	/**
	 * Trains already saved as favorites for this start and end pair. The finish button skips these
	 * when it saves, so they are not saved twice.
	 */
	private List<TrainBM> favoriteTrains;
	private StationBM startStop;
	private StationBM endStop;
	private TrainResultAdapter adapter;
	private boolean isAddingFavorites;
	private FavoriteBusiness favoriteBusiness;

    /**
     * The trains list must really be an ArrayList, because it is cast before it is put in the
     * intent.
     */
    public static Intent buildIntent(Context context, List<TrainBM> trains, StationBM startStop, StationBM endStop, boolean favoriteSearch) {
        Intent intent = new Intent(context, TrainsSearchResultActivity.class);
        intent.putParcelableArrayListExtra(INTENT_TRAINS_KEY, (ArrayList<TrainBM>) trains);
        intent.putExtra(INTENT_START_STOP, startStop);
        intent.putExtra(INTENT_END_STOP, endStop);
        intent.putExtra(INTENT_ADD_FAVORITES_KEY, favoriteSearch);
        return intent;
    }

	@Override
    protected int getActionBarLayout() {
		return R.layout.actionbar_back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trains_search_result);

		// Read before the list and the finish button are built, because both the adapter and
		// initializeFinishButton depend on this flag.
		this.isAddingFavorites = this.getIntent().getBooleanExtra(INTENT_ADD_FAVORITES_KEY, false);

		initializeBusinesses();

		initializeTrains();
		initializeStops();
		initializeListView(trains);
		// Runs after initializeStops, which fills the stations whose descriptions appear here.
		initializeHeader(startStop.description, endStop.description);
		initializeFinishButton();

		// Runs last because the load callback calls updateUI, which needs the adapter that
		// initializeListView created.
		if(isAddingFavorites) {
			loadFavoriteTrains(favoriteBusiness);
		}

	}

	/**
	 * Finishes the activity once the incident flow has completed successfully
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A completed report (SENDING_ALERT_REQUEST_CODE with RESULT_OK) is passed back to this
		// screen's caller, which also closes the search results.
		if(requestCode == SendingAlertActivity.SENDING_ALERT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			this.finish();
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Initialise le bouton terminer
	 * Ne l'affiche que lors de la modification des favoris
	 */
	private void initializeFinishButton() {
		View finishButton = this.findViewById(R.id.tsr_b_finish);
		if(isAddingFavorites) {
			finishButton.setVisibility(View.VISIBLE);
			finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Save all trains which become favorites
					List<FavoriteBM> favoritesToSave = new ArrayList<FavoriteBM>();
					// For example, suppose trains A, B and C, with A and B already saved. The user
					// unticks B and ticks C. Then only C is saved here, and B is removed below.
					for(TrainBM train : TrainsSearchResultActivity.this.trains) {
						if(!TrainsSearchResultActivity.this.favoriteTrains.contains(train)
							&& train.fav) {
							favoritesToSave.add(new FavoriteBM(train, TrainsSearchResultActivity.this.startStop, TrainsSearchResultActivity.this.endStop));
						}
					}

					TrainsSearchResultActivity.this.favoriteBusiness.saveFavorites(favoritesToSave);

					//Remove all trains which become unfavorites
					List<FavoriteBM> favoritesToRemove = new ArrayList<FavoriteBM>();
					// Every unticked train builds a FavoriteBM with the current start and end
					// stations, so the removal matches how startIncidentTypes and the save step
					// pair trains with stations.
					for(TrainBM train : TrainsSearchResultActivity.this.trainsToRemove) {
						favoritesToRemove.add(new FavoriteBM(train, TrainsSearchResultActivity.this.startStop, TrainsSearchResultActivity.this.endStop));
					}

					TrainsSearchResultActivity.this.favoriteBusiness.removeFavorites(favoritesToRemove);

					//Finish the activity
					TrainsSearchResultActivity.this.setResult(Activity.RESULT_OK);
					TrainsSearchResultActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Initialise les businesses nécessaires a l'activité
	 */
	private void initializeBusinesses() {
		this.favoriteBusiness = new FavoriteBusiness();
	}

	/**
	 * Charge localement les favoris sauvegardés
	 * Si un d'entre eux corresponds es arrêts d'aller de l'intention, il est ajouté à la liste des favoris
	 * et transformé en un TrainBM de la liste des résultats
	 * @param favoriteBusiness Le Business qui charge les favoris localement
	 */
	private void loadFavoriteTrains(FavoriteBusiness favoriteBusiness) {

		this.favoriteTrains = new ArrayList<TrainBM>();

		this.trainsToRemove = new ArrayList<TrainBM>();

		favoriteBusiness.loadFavoritesLocally(new BusinessListener(){

			@Override
			public void onSuccess(Object result) {
				// The result is cast without a check. Only favorites whose start and end stations
				// both equal this screen's stations are kept.
				for(FavoriteBM favorite : (List<FavoriteBM>) result) {
					if(TrainsSearchResultActivity.this.startStop.equals(favorite.startStation)
						&& TrainsSearchResultActivity.this.endStop.equals(favorite.endStation))
					{
						TrainsSearchResultActivity.this.favoriteTrains.add(favorite.train);

						// indexOf matches by equals. A favorite whose train is not among the
						// results is still kept in favoriteTrains, but no row is marked.
						int index = TrainsSearchResultActivity.this.trains.indexOf(favorite.train);

						if(index != -1) {
							TrainsSearchResultActivity.this.trains.get(index).fav = true;
						}
					}
				}

				updateUI();
			}

			@Override
			public void onError(OperationException error) {
				displayErrorPopup();
			}

			@Override
			public void onNoConnectionError() {
				displayNoConnectionError();
			}
		});

	}

	/**
	 * Ask the adapter to reload its list
	 */
	private void updateUI() {
		// runOnUiThread runs the Runnable at once on the UI thread, or posts it there from any
		// other thread, so the load callback works whichever thread delivers it.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TrainsSearchResultActivity.this.adapter.notifyDataSetChanged();
			}
		});
	}

	private void displayErrorPopup() {
		Dialog errorMessage = DialogUtils.buildMessageDialog(this, this.getString(R.string.error_server));
		errorMessage.show();
	}

	private void displayNoConnectionError() {
		Dialog errorMessage = DialogUtils.buildMessageDialog(this, this.getString(R.string.error_no_connection));
		errorMessage.show();
	}

	private void initializeStops() {
		this.startStop = getIntent().getParcelableExtra(INTENT_START_STOP);
		this.endStop = getIntent().getParcelableExtra(INTENT_END_STOP);
	}

	private void initializeHeader(String startStop, String endStop) {
		TextView fromText = (TextView) this.findViewById(R.id.trip_tv_from);
		fromText.setText(startStop);

		TextView toText = (TextView)  this.findViewById(R.id.trip_tv_to);
		toText.setText(endStop);
	}

	private void initializeListView(final List<TrainBM> trains) {
    	ListView trainsResultsView = (ListView) findViewById(R.id.tsr_lt_trains_results);
		this.adapter = new TrainResultAdapter(trains, this.isAddingFavorites);
		trainsResultsView.setAdapter(this.adapter);
		trainsResultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrainBM train = trains.get(position);

				if(TrainsSearchResultActivity.this.isAddingFavorites) {
					// Ticking again takes the train back out of trainsToRemove. Unticking adds it,
					// so the finish button knows which saved favorites to delete.
					train.fav = !train.fav;

					if(train.fav) {
						if(TrainsSearchResultActivity.this.trainsToRemove.contains(train)) {
							TrainsSearchResultActivity.this.trainsToRemove.remove(train);
						}
					}
					else {
						TrainsSearchResultActivity.this.trainsToRemove.add(train);
					}

					TrainsSearchResultActivity.this.adapter.notifyDataSetChanged();
				}
				else {
					startIncidentTypes(train);
				}
			}
		});
	}

	private void startIncidentTypes(TrainBM train) {
		FavoriteBM favoriteBM = new FavoriteBM(train, this.startStop, this.endStop);
		this.startActivityForResult(TypesActivity.buildIntent(this, favoriteBM), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
	}

	private void initializeTrains() {
		// The extra must be present, because the ArrayList copy constructor throws on null. The
		// copy is what gets its fav flags changed.
		this.trains = new ArrayList<TrainBM>(getIntent().<TrainBM>getParcelableArrayListExtra(INTENT_TRAINS_KEY));
	}

}
