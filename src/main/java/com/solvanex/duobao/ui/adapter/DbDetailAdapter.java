/*
 * Expandable adapter in which each BuyRecordItem is a group, labelled with its buy time and code
 * count, and each string in its RNOlist is a child row. Groups and children use the platform's
 * simple list item layouts, whose root is a single TextView, so the views are cast directly. Ids
 * are plain positions, matching hasStableIds returning false.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.BuyRecordItem;

import java.util.List;

/**
 * One group per buy (time and count) with its lottery codes as children.
 */
public class DbDetailAdapter extends BaseExpandableListAdapter {

	Context context;
	List<BuyRecordItem> list;

	public DbDetailAdapter(Context context, List<BuyRecordItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// RNOlist must be non-null; a buy with an empty list shows no children.
		return list.get(groupPosition).RNOlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).RNOlist.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A reused convertView already has this built-in layout, so only its text is reset.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		// The count in the label is RNOlist.size(), so a buy holding 5 codes shows 5.
		BuyRecordItem item = list.get(groupPosition);
		((TextView) convertView).setText(context.getString(R.string.comp_buy_group, item.buyTime, item.RNOlist.size()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(groupPosition).RNOlist.get(childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so tapping a code has no effect.
		return false;
	}
}
