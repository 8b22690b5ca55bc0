package com.zenvetro.teraquitaine.alert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Simpler favorites list showing only departure time and train number, with the same trip headers
 * as FavoriteAdapter.
 */
public class FavoriteSelectionAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<FavoriteBM> favorites;

    public FavoriteSelectionAdapter(List<FavoriteBM> favorites) {
        // Held by reference: after the caller changes the list, notifyDataSetChanged must be
        // called.
        this.favorites = favorites;
    }

    /**
     * @return the number of views in the adapter
     */
    @Override
    public int getCount() {
        return favorites.size();
    }

    /**
     * @return the data item associated with the specified position
     */
    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    /**
     * @return the row id associated with the specified position
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are added or removed.
        return position;
    }

    /**
     * @return the view corresponding to the data at the specified position,
     *         a new view to populate in the adapter or null
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        FavoriteHolder holder;

        // The holder is created only with a new view; recycled views reuse the holder stored in
        // their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_favorite_selection, viewGroup, false);
            holder = new FavoriteHolder();
            holder.departureTime = (TextView) view.findViewById(R.id.selection_tv_departure_time);
            holder.trainNumber = (TextView) view.findViewById(R.id.selection_tv_train_number);
            view.setTag(holder);
        } else {
            holder = (FavoriteHolder) view.getTag();
        }

        TrainBM train = favorites.get(position).train;
        holder.departureTime.setText(DateUtils.formatTime(context, train.departureTime));
        holder.trainNumber.setText(context.getString(R.string.item_train_train_number, train.trainNumber));

        return view;
    }

    /**
     * @return the header View for specified position
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderHolder holder;

        if (view == null) {
            holder = new HeaderHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_header, viewGroup, false);
            holder.startStation = (TextView) view.findViewById(R.id.trip_tv_from);
            holder.endStation = (TextView) view.findViewById(R.id.trip_tv_to);
            view.setTag(holder);
        }
        else {
            holder = (HeaderHolder) view.getTag();
        }

        FavoriteBM favorite = favorites.get(position);

        holder.startStation.setText(favorite.startStation.description);
        holder.endStation.setText(favorite.endStation.description);

        return view;
    }

    /**
     * @return A header ID assigned to the header at the passed in position.
     *         Headers with the same ID are grouped together.
     */
    @Override
    public long getHeaderId(int position) {
        FavoriteBM favorite = favorites.get(position);
        // Same key format as FavoriteAdapter. Example: stops "X" and "Y" give "X:Y", so rows of
        // the same trip share one header.
        String id = String.format("%s:%s", favorite.startStation.stopId, favorite.endStation.stopId);
        return id.hashCode();
    }

    private static class HeaderHolder {
        TextView startStation;
        TextView endStation;
    }

    private static class FavoriteHolder {
        TextView departureTime;
        TextView trainNumber;
    }

}
