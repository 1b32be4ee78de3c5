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
 * Announced goods: picture, name, winner, winner's buy count, lucky number and time.
 */
public class FgNewestAdapter extends BaseAdapter {

	Context context;
	ArrayList<CartItem> list;

	public FgNewestAdapter(Context context, ArrayList<CartItem> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_goodspic);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goodsname);
			viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(item.goodsPic, viewHolder.iv);
		viewHolder.tvTitle.setText(item.goodsName);
		viewHolder.tvInfo.setText(context.getString(R.string.comp_newest_info, item.codePeriod, item.userName,
				item.buyNum, item.codeRNO, item.codeRTime));
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tvTitle;
		public TextView tvInfo;
	}
}
