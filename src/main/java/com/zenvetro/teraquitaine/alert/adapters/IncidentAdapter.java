package com.zenvetro.teraquitaine.alert.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentBM;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentType;
import com.zenvetro.teraquitaine.alert.listeners.IncidentListener;

import java.util.List;

/**
 * One row per incident, with approve, disapprove and detail buttons. Every click is passed to the
 * listener.
 */
public class IncidentAdapter extends BaseAdapter {

    /**
     * The sign is added only for a count above zero: 3 approvals show "+3", 2 disapprovals show
     * "-2", and zero shows "0".
     */
    private static final String POSITIVE_FORMAT = "+%d";
    private static final String NEGATIVE_FORMAT = "-%d";
    private static final String NEUTRAL_FORMAT = "%d";

    private List<IncidentBM> incidents;
    private IncidentListener listener;

    public IncidentAdapter(List<IncidentBM> incidents, IncidentListener listener) {
        this.incidents = incidents;
        this.listener = listener;
    }

    /**
     * @return the number of views in the adapter
     */
    @Override
    public int getCount() {
        return incidents.size();
    }

    /**
     * @return the data item associated with the specified position
     */
    @Override
    public Object getItem(int position) {
        return incidents.get(position);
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
        IncidentHolder holder;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_incident, viewGroup, false);

            holder = new IncidentHolder();
            holder.icon = (ImageView) view.findViewById(R.id.incident_iv_icon);
            holder.description = (TextView) view.findViewById(R.id.incident_tv_description);
            holder.approvedCount = (Button) view.findViewById(R.id.incident_btn_approved);
            holder.disapprovedCount = (Button) view.findViewById(R.id.incident_btn_disapproved);
            holder.detail = (ImageButton) view.findViewById(R.id.incident_ib_detail);
            holder.platform = (TextView) view.findViewById(R.id.incident_tv_platform);

            view.setTag(holder);
        } else {
            holder = (IncidentHolder) view.getTag();
        }

        final IncidentBM incident = incidents.get(position);

        IncidentType type = incident.type;
        IncidentSubType subtype = incident.subType;

        // Icon and text are set only when a type exists, and cleared otherwise so that a recycled
        // row keeps nothing of its previous incident. The subtype name, when present, is used
        // instead of the type name. Both are looked up as resources by the name held in the model.
        if (type != null) {
            holder.icon.setImageResource(ApplicationController.getResourceId(type.icon, R.drawable.class));
            holder.description.setText(ApplicationController.getResourceId(subtype != null ? subtype.name : type.name, R.string.class));
        } else {
            holder.icon.setImageDrawable(null);
            holder.description.setText(null);
        }

        holder.approvedCount.setText(String.format(incident.approvedCount > 0 ? POSITIVE_FORMAT : NEUTRAL_FORMAT, incident.approvedCount));
        holder.disapprovedCount.setText(String.format(incident.disapprovedCount > 0 ? NEGATIVE_FORMAT : NEUTRAL_FORMAT, incident.disapprovedCount));
        holder.platform.setText(incident.platformNumber);

        // Listeners are set again on every bind so a recycled view acts on this row's incident,
        // not the previous one.
        holder.approvedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onApproveIncident(incident);
            }
        });

        holder.disapprovedCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDisapproveIncident(incident);
            }
        });

        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIncidentDetailClicked(incident);
            }
        });

        return view;
    }

    private static class IncidentHolder {
        ImageView icon;
        TextView description;
        TextView platform;
        Button approvedCount;
        Button disapprovedCount;
        ImageButton detail;
    }
}
