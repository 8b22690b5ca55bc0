/*
 * Shows a dialog for one favorite train where the user picks the weekdays its notifications apply
 * to and whether bank holidays are excluded. newInstance stores the favorite in the arguments, and
 * onActivityCreated builds a working FavoriteBM from it, wires the views and fills the checkboxes.
 * Each checkbox listener writes its state into that working object. The OK button copies the
 * chosen flags onto the argument favorite and saves it through
 * FavoriteBusiness.updateFavoriteLocally. The save callbacks notify the listener on success, hide
 * the loading dialog and dismiss this dialog. The bank-holidays box is shown only while at least
 * one weekday is checked.
 */
package com.zenvetro.teraquitaine.alert.dialog;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.FavoriteBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

/**
 * Create instances with newInstance so the arguments hold the favorite, and call setListener to
 * receive the saved result.
 */
public class DialogUpdateNotif extends DialogFragment {
	
	// Constants
	private static final String FAVORITE_KEY = "favorite";
	
	/**
	 * Created in initBusiness and used only by updateFavorite to save the choices.
	 */
	private FavoriteBusiness favoriteBusiness;
	/**
	 * Working object that the checkbox listeners edit. The argument favorite only receives these
	 * flags when OK is pressed.
	 */
	private FavoriteBM updatedFavorite;
	/**
	 * May stay null, in which case a successful save notifies no one.
	 */
	private UpdateNotificationsListener listener;
	
	/**
	 * Built once in onActivityCreated, shown when OK is pressed and dismissed by every save
	 * callback.
	 */
	private ProgressDialog loadingDialog;
	
	// Checkbox
	private CheckBox checkboxMonday;
	private CheckBox checkboxTuesday;
	private CheckBox checkboxWednesday;
	private CheckBox checkboxThursday;
	private CheckBox checkboxFriday;
	private CheckBox checkboxSaturday;
	private CheckBox checkboxSunday;
	/**
	 * Its state is managed by checkAndUpdateBankHolidaysCheckbox, which hides and clears it
	 * whenever no weekday is checked.
	 */
	private CheckBox checkboxBankHolidaysExcluded;
	
	// Interface
	public interface UpdateNotificationsListener {
		/**
		 * Called only after a successful save, with the favorite returned by the business layer.
		 */
		public void onNotificationsUpdated(FavoriteBM favorite);
	}
	
	
	// Default constructor
	public DialogUpdateNotif(){}
	
	/**
	 * The favorite goes into the arguments Bundle rather than a field, so a fragment the system
	 * recreates through the no-argument constructor still finds it.
	 */
	public static DialogUpdateNotif newInstance(FavoriteBM fav){
		DialogUpdateNotif f = new DialogUpdateNotif();
		// parameters
		Bundle args = new Bundle();
		args.putParcelable(FAVORITE_KEY, fav);
		f.setArguments(args);
		
		return f;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_update_notif, container);
		// Removes the dialog title so the inflated layout fills the window. It is called here,
		// before the fragment sets this view as the dialog's content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// All edits go to this new object built from the argument favorite.
		updatedFavorite = new FavoriteBM((FavoriteBM) getArguments().getParcelable(FAVORITE_KEY));
		initBusiness();
		initTextView();
		// Must run before initClickableDay and checkAndUpdateBankHolidaysCheckbox, which use the
		// checkbox fields it assigns.
		initCheckboxes();
		initButtons();
		// Calling setChecked here fires the day listeners only when a box's state actually
		// changes.
		initClickableDay();
		// Run once explicitly so the bank-holidays box is correct even when no day listener fired,
		// for example when every saved day is unchecked.
		checkAndUpdateBankHolidaysCheckbox();
		
