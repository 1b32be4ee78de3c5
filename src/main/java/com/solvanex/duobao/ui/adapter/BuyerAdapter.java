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
import com.solvanex.duobao.util.Util;

import java.util.ArrayList;

/**
 * Buy records of a period: buyer, place, count and time.
 */
public class BuyerAdapter extends BaseAdapter {

	Context context;
	ArrayList<CartItem> list;

	public BuyerAdapter(Context context, ArrayList<CartItem> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_record, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(Util.getImageUrl(item.userPhoto), viewHolder.iv);
		viewHolder.tvTitle.setText(item.userName);
		viewHolder.tvInfo.setText(info(item));
		return convertView;
	}

	protected String info(CartItem item) {
		return context.getString(R.string.comp_buyer_info, item.ipAddr, item.buyNum, item.buyTime);
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tvTitle;
		public TextView tvInfo;
	}
}
