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
 * My duobao records: goods, period, my buy count and state (winner once announced).
 */
public class DbRecordAdapter extends BaseAdapter {

	Context context;
	ArrayList<CartItem> list;

	public DbRecordAdapter(Context context, ArrayList<CartItem> list) {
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
		viewHolder.tvInfo.setText(info(item));
		return convertView;
	}

	protected String info(CartItem item) {
		// codeState 2 is announced
		String state = item.codeState == 2
				? context.getString(R.string.rb_announced) + " " + context.getString(R.string.comp_winner, item.userName)
				: context.getString(R.string.rb_progress);
		return context.getString(R.string.comp_record_info, item.codePeriod, item.buyNum, state);
	}

	class ViewHolder {
		public ImageView iv;
		public TextView tvTitle;
		public TextView tvInfo;
	}
}