		// Needs getActivity(), which is available by this point.
		initializeLoadingDialog();
	}
	
	public void setListener(UpdateNotificationsListener listener) {
		this.listener = listener;
	}
	
	private void initBusiness() {
		this.favoriteBusiness = new FavoriteBusiness();
	}
	
	private void initCheckboxes(){
		checkboxMonday = (CheckBox) getView().findViewById(R.id.not_checkbox_monday);
		// Each day listener first refreshes the bank-holidays box, which reads the checkbox states
		// rather than the flags, and then stores this day's state.
		checkboxMonday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.monday = checkboxMonday.isChecked();
			}
		});
		
		checkboxTuesday = (CheckBox) getView().findViewById(R.id.not_checkbox_tuesday);
		checkboxTuesday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.tuesday = checkboxTuesday.isChecked();
			}
		});
		
		checkboxWednesday = (CheckBox) getView().findViewById(R.id.not_checkbox_wednesday);
		checkboxWednesday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.wednesday = checkboxWednesday.isChecked();
			}
		});
		
		checkboxThursday = (CheckBox) getView().findViewById(R.id.not_checkbox_thursday);
		checkboxThursday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.thursday = checkboxThursday.isChecked();
			}
		});
		
		checkboxFriday = (CheckBox) getView().findViewById(R.id.not_checkbox_friday);
		checkboxFriday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.friday = checkboxFriday.isChecked();
			}
		});
		
		checkboxSaturday = (CheckBox) getView().findViewById(R.id.not_checkbox_saturday);
		checkboxSaturday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.saturday = checkboxSaturday.isChecked();
			}
		});
		
		checkboxSunday = (CheckBox) getView().findViewById(R.id.not_checkbox_sunday);
		checkboxSunday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkAndUpdateBankHolidaysCheckbox();
				updatedFavorite.sunday = checkboxSunday.isChecked();
			}
		});
		
		checkboxBankHolidaysExcluded = (CheckBox) getView().findViewById(R.id.not_checkbox_bankholidays_excluded);
		// Only records the choice. checkAndUpdateBankHolidaysCheckbox may also fire this listener
		// when it restores the box's state.
		checkboxBankHolidaysExcluded.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updatedFavorite.bankHolidaysExcluded = checkboxBankHolidaysExcluded.isChecked();
			}
		});
	}
	
	private void initButtons() {
		// Close dialog when user click on the "close cross"
		ImageButton btnClose = (ImageButton) getView().findViewById(R.id.not_btn_close);
		// Closing here discards every edit, because nothing is saved.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Save the selected choices when we click on the validation button
		Button btnOk = (Button) getView().findViewById(R.id.not_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving happens only through this button.
				updateFavorite();
			}
		});
	}
	
	private void initTextView() {
		// Update train departure time
		String dateAsText = DateUtils.formatTime(ApplicationController.getAppContext(), updatedFavorite.train.departureTime);
		TextView tvDepartureTime = (TextView) getView().findViewById(R.id.not_train_departure_time);
		tvDepartureTime.setText(dateAsText);
		
		// Update train number
		String trainNumber = updatedFavorite.train.trainNumber;
		TextView tvTrainNumber = (TextView) getView().findViewById(R.id.not_train_number);
		tvTrainNumber.setText("Train " + trainNumber);
	}
	
	private void initClickableDay() {
		// After each day is set up, its flag is read back from the checkbox. For a day the train
		// does not run, initCheckboxForADay leaves the box in its layout state, so a saved true
		// for that day becomes whatever the layout shows.
		initCheckboxForADay(checkboxMonday, updatedFavorite.monday, updatedFavorite.train.monday);
		updatedFavorite.monday = checkboxMonday.isChecked();
		
		initCheckboxForADay(checkboxTuesday, updatedFavorite.tuesday, updatedFavorite.train.tuesday);
		updatedFavorite.tuesday = checkboxTuesday.isChecked();
		
		initCheckboxForADay(checkboxWednesday, updatedFavorite.wednesday, updatedFavorite.train.wednesday);
		updatedFavorite.wednesday = checkboxWednesday.isChecked();
		
		initCheckboxForADay(checkboxThursday, updatedFavorite.thursday, updatedFavorite.train.thursday);
		updatedFavorite.thursday = checkboxThursday.isChecked();
		
		initCheckboxForADay(checkboxFriday, updatedFavorite.friday, updatedFavorite.train.friday);
		updatedFavorite.friday = checkboxFriday.isChecked();
		
		initCheckboxForADay(checkboxSaturday, updatedFavorite.saturday, updatedFavorite.train.saturday);
		updatedFavorite.saturday = checkboxSaturday.isChecked();
		
		initCheckboxForADay(checkboxSunday, updatedFavorite.sunday, updatedFavorite.train.sunday);
		updatedFavorite.sunday = checkboxSunday.isChecked();
	}
	
	/**
	 * Days the train runs are made focusable and clickable and restored to the user's saved
	 * choice. Other days are only dimmed to 0.5 alpha, so whether they can be tapped depends on
	 * the layout.
	 */
	private void initCheckboxForADay(CheckBox checkbox, boolean userChoice, boolean trainAvailable) {
		if(trainAvailable){
			checkbox.setFocusable(true);
			checkbox.setClickable(true);
			checkbox.setChecked(userChoice);
		}else{
			checkbox.setAlpha(0.5f);
		}
	}
	
	/**
	 * When no day is checked, the box is hidden, unchecked and its flag cleared, so a favorite
	 * with no days never keeps the exclusion. For example, unchecking the last day sets the flag
	 * to false, and checking Monday again shows the box unchecked.
	 */
	private void checkAndUpdateBankHolidaysCheckbox() {
		if(hasAtLeastOneDayChecked()) {
			checkboxBankHolidaysExcluded.setFocusable(true);
			checkboxBankHolidaysExcluded.setClickable(true);
			checkboxBankHolidaysExcluded.setChecked(updatedFavorite.bankHolidaysExcluded);
			checkboxBankHolidaysExcluded.setVisibility(View.VISIBLE);
		} else {
			checkboxBankHolidaysExcluded.setFocusable(false);
			checkboxBankHolidaysExcluded.setClickable(false);
			checkboxBankHolidaysExcluded.setChecked(false);
			checkboxBankHolidaysExcluded.setVisibility(View.GONE);
			updatedFavorite.bankHolidaysExcluded = false;
		}
	}
	
	private boolean hasAtLeastOneDayChecked() {
		// Short-circuits at the first checked day in Monday-to-Sunday order.
		return checkboxMonday.isChecked() || checkboxTuesday.isChecked() || checkboxWednesday.isChecked()
				|| checkboxThursday.isChecked() || checkboxFriday.isChecked() || checkboxSaturday.isChecked()
				|| checkboxSunday.isChecked(); 
	}
	
	private void updateFavorite() {
		// show loading
		showLoadingDialog();
		
		// Only the day flags and the bank-holidays flag are copied over. The train and other
		// fields stay as they were in the arguments.
		FavoriteBM favorite = (FavoriteBM) getArguments().getParcelable(FAVORITE_KEY);
		favorite.monday = updatedFavorite.monday;
		favorite.tuesday = updatedFavorite.tuesday;
		favorite.wednesday = updatedFavorite.wednesday;
		favorite.thursday = updatedFavorite.thursday;
		favorite.friday = updatedFavorite.friday;
		favorite.saturday = updatedFavorite.saturday;
		favorite.sunday = updatedFavorite.sunday;
		favorite.bankHolidaysExcluded = updatedFavorite.bankHolidaysExcluded;
		
		// Every outcome hides the loader and dismisses. Only success notifies the listener, with
		// the result cast to FavoriteBM, and a missing listener is skipped. An error is shown.
		favoriteBusiness.updateFavoriteLocally(favorite, new BusinessListener() {
			@Override
			public void onSuccess(Object result) {
				// The result is cast to FavoriteBM, so the business layer must pass back a
				// FavoriteBM on success.
				if(listener != null){
					listener.onNotificationsUpdated((FavoriteBM) result);
				}
				
				hideLoadDialog();
				
				// Close the dialog
				dismiss();
			}
			
			@Override
			public void onError(OperationException error) {
				hideLoadDialog();
				// Uses getActivity(), so the activity must still be attached when the callback
				// runs.
				DialogUtils.buildMessageDialog(getActivity(), getString(R.string.error_technical)).show();
				
				// Close the dialog
				dismiss();
			}

			@Override
			public void onNoConnectionError() {
				// A missing connection closes the dialog without showing any message.
				hideLoadDialog();
				
				// Close the dialog
				dismiss();
			}
		});
	}
	
	private void initializeLoadingDialog() {
		// Built once and reused, so pressing OK again shows the same instance.
		loadingDialog = DialogUtils.buildLoadingDialog(getActivity());
	}
	
	private void showLoadingDialog() {
		loadingDialog.show();
	}
	
	private void hideLoadDialog() {
		// dismiss() keeps the dialog object, so the same instance is shown again on a later OK.
		loadingDialog.dismiss();
	}
}
