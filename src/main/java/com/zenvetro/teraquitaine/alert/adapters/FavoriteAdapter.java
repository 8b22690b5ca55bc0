/*
 * Shows the user's favorite trains in a list with sticky headers, grouping rows by start and end
 * stop. Each row shows the train number. A still-valid train also shows its departure time,
 * weekday markers and a notification button; a deprecated train gets greyed styling instead.
 * Delete mode, switched through setDeleteModeOn and setDeleteModeOff, swaps the notification
 * button for a delete button and redraws every row. Confirming a delete removes the favorite
 * through FavoriteBusiness and from the shared items list. Each row also holds an incident list
 * that is shown or collapsed according to the item's isExpanded flag.
 */
package com.zenvetro.teraquitaine.alert.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.activities.alerts.TypesActivity;
import com.zenvetro.teraquitaine.alert.activities.alerts.SendingAlertActivity;
import com.zenvetro.teraquitaine.alert.businesses.FavoriteBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.FavoriteBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.TrainBM;
import com.zenvetro.teraquitaine.alert.dialog.DialogUpdateNotif;
import com.zenvetro.teraquitaine.alert.listeners.IncidentListener;
import com.zenvetro.teraquitaine.alert.ui.ExpandableItem;
import com.zenvetro.teraquitaine.alert.utils.DateUtils;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.linearlistview.LinearListView;

