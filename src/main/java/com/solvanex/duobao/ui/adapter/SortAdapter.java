/*
 * Shows SortItem choices as toggle buttons and marks the row at the selected index with a checked
 * toggle and a visible check image. The adapter holds the selected index. Callers change it with
 * setSelected and must then refresh the list before the new mark is drawn. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.solvanex.duobao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.solvanex.duobao.R;
import com.solvanex.duobao.model.SortItem;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    Context context;
    List<SortItem> list;
    /**
     * Position of the highlighted row, not an item id. It defaults to 0, so the first row is
     * marked before setSelected is ever called.
     */
    int selected;

    public SortAdapter(Context context, List<SortItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index; the rows are redrawn only after notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SortItem item = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort, null);
            viewHolder = new ViewHolder();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_checked);
            viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.cb_sort);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The on and off texts are set to the same name so the label does not change when the
        // checked state flips.
        viewHolder.toggleButton.setTextOff(item.sortName);
        viewHolder.toggleButton.setTextOn(item.sortName);
        // Both the toggle state and the check image are set on every bind, so a recycled row never
        // carries over the previous row's selection.
        viewHolder.toggleButton.setChecked(position == selected);
        viewHolder.imageView.setVisibility(position == selected ? View.VISIBLE : View.GONE);

        // Only a positive value is treated as a drawable resource id; it is placed at its
        // intrinsic size to the left of the text.
        if (item.sortPic > 0) {
            Drawable drawable = context.getResources().getDrawable(item.sortPic);
            viewHolder.toggleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        return convertView;
    }

    class ViewHolder {
        public ToggleButton toggleButton;
        public ImageView imageView;
    }
}
