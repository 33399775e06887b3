/*
 * Backs a list of MediaInfo cells, each showing a thumbnail, its start time, a darkened image plus
 * a flag when checked, and a marker for photos. getView recycles cells through a ButterKnife-bound
 * ViewHolder kept in the view tag, hides the time line and duration box, then starts a Glide load
 * whose TimeCallBack shows them again once the thumbnail is ready. The list given to the
 * constructor is kept by reference, and addVideoInfos appends to it in place and refreshes the
 * view.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频列表视频展示适配器
 */
public class YiShotVideoAdapter extends BaseAdapter {

    /**
     * Fields are filled by ButterKnife through the generated ViewBinding, and every ID must exist
     * in yi_shot_item.
     */
    class ViewHolder {
        @BindView(R.id.ivVideo)
        ImageView ivVideo;             // 存放视频缩略图控件
        @BindView(R.id.ivSelectFlag)
        ImageView ivSelectFlag;        // 存放选中标志
        @BindView(R.id.tvVideoTime)
        TextView tvVideoTime;          // 存放视频时间
        @BindView(R.id.rlTimeLine)
        RelativeLayout rlTimeLine;     // 存放时间线容器
        @BindView(R.id.rlVideoTimeLength)
        RelativeLayout rlVideoTimeLength;// 存放视频时长信息的容器
        @BindView(R.id.tvVideoLength)
        TextView tvVideoLength;        // 存放视频时长文本对象
        @BindView(R.id.ivVideoLogo)
        ImageView ivVideoLogo;         // 存放视频标志

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
            // Thumbnail width is half the screen and height is 9/16 of that; a 1080px screen gives
            // 540 by 303, since 540 * 9 / 16 = 4860 / 16 drops its remainder.
            ivVideo.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtil.screenWidth/2, ScreenUtil.screenWidth/2*9/16));
        }
    }

    private final Context context;
    /**
     * The empty list is replaced by the constructor's argument, so that argument must support
     * addAll for addVideoInfos to work.
     */
    private List<MediaInfo> mediaInfos = new ArrayList<>();

    public YiShotVideoAdapter(Context context, List<MediaInfo> mediaInfos) {
        this.context = context;
        this.mediaInfos = mediaInfos;
    }

    @Override
    public int getCount() {
        return mediaInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.yi_shot_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both boxes are hidden on every bind, so a recycled cell shows neither the previous
        // item's time line nor its duration until TimeCallBack reveals them for the new item.
        holder.rlTimeLine.setVisibility(View.GONE);
        final MediaInfo mediaInfo = mediaInfos.get(position);
        holder.tvVideoTime.setText(DateUtil.formatDateForShotVideo(mediaInfo.startTime));

        holder.rlVideoTimeLength.setVisibility(View.GONE);

        // Checked items are darkened by 40 per colour channel and show the selection flag;
        // unchecked items get the identity matrix, so a recycled cell loses any earlier dimming.
        if (mediaInfo.checked) {
            changeLight(holder.ivVideo, -40);
            holder.ivSelectFlag.setVisibility(View.VISIBLE);
        } else {
            changeLight(holder.ivVideo, 0);
            holder.ivSelectFlag.setVisibility(View.GONE);
        }

        if (mediaInfo.isPhoto()) {
            holder.ivVideoLogo.setVisibility(View.VISIBLE);
        } else {
            holder.ivVideoLogo.setVisibility(View.GONE);
        }

        // TimeCallBack gets both the item and this holder, so it can fill in the duration once the
        // thumbnail has loaded.
        Glide.with(context)
                .load(new GlideCameraUrl(mediaInfo.thumbnailPath))
                .placeholder(R.drawable.yishot_loading)
                .listener(new TimeCallBack(mediaInfo, holder))
                .into(holder.ivVideo);
        return convertView;
    }

    /**
     * 加载视频时长
     */
    public class TimeCallBack implements RequestListener {
        private ViewHolder holder;
        private MediaInfo info;

        public TimeCallBack(MediaInfo info, ViewHolder holder) {
            this.holder = holder;
            this.info = info;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide's default handling, so a failed load
            // keeps the time line and duration hidden.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            holder.rlTimeLine.setVisibility(View.VISIBLE);
            // The duration is shown only for videos with a positive length, formatted as
            // minutes:seconds, or hours:minutes:seconds from one hour on.
            if (!info.isPhoto() && info.duration > 0) {
                holder.rlVideoTimeLength.setVisibility(View.VISIBLE);
                // The duration is cut to whole seconds: 3725.6 gives 3725, shown as 1:02:05, while
                // 125 gives 2:05.
                long secs = (long) info.duration;
                holder.tvVideoLength.setText(secs >= 3600
                        ? String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
                        : String.format(Locale.US, "%d:%02d", secs / 60, secs % 60));
            }
            // Returning false lets Glide put the loaded image on the target itself.
            return false;
        }
    }

    public void addVideoInfos(List<MediaInfo> videoItems) {
        // Appends to the list shared with the caller and then redraws the cells.
        mediaInfos.addAll(videoItems);
        notifyDataSetChanged();
    }

    /**
     * 调整图片亮度
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        // The 4x5 matrix adds brightness to the red, green and blue offsets and leaves alpha
        // unchanged; -40 darkens each channel by 40 of 255, and 0 gives the identity.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

}
