/*
 * Binds a list of ShareItem posts to rows showing the poster's avatar and name, the post title,
 * time and text, and up to three thumbnails. getView inflates a row only when no recycled view is
 * given, caches its child views in a ViewHolder stored as the view's tag, and rebinds those cached
 * views on every call. All images go through the shared ImageLoader instance; thumbnail paths come
 * from a comma-separated field and are turned into URLs by Util.getImageUrl before loading.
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
import com.solvanex.duobao.model.ShareItem;
import com.solvanex.duobao.util.StringUtil;
import com.solvanex.duobao.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {

    Context context;
    /**
     * Backing rows for the list; getView indexes into this list directly, so it must hold at least
     * getCount() items whenever the list is drawn.
     */
    ArrayList<ShareItem> list;

    public ShareAdapter(Context context, ArrayList<ShareItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and getView is never asked for a
        // position.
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

        ShareItem item = list.get(position);
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; a recycled row gets them
        // back from the ViewHolder in its tag, which avoids repeating findViewById on every
        // scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shaidan, null);
            viewHolder = new ViewHolder();

            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.sriv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_shaidan_time);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_shaidan_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_shaidan_summary);
            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.siv_shaidan_summary1);
            viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.siv_shaidan_summary2);
            viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.siv_shaidan_summary3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The avatar and the name come from item.goodItem rather than from the post fields, so
        // goodItem must be non-null for every item.
        ImageLoader.getInstance().displayImage(item.goodItem.userPhoto, viewHolder.ivHead);
        viewHolder.tvName.setText(item.goodItem.userName);
        viewHolder.tvTitle.setText(item.postTitle);
        viewHolder.tvTime.setText(item.postTime);
        viewHolder.tvContent.setText(item.postContent);

        // All three thumbnails are cleared first because a recycled row may still show pictures
        // from an earlier post. Without this, a post with one picture could keep two stale images
        // in the second and third slots.
        viewHolder.iv1.setImageBitmap(null);
        viewHolder.iv2.setImageBitmap(null);
        viewHolder.iv3.setImageBitmap(null);
        // Only the first three paths are shown, and blank entries are skipped. For example,
        // "a.jpg,,c.jpg" splits into three parts, fills the first and third slots, and leaves the
        // second slot empty.
        if (StringUtil.isNotNullAndEmpty(item.postAllPic)) {
            String[] imgs = item.postAllPic.split(",");
            if (imgs.length > 0 && StringUtil.isNotNullAndEmpty(imgs[0])) {
                ImageLoader.getInstance().displayImage(Util.getImageUrl(imgs[0]), viewHolder.iv1);
            }
            if (imgs.length > 1 && StringUtil.isNotNullAndEmpty(imgs[1])) {
                ImageLoader.getInstance().displayImage(Util.getImageUrl(imgs[1]), viewHolder.iv2);
            }
            if (imgs.length > 2 && StringUtil.isNotNullAndEmpty(imgs[2])) {
                ImageLoader.getInstance().displayImage(Util.getImageUrl(imgs[2]), viewHolder.iv3);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views so that the row can be rebound without searching its view
     * hierarchy again.
     */
    class ViewHolder {
        public ImageView ivHead;
        public TextView tvName;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvContent;
        public ImageView iv1;
        public ImageView iv2;
        public ImageView iv3;
    }
}
