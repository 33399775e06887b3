/*
 * RecyclerView adapter that loads local image files from a list of paths through Glide, one image
 * per row, and reports row clicks to an optional listener.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;

import java.util.List;

/**
 * 显示图片列表, 使用OnGalleryItemClickLitener监听器接收列表项的点击事件
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> mDatas;
    private OnGalleryItemClickLitener mOnGalleryItemClickLitener;

    public interface OnGalleryItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Set this before rows are bound: onBindViewHolder attaches click handlers only while a
     * listener is present, so rows bound earlier get none until they are rebound.
     */
    public void setOnItemClickLitener(OnGalleryItemClickLitener mOnItemClickLitener) {
        this.mOnGalleryItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, List<String> datats) {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // mDatas must not be null and is read directly, so changes to the list show only after a
        // notify call.
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = mInflater.inflate(R.layout.activity_gallery_item, arg0, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.ivItem);
        viewHolder.flSelect = (FrameLayout) view.findViewById(R.id.flSelect);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        String RoutePath = "file://"+mDatas.get(position);
        Glide.with(context)
                .load(RoutePath)
                .placeholder(R.drawable.roadmap_loading)
                .dontAnimate()
                .into(viewHolder.mImg);

        if (mOnGalleryItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, not a live adapter position.
                    mOnGalleryItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        FrameLayout flSelect;
        public ViewHolder(View arg0) {
            super(arg0);
        }
    }
}
