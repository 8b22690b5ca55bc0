/*
 * Renders a list of trains as rows showing departure time, train number and seven day markers,
 * plus a favorite checkbox when the adapter is built for adding favorites. getView inflates
 * item_train only for rows that are not recycled. It keeps the looked-up views in a TrainHolder
 * stored as the row's tag. On every call it rebinds all fields from the train at that position.
 */
package com.zenvetro.teraquitaine.alert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;

import java.util.List;

public class TrainResultAdapter extends BaseAdapter {
	private final List<TrainBM>	trains;
	/**
	 * Fixed for the adapter's lifetime, so every row of one adapter shows or hides the checkbox
	 * the same way.
	 */
	private boolean				isAddingFavorites;

	public TrainResultAdapter(List<TrainBM> trains, boolean isAddingFavorites) {
		this.trains = trains;
		this.isAddingFavorites = isAddingFavorites;
	}

	@Override
	public int getCount() {
		return trains.size();
	}

	@Override
	public Object getItem(int position) {
		return trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrainHolder holder;
		Context context = parent.getContext();

		// Only fresh rows pay for findViewById; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_train, parent, false);
			holder = new TrainHolder();
			holder.favorite = (CheckBox) convertView.findViewById(R.id.train_cb_favorite);
			holder.departureTime = (TextView) convertView.findViewById(R.id.train_tv_departure_time);
			holder.trainNumber = (TextView) convertView.findViewById(R.id.train_tv_number);
			holder.monday = (TextView) convertView.findViewById(R.id.train_tv_monday);
			holder.tuesday = (TextView) convertView.findViewById(R.id.train_tv_tuesday);
			holder.wednesday = (TextView) convertView.findViewById(R.id.train_tv_wednesday);
			holder.thursday = (TextView) convertView.findViewById(R.id.train_tv_thursday);
			holder.friday = (TextView) convertView.findViewById(R.id.train_tv_friday);
			holder.saturday = (TextView) convertView.findViewById(R.id.train_tv_saturday);
			holder.sunday = (TextView) convertView.findViewById(R.id.train_tv_sunday);
			convertView.setTag(holder);
		} else {
			holder = (TrainHolder) convertView.getTag();
		}

		TrainBM currentTrain = trains.get(position);

		String departureTimeText = DateUtils.formatTime(context, currentTrain.departureTime);
		holder.departureTime.setText(departureTimeText);
		// The train number is inserted into the item_train_train_number format string.
		holder.trainNumber.setText(context.getString(R.string.item_train_train_number, currentTrain.getTrainNumber()));
		// Each day's view is enabled when the train runs that day and disabled otherwise, so the
		// enabled state carries the weekly schedule.
		holder.monday.setEnabled(currentTrain.monday);
		holder.tuesday.setEnabled(currentTrain.tuesday);
		holder.wednesday.setEnabled(currentTrain.wednesday);
		holder.thursday.setEnabled(currentTrain.thursday);
		holder.friday.setEnabled(currentTrain.friday);
		holder.saturday.setEnabled(currentTrain.saturday);
		holder.sunday.setEnabled(currentTrain.sunday);

		// When not adding favorites, the checkbox keeps the visibility it was inflated with and
		// its checked state is not set.
		if (isAddingFavorites) {
			holder.favorite.setVisibility(View.VISIBLE);
			holder.favorite.setChecked(currentTrain.fav);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so that rebinding a recycled row needs no view lookups.
	 */
	private static class TrainHolder {
		CheckBox	favorite;
		TextView	departureTime;
		TextView	trainNumber;
		TextView	monday;
		TextView	tuesday;
		TextView	wednesday;
		TextView	thursday;
		TextView	friday;
		TextView	saturday;
		TextView	sunday;
	}
}
