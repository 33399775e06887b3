/*
 * Fills a ListView with HttpVideoInfo entries, each row showing a rounded thumbnail, the video
 * name and its update date. getView recycles rows through a ViewHolder kept as the row tag and
 * rebinds all three views on each call. One shared click listener serves every thumbnail and finds
 * the clicked entry in the view tag under the vidoeInfo_tag key.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.HttpVideoInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.RoundedCornersTransformation;

import java.util.ArrayList;

/**
 * 视频列表展示适配器
 */
public class VideoInfoAdapter extends BaseAdapter {
    View.OnClickListener listener;
    Context context;
    ArrayList<HttpVideoInfo> listVideoInfo;
    public VideoInfoAdapter(Context context, ArrayList<HttpVideoInfo> listVideoInfo) {
        this.context = context;
        this.listVideoInfo = listVideoInfo;
    }
    @Override
    public int getCount() {
        return listVideoInfo.size();
    }
    @Override
    public Object getItem(int position) {
        return listVideoInfo.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than entries when the
        // list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied during inflation.
            convertView = View.inflate(context, R.layout.item_squre_new, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.squre_new_listview_imageview);
            holder.recommendText = (TextView) convertView.findViewById(R.id.squre_new_listview_comment);
            holder.timeText = (TextView) convertView.findViewById(R.id.squre_new_listview_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HttpVideoInfo httpVideoInfo = listVideoInfo.get(position);
        // DiskCacheStrategy.ALL caches both the downloaded source and the transformed thumbnail,
        // and the loading drawable shows until the image arrives.
        Glide.with(context)
                .load(httpVideoInfo.getThumbnailUrl())
                .placeholder(R.drawable.yishot_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, 3, 0))
                .into(holder.imageView);
        holder.recommendText.setText(httpVideoInfo.getVideoName());
        // getUpdatedTime is treated as seconds and multiplied by 1000 into the milliseconds
        // formatDateToString receives; 86400 becomes 86400000.
        holder.timeText.setText(DateUtil.formatDateToString(httpVideoInfo.getUpdatedTime() * 1000, "yyyy-MM-dd"));
        // The tag is rewritten on every bind, so a recycled row reports its current entry to the
        // shared listener.
        if (listener != null) {
            holder.imageView.setTag(R.string.vidoeInfo_tag, httpVideoInfo);
            holder.imageView.setOnClickListener(listener);
        }
        return convertView;
    }
    private class ViewHolder {
        ImageView imageView;
        TextView recommendText;
        TextView timeText;
    }
    /**
     * Rows read the listener only when bound, so rows bound before this call get it only on their
     * next bind.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
