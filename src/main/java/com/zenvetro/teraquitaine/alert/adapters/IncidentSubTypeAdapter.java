/*
 * Supplies a list view with one button per incident subtype, inflated from item_subtype and
 * labelled with the string resource whose name matches the subtype's name. The button is cached in
 * the row's tag, so recycled rows skip the view lookup.
 */
package com.zenvetro.teraquitaine.alert.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.models.IncidentSubType;

import java.util.List;

public class IncidentSubTypeAdapter extends BaseAdapter {

	private List<IncidentSubType> subTypes;

	public IncidentSubTypeAdapter(List<IncidentSubType> subTypes) {
		super();
		this.subTypes = subTypes;
	}

	@Override
	public int getCount() {
		return subTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return subTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay the same when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Button btn;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_subtype, parent, false);
			btn = (Button) convertView.findViewById(R.id.subtype_btn_name);
			convertView.setTag(btn);
		} else {
			btn = (Button) convertView.getTag();
		}

		IncidentSubType subType = subTypes.get(position);
		// getResourceId resolves the subtype name among the R.string entries, and setText then
		// uses the result as a resource id.
		btn.setText(ApplicationController.getResourceId(subType.name, R.string.class));
		return convertView;
	}
}
