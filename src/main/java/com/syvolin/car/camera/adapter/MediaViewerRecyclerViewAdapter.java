/*
 * Shows MediaInfo entries in a RecyclerView, where entries flagged isFooterView become empty,
 * fixed-size ImageView spacers and all others become thumbnail cells with a play button for
 * non-photos. getItemViewType reads the flag, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills only the thumbnail cells. The list given to the constructor is kept by
 * reference and read directly by getItemCount, getItemViewType and binding. The click listener is
 * attached while a cell is bound, so it must be set before cells are bound.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.view.holder.GeneralItemViewHolder;
import com.syvolin.car.camera.view.holder.HeaderOrFootItemViewHolder;

import java.io.File;
import java.util.List;

/**
 * 媒体浏览列表
 */
public class MediaViewerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: getItemViewType picks one per item from MediaInfo.isFooterView (set on the
     * head and tail placeholders), and onCreateViewHolder compares against them.
     */
    private int HEADER_OR_FOOT_ITEM = 1;
    private int GENERAL_ITEM = 2;

    private Context context = null;
    private List<MediaInfo> mediaInfoList = null;

    private File targetFile;

    public MediaViewerRecyclerViewAdapter(Context context, List<MediaInfo> mediaInfos) {
        this.context = context;
        mediaInfoList = mediaInfos;
    }

    private OnItemClickListener onItemClickLitener;

    public interface OnItemClickListener {
        void onItemClick(View view, MediaInfo mediaInfo);
    }

    public void setOnItemClickLitener(OnItemClickListener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEADER_OR_FOOT_ITEM) {
            // Spacer width is half of the screen width less ScreenUtil.dip2px(80); if that call
            // gives 240 on a 1080px-wide screen, the width is (1080 - 240) / 2 = 420.
            int headerOrFootWidth = (ScreenUtil.screenWidth - ScreenUtil.dip2px(80)) / 2;
            // Height is three quarters of the width, a 4:3 box, so a 420 width gives 315, with
            // integer division dropping any remainder.
            int headerOrFootHeight = headerOrFootWidth * 3 / 4;
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(headerOrFootWidth, headerOrFootHeight);
            imageView.setLayoutParams(ll);
            HeaderOrFootItemViewHolder  vv =  new HeaderOrFootItemViewHolder(imageView);
            holder = vv;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_viewer_fm, parent, false);
            holder = new GeneralItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer cells carry no data, so nothing is bound to them.
        if (holder instanceof HeaderOrFootItemViewHolder) {
            HeaderOrFootItemViewHolder headerHolder = (HeaderOrFootItemViewHolder) holder;
        } else {
            final GeneralItemViewHolder itemViewHolder = (GeneralItemViewHolder) holder;
            // Position indexes the same list that getItemViewType reads, so spacer entries stay in
            // the list and are only skipped by the branch above.
            final MediaInfo mediaInfo = mediaInfoList.get(position);

            // Glide ties the request to the ImageView, so a recycled cell drops its earlier load,
            // and the loading drawable shows until the thumbnail arrives.
            Glide.with(context)
                    .load(new GlideCameraUrl(mediaInfo.thumbnailPath))
                    .placeholder(R.drawable.yishot_loading)
                    .into(itemViewHolder.onePic);

            // Non-photo items show the play button; photos use INVISIBLE rather than GONE, so the
            // button keeps its space in the layout.
            if (!mediaInfo.isPhoto()) {
                itemViewHolder.playBtn.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.playBtn.setVisibility(View.INVISIBLE);
            }
            // The listener is read at bind time, so a listener set later reaches only cells bound
            // after it was set.
            if (onItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickLitener.onItemClick(holder.itemView, mediaInfo);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        final MediaInfo mediaInfo = mediaInfoList.get(position);
        return mediaInfo.isFooterView ? HEADER_OR_FOOT_ITEM : GENERAL_ITEM;
    }

}
