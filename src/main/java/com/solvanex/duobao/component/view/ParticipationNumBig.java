/*
 * Compound view that inflates view_participation into itself and finds its bar and three text
 * views once. setNum then fills all of them from a sales count and a quantity.
 */
package com.solvanex.duobao.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvanex.duobao.R;

/**
 * Progress of a period: bar plus joined, total and remaining counts.
 */
public class ParticipationNumBig extends LinearLayout {
	private ProgressBar bar;
	private TextView tvJoined, tvTotal, tvRemain;

	public ParticipationNumBig(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating with this as the root attaches the layout's views directly to this
		// LinearLayout, so the findViewById calls below find them.
		inflate(context, R.layout.view_participation, this);
		bar = (ProgressBar) findViewById(R.id.pb_participation);
		tvJoined = (TextView) findViewById(R.id.tv_joined);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		tvRemain = (TextView) findViewById(R.id.tv_remain);
	}

	public void setNum(int sales, int quantity) {
		// The bar's max is quantity and its progress is sales: sales 30 of quantity 120 fills a
		// quarter of the bar, and the remaining text shows 90.
		bar.setMax(quantity);
		bar.setProgress(sales);
		tvJoined.setText(getContext().getString(R.string.comp_joined, sales));
		tvTotal.setText(getContext().getString(R.string.comp_total, quantity));
		tvRemain.setText(getContext().getString(R.string.comp_remain, quantity - sales));
	}
}