import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FavoriteAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Held by reference, so the removal done after a delete confirmation also changes the caller's
     * list.
     */
    private List<ExpandableItem<FavoriteBM>> items;
    /**
     * Screen size, read once in the constructor and used to measure a collapsed incident list.
     */
    private Point size;
    private Context context;
    private IncidentListener incidentListener;
    private boolean isDeleteModeOn;
    private FavoriteBusiness favoriteBusiness;
    /**
     * Shared by every notification dialog; once a favorite's notification days change, all rows
     * redraw so the button state is refreshed.
     */
    private DialogUpdateNotif.UpdateNotificationsListener notificationsListener;

    public FavoriteAdapter(Display display, List<ExpandableItem<FavoriteBM>> items, IncidentListener incidentListener, Context context) {
        this.items = items;
        this.incidentListener = incidentListener;
        this.context = context;

        size = new Point();
        display.getSize(size);

        notificationsListener = new DialogUpdateNotif.UpdateNotificationsListener() {
            @Override
            public void onNotificationsUpdated(FavoriteBM result) {
                notifyDataSetChanged();
            }
        };

        isDeleteModeOn = false;
        favoriteBusiness = new FavoriteBusiness();
    }

    /**
     * @return the number of views in the adapter
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @return the data item associated with the specified position
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @return the row id associated with the specified position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return the view corresponding to the data at the specified position,
     *         a new view to populate in the adapter or null
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Uses the parent's context here; the row click casts it to Activity.
        final Context context = viewGroup.getContext();
        FavoriteHolder holder;

        // Fresh views are inflated once and their children cached in a holder tag; recycled views
        // reuse the holder. Every property is therefore set again on each call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_favorite, viewGroup, false);
            holder = new FavoriteHolder();
            holder.trainLayout = (LinearLayout) view.findViewById(R.id.train_layout);
            holder.notification = (ImageButton) view.findViewById(R.id.train_ib_notification);
            holder.delete = (ImageButton) view.findViewById(R.id.train_ib_delete);
            holder.departureTime = (TextView) view.findViewById(R.id.train_tv_departure_time);
            holder.trainNumber = (TextView) view.findViewById(R.id.train_tv_number);

            holder.days = (TextView) view.findViewById(R.id.train_tv_days);
            holder.monday = (TextView) view.findViewById(R.id.train_tv_monday);
            holder.tuesday = (TextView) view.findViewById(R.id.train_tv_tuesday);
            holder.wednesday = (TextView) view.findViewById(R.id.train_tv_wednesday);
            holder.thursday = (TextView) view.findViewById(R.id.train_tv_thursday);
            holder.friday = (TextView) view.findViewById(R.id.train_tv_friday);
            holder.saturday = (TextView) view.findViewById(R.id.train_tv_saturday);
            holder.sunday = (TextView) view.findViewById(R.id.train_tv_sunday);
            holder.deprecated = (TextView) view.findViewById(R.id.train_tv_deprecated);
            holder.incidentsLayout = (LinearListView) view.findViewById(R.id.favorite_layout_incidents);
            holder.margin = view.findViewById(R.id.favorite_bottom_margin);

            view.setTag(holder);
        }
        else holder = (FavoriteHolder) view.getTag();

        final ExpandableItem<FavoriteBM> item = items.get(position);
        final FavoriteBM favorite = item.object;

        // The two display branches set opposite values for background, number colour, margin and
        // day visibility, so a recycled row keeps nothing of its earlier state.
        holder.trainNumber.setText(context.getString(R.string.item_train_train_number, favorite.train.getTrainNumber()));
        if (favorite.train.isValid()) {
            displayValidTrain(context, favorite, holder);
        } else {
            displayDeprecatedTrain(context.getResources(), holder);
        }

        holder.trainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a valid train opens the alert type screen, for a result under
                // SENDING_ALERT_REQUEST_CODE; clicks on deprecated rows do nothing.
                if (favorite.train.isValid()) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(TypesActivity.buildIntent(context, favorite), SendingAlertActivity.SENDING_ALERT_REQUEST_CODE);
                }
            }
        });

        // Runs after the deprecated styling and sets the final visibility of the notification and
        // delete buttons.
        displayNotificationOrDeleteButton(holder, item);
        displayIncidentsLayout(holder, item);
        // The bottom spacer is visible only on the last row.
        holder.margin.setVisibility(position == items.size() - 1 ? View.VISIBLE : View.GONE);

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
            holder.schedule = (ImageView) view.findViewById(R.id.favorite_btn_schedule);
            holder.startStation = (TextView) view.findViewById(R.id.trip_tv_from);
            holder.endStation = (TextView) view.findViewById(R.id.trip_tv_to);

            view.setTag(holder);
        }
        else holder = (HeaderHolder) view.getTag();

        FavoriteBM favorite = items.get(position).object;
        holder.startStation.setText(favorite.startStation.description);
        holder.endStation.setText(favorite.endStation.description);
        // The schedule icon is always made visible.
        holder.schedule.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * @return A header ID assigned to the header at the passed in position.
     *         Headers with the same ID are grouped together.
     */
    @Override
    public long getHeaderId(int position) {
        FavoriteBM favorite = items.get(position).object;
        // Rows with the same stop pair get the same id and share one header. For example stops "A"
        // and "B" give the hash of "A:B".
        String id = String.format("%s:%s", favorite.startStation.stopId, favorite.endStation.stopId);
        return id.hashCode();
    }

    public boolean isDeleteModeOn() {
        return isDeleteModeOn;
    }

    /**
     * Redraws only on an actual change; repeated calls do nothing.
     */
    public void setDeleteModeOn() {
        if (!isDeleteModeOn) {
            isDeleteModeOn = true;
            notifyDataSetChanged();
        }
    }

    public void setDeleteModeOff() {
        if (isDeleteModeOn) {
            isDeleteModeOn = false;
            notifyDataSetChanged();
        }
    }

    private void displayValidTrain(Context context, FavoriteBM favorite, FavoriteHolder holder) {
        TrainBM train = favorite.train;
        holder.trainLayout.setBackgroundResource(R.drawable.default_item_selector);
        holder.trainNumber.setTextColor(context.getResources().getColor(R.color.dark_blue));
        ((LinearLayout.LayoutParams) holder.trainNumber.getLayoutParams()).leftMargin = 0;

        String departureTimeText = DateUtils.formatTime(context, train.departureTime);
        holder.departureTime.setVisibility(View.VISIBLE);
        holder.departureTime.setText(departureTimeText);

        holder.days.setVisibility(View.VISIBLE);
        holder.deprecated.setVisibility(View.GONE);

        // Each weekday marker is enabled when the train runs that day and underlined when the
        // favorite has that day selected.
        updateDayTextView(holder.monday, train.monday, favorite.monday);
        updateDayTextView(holder.tuesday, train.tuesday, favorite.tuesday);
        updateDayTextView(holder.wednesday, train.wednesday, favorite.wednesday);
        updateDayTextView(holder.thursday, train.thursday, favorite.thursday);
        updateDayTextView(holder.friday, train.friday, favorite.friday);
        updateDayTextView(holder.saturday, train.saturday, favorite.saturday);
        updateDayTextView(holder.sunday, train.sunday, favorite.sunday);
    }

    private void displayDeprecatedTrain(Resources resources, FavoriteHolder holder) {
        holder.trainLayout.setBackgroundResource(R.color.deprecated_train_background);
        holder.trainNumber.setTextColor(resources.getColor(R.color.deprecated_train_text));
        ((LinearLayout.LayoutParams) holder.trainNumber.getLayoutParams()).leftMargin = resources.getDimensionPixelOffset(R.dimen.size_md);

        holder.departureTime.setVisibility(View.GONE);
        holder.days.setVisibility(View.GONE);
        holder.monday.setVisibility(View.GONE);
        holder.tuesday.setVisibility(View.GONE);
        holder.wednesday.setVisibility(View.GONE);
        holder.thursday.setVisibility(View.GONE);
        holder.friday.setVisibility(View.GONE);
        holder.saturday.setVisibility(View.GONE);
        holder.sunday.setVisibility(View.GONE);

        holder.notification.setVisibility(View.GONE);
        // Delete is INVISIBLE, not GONE, so it still takes its space in the row.
        holder.delete.setVisibility(View.INVISIBLE);

        holder.deprecated.setVisibility(View.VISIBLE);
    }

    private void displayNotificationOrDeleteButton(FavoriteHolder holder, final ExpandableItem<FavoriteBM> favorite) {
        // Delete mode shows the delete button for every row, deprecated ones included. Outside
        // delete mode, a valid train shows the notification button and a deprecated train shows
        // neither.
        if (isDeleteModeOn) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogDeleteConfirmation(favorite);
                }
            });
            holder.notification.setVisibility(View.GONE);
        }
        else if (favorite.object.train.isValid()){
            holder.notification.setVisibility(View.VISIBLE);
            // The button appears selected when at least one weekday is selected on the favorite.
            holder.notification.setSelected(hasNotifications(favorite.object));
            holder.notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUpdateNotif dialog = DialogUpdateNotif.newInstance(favorite.object);
                    dialog.setListener(notificationsListener);
                    // Needs the adapter's context to be an Activity to reach its FragmentManager.
                    dialog.show(((Activity) context).getFragmentManager(), "DialogUpdateNotif");
                }
            });
            holder.delete.setVisibility(View.GONE);
        }
        else {
            holder.notification.setVisibility(View.GONE);
            holder.delete.setVisibility(View.INVISIBLE);
        }
    }

    private void displayIncidentsLayout(FavoriteHolder holder, final ExpandableItem<FavoriteBM> item) {
        final FavoriteBM favorite = item.object;
        // A null incident list becomes empty, so no items exist to click and the click handler
        // never reads the null list.
        List<IncidentBM> incidents = favorite.incidents != null ? favorite.incidents : Collections.<IncidentBM>emptyList();
        holder.incidentsLayout.setAdapter(new IncidentAdapter(incidents, incidentListener));
        holder.incidentsLayout.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView linearListView, View view, int position, long id) {
                incidentListener.onIncidentDetailClicked(favorite.incidents.get(position));
            }
        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.incidentsLayout.getLayoutParams();

        // Expanded or collapsed state is written into the shared layout params on every bind, so a
        // recycled row never keeps the previous item's margin.
        if (item.isExpanded) {
            holder.incidentsLayout.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            holder.incidentsLayout.setVisibility(View.GONE);

            holder.incidentsLayout.measure(size.x, size.y);
            // Pulls the following content up by the list's measured height; a 120-pixel list gives
            // -120.
            params.bottomMargin = -holder.incidentsLayout.getMeasuredHeight();
        }
    }

    private void showDialogDeleteConfirmation(final ExpandableItem<FavoriteBM> favorite) {
        // Nothing changes unless the user confirms.
        DialogUtils.buildYesNoDialog(context, context.getResources().getString(R.string.fav_delete_confirmation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the favorite from storage and from the shown list, then redraws.
                favoriteBusiness.removeFavorite(favorite.object);
                items.remove(favorite);
                FavoriteAdapter.this.notifyDataSetChanged();
            }
        }).show();
    }

    private void updateDayTextView(TextView textView, boolean trainAvailable, boolean favoriteAvailable) {
        // Forces each marker visible, since displayDeprecatedTrain hides them all.
        textView.setVisibility(View.VISIBLE);
        textView.setEnabled(trainAvailable);

        if (favoriteAvailable) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    private boolean hasNotifications(FavoriteBM favorite) {
        // True if any of the seven day flags is set; false when none is.
        return favorite.monday || favorite.tuesday || favorite.wednesday || favorite.thursday
                || favorite.friday || favorite.saturday || favorite.sunday;
    }

    /**
     * Cached children of a header view, stored as its tag.
     */
    private static class HeaderHolder {
        TextView startStation;
        TextView endStation;
        ImageView schedule;
    }

    /**
     * Cached children of a train row, stored as its tag.
     */
    private static class FavoriteHolder {
        LinearLayout trainLayout;
        TextView departureTime;
        TextView trainNumber;
        ImageButton notification;
        ImageButton delete;
        TextView days;
        TextView monday;
        TextView tuesday;
        TextView wednesday;
        TextView thursday;
        TextView friday;
        TextView saturday;
        TextView sunday;
        TextView deprecated;
        LinearListView incidentsLayout;
        View margin;
    }

}
