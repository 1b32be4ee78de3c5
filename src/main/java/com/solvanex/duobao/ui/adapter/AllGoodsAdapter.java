/*
 * Adapter over a GoodsItem list that inflates item_goods rows and keeps each row's ViewHolder in
 * its tag for reuse. Each bind loads the picture, sets the short name and the sales against the
 * total quantity, and sets the add button's click again. The button shows only when a Callback is
 * set, and its click reports the item with the picture's window coordinates. The list is held by
 * reference, not copied.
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
import com.solvanex.duobao.component.view.ParticipationNumBig;
import com.solvanex.duobao.model.GoodsItem;

import java.util.ArrayList;

/**
 * Goods rows: picture, name and progress; the add-to-cart button shows only with a callback.
 */
public class AllGoodsAdapter extends BaseAdapter {

	public interface Callback {
		/** loc is the picture's position in the window, where the fly-to-cart animation starts. */
		void onAnima(GoodsItem item, int[] loc);
	}

	/**
	 * Package-visible, so subclasses and classes in this package use them directly.
	 */
	Context context;
	ArrayList<GoodsItem> list;
	Callback callback;

	public AllGoodsAdapter(Context context, ArrayList<GoodsItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list reads as empty.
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
		final GoodsItem item = list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivGood = (ImageView) convertView.findViewById(R.id.iv_goodspic);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_goodsname);
			viewHolder.participation = (ParticipationNumBig) convertView.findViewById(R.id.pn_goods);
			viewHolder.btnAdd = convertView.findViewById(R.id.btn_add_cart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(item.goodsPic, viewHolder.ivGood);
		viewHolder.tvName.setText(item.goodsSName);
		viewHolder.participation.setNum(item.codeSales, item.codeQuantity);
		// Set on every bind because a recycled row keeps the visibility it had for its last item.
		viewHolder.btnAdd.setVisibility(callback == null ? View.GONE : View.VISIBLE);
		// The listener is replaced on each bind, so a recycled row reports the item it shows now
		// rather than the first one it held.
		viewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] loc = new int[2];
				// getLocationInWindow fills loc with x and then y, relative to the window.
				viewHolder.ivGood.getLocationInWindow(loc);
				callback.onAnima(item, loc);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView ivGood;
		public TextView tvName;
		public ParticipationNumBig participation;
		public View btnAdd;
	}
}
