/*
 * Shows recharge or consumption records in the platform's two-line list row. The first line is the
 * amount, formatted through one of two string resources; the second is the type name and the time,
 * separated by two spaces. The isCost flag picks the resource and is read on every getView, so its
 * value when rows are bound decides their wording. Row views are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.RechargeRecordItem;

import java.util.ArrayList;

/**
 * Recharge rows, or consumption rows after setIsCost(true): amount, then type and time.
 */
public class RechargeRecordAdapter extends BaseAdapter {

	Context context;
	ArrayList<RechargeRecordItem> list;
	/**
	 * False until setIsCost(true) is called, so a new adapter shows recharge wording.
	 */
	boolean isCost;

	public RechargeRecordAdapter(Context context, ArrayList<RechargeRecordItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setIsCost(boolean isCost) {
		this.isCost = isCost;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeRecordItem item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvMoney = (TextView) convertView.findViewById(android.R.id.text1);
			viewHolder.tvInfo = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// item.money is passed to getString as the format argument of comp_cost_money or
		// comp_recharge_money.
		viewHolder.tvMoney.setText(context.getString(isCost ? R.string.comp_cost_money : R.string.comp_recharge_money, item.money));
		viewHolder.tvInfo.setText(item.typeName + "  " + item.time);
		return convertView;
	}

	class ViewHolder {
		public TextView tvMoney;
		public TextView tvInfo;
	}
}
