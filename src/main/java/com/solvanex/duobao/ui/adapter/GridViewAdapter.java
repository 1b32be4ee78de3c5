/*
 * Fills the home shortcut grid, turning each ImageItem in the list into one cell that shows its
 * drawable resource and its title. getView inflates item_grid only when no recycled view is
 * offered. It keeps the two child views in a ViewHolder stored as the view's tag and takes them
 * back from the tag on reuse, so the view lookups happen once per created cell.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.ImageItem;

import java.util.ArrayList;

/**
 * Icon and title cells of the home shortcut grid.
 */
public class GridViewAdapter extends BaseAdapter {

	Context context;
	ArrayList<ImageItem> list;

	public GridViewAdapter(Context context, ArrayList<ImageItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid asks for no cells; getItem and getView read the
		// list directly and are only called for positions below this count.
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
		ImageItem item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_grid);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv.setImageResource(item.resId);
		viewHolder.tv.setText(item.title);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}
}
