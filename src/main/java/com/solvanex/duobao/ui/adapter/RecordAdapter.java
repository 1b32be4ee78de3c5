/*
 * Base for lists of CartItem rows made of a picture, a title and an info line. A subclass passes
 * the row layout and the ids of its image and title views to the constructor, and supplies the
 * three values through imageUrl, title and info. getView inflates the layout once per recycled
 * view, caches the views in a ViewHolder tag, and then asks the subclass for the values. The
 * picture is loaded asynchronously by the Universal Image Loader singleton into the row's
 * ImageView.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvanex.duobao.R;
import com.solvanex.duobao.model.CartItem;

import java.util.ArrayList;

/**
 * Rows of a picture, a title and an info line; each subclass gives its row layout and texts.
 */
public abstract class RecordAdapter extends BaseAdapter {

	Context context;
	ArrayList<CartItem> list;
	private final int layoutId;
	private final int imageId;
	private final int titleId;

	RecordAdapter(Context context, ArrayList<CartItem> list, int layoutId, int imageId, int titleId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.imageId = imageId;
		this.titleId = titleId;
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
		CartItem item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(imageId);
			viewHolder.tvTitle = (TextView) convertView.findViewById(titleId);
			// Unlike the picture and the title, the info view id is fixed, so every layout passed
			// in must contain a view with id tv_info.
			viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(imageUrl(item), viewHolder.iv);
		viewHolder.tvTitle.setText(title(item));
		viewHolder.tvInfo.setText(info(item));
		return convertView;
	}

	/**
	 * Each of the three hooks is called once per getView, recycled rows included, and returns the
	 * value for the given item.
	 */
	protected abstract String imageUrl(CartItem item);

	protected abstract String title(CartItem item);

	protected abstract String info(CartItem item);

	class ViewHolder {
		public ImageView iv;
		public TextView tvTitle;
		public TextView tvInfo;
	}
}
