/*
 * Adapter over CartItem rows that inflates item_cart_list and reuses ViewHolders from the row
 * tags. Minus and plus share one touch listener: it calls onPress when the finger goes down,
 * telling plus from minus by view id, and onStop when it lifts or the gesture is cancelled. The
 * CallBack does any repeating. The all button calls onAll with the row position. All three report
 * the row's position in the list, which is held by reference.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
 * Cart rows: picture, name, remaining count and the buy count with -, + (held down repeats) and
 * "all".
 */
public class CartListAdapter extends BaseAdapter {

	public interface CallBack {
		void onAll(int position);

		/** - or + pressed down; repeats until onStop. */
		void onPress(int position, boolean increase);

		void onStop();
	}

	Context context;
	ArrayList<CartItem> list;
	CallBack callBack;

	public CartListAdapter(Context context, ArrayList<CartItem> list) {
		this.context = context;
		this.list = list;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous item, so every text field and image is rewritten
		// below.
		CartItem item = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivGood = (ImageView) convertView.findViewById(R.id.iv_goodspic);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_goodsname);
			viewHolder.tvSurplus = (TextView) convertView.findViewById(R.id.tv_surplus);
			viewHolder.tvBuyNum = (TextView) convertView.findViewById(R.id.tv_buy_num);
			viewHolder.btnMinus = convertView.findViewById(R.id.btn_minus);
			viewHolder.btnPlus = convertView.findViewById(R.id.btn_plus);
			viewHolder.btnAll = convertView.findViewById(R.id.btn_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(item.goodsPic, viewHolder.ivGood);
		viewHolder.tvName.setText(item.goodsName);
		viewHolder.tvSurplus.setText(context.getString(R.string.comp_surplus, item.surplus));
		viewHolder.tvBuyNum.setText(String.valueOf(item.buyNum));

		// Created on each bind and capturing position, so a recycled row's buttons report the row
		// it shows now.
		View.OnTouchListener press = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no callback set, touches pass through unchanged.
				if (callBack != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// increase is true only for the plus button; the other view sharing this
						// listener is minus, which decreases.
						callBack.onPress(position, v.getId() == R.id.btn_plus);
						break;
					// UP and CANCEL both end a press, so repeating also stops when the list takes
					// over the gesture.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						callBack.onStop();
						break;
					}
				}
				// Returning false lets the button still handle the event itself, such as showing
				// its pressed state.
				return false;
			}
		};
		viewHolder.btnMinus.setOnTouchListener(press);
		viewHolder.btnPlus.setOnTouchListener(press);
		viewHolder.btnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onAll(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView ivGood;
		public TextView tvName;
		public TextView tvSurplus;
		public TextView tvBuyNum;
		public View btnMinus;
		public View btnPlus;
		public View btnAll;
	}
}
