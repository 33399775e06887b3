package com.syvolin.car.camera.videoclip.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.videoclip.util.Size;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The thumbnail strip under the clip slider. The cells share the strip length equally. With
 * animate set, the cells fade in one after another the first time they are shown and the
 * listener is told when the last one has appeared.
 */
public class VideoClipNewAdapter extends RecyclerView.Adapter<VideoClipNewAdapter.ThumbViewHolder> {
    /**
     * Number of thumbnails the strip is made of; the callers sample the video this many times.
     */
    public static final int THUMB_COUNT = 10;
    private static final long FADE_DURATION = 200;
    private static final long FADE_STEP = 60;

    private final int itemHeight;
    private final float allLength;
    private final boolean animate;
    // Online clips show the stored thumbnail in every cell until the decoded frames arrive.
    private final String thumbnailPath;
    private final boolean fixedSlots;

    private final List<Bitmap> data = new ArrayList<>();
    private final Set<Integer> animatedSlots = new HashSet<>();
    private boolean animated;
    private boolean endScheduled;
    private OnAnimateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable animationEnd = new Runnable() {
        @Override
        public void run() {
            animated = true;
            if (listener != null) {
                listener.onAnimteEnd();
            }
        }
    };

    public VideoClipNewAdapter(Size outSize, float allLength) {
        this(outSize, allLength, false);
    }

    public VideoClipNewAdapter(Size outSize, float allLength, boolean animate) {
        this.itemHeight = outSize == null ? ViewGroup.LayoutParams.MATCH_PARENT : outSize.getHeight();
        this.allLength = allLength;
        this.animate = animate;
        this.thumbnailPath = null;
        this.fixedSlots = false;
        this.animated = !animate;
    }

    public VideoClipNewAdapter(int itemHeight, float allLength, String thumbnailPath, boolean animate) {
        this.itemHeight = itemHeight;
        this.allLength = allLength;
        this.animate = animate;
        this.thumbnailPath = thumbnailPath;
        this.fixedSlots = true;
        this.animated = !animate;
        for (int i = 0; i < THUMB_COUNT; i++) {
            data.add(null);
        }
    }

    public interface OnAnimateListener {
        void onAnimteEnd();
    }

    public void setListener(OnAnimateListener listener) {
        this.listener = listener;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Replaces all thumbnails. The caller decides when to notify.
     */
    public void setData(List<Bitmap> bitmaps) {
        data.clear();
        if (bitmaps != null) {
            data.addAll(bitmaps);
        }
    }

    /**
     * Puts one decoded frame into its cell and refreshes that cell, or reports the cells that the
     * strip grew by.
     */
    public void setData(int position, Bitmap bitmap) {
        if (position < 0) {
            return;
        }
        int oldSize = data.size();
        while (data.size() <= position) {
            data.add(null);
        }
        data.set(position, bitmap);
        if (position >= oldSize) {
            notifyItemRangeInserted(oldSize, position - oldSize + 1);
        } else {
            notifyItemChanged(position);
        }
    }

    public void clear() {
        if (fixedSlots) {
            for (int i = 0; i < data.size(); i++) {
                data.set(i, null);
            }
        } else {
            data.clear();
        }
        notifyDataSetChanged();
    }

    public void release() {
        handler.removeCallbacks(animationEnd);
        listener = null;
        data.clear();
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(), itemHeight));
        return new ThumbViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        Bitmap bitmap = position < data.size() ? data.get(position) : null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // A thumbnail load still running for this cell must not replace the frame.
            Glide.clear(holder.imageView);
            holder.imageView.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(thumbnailPath)) {
            Glide.with(holder.imageView.getContext()).load(thumbnailPath).centerCrop().into(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        View itemView = holder.itemView;
        if (animate && !animated && animatedSlots.add(position)) {
            itemView.setAlpha(0f);
            itemView.animate().alpha(1f)
                    .setStartDelay(position * FADE_STEP)
                    .setDuration(FADE_DURATION)
                    .start();
            if (!endScheduled) {
                // The strip is complete once the last cell has faded in.
                endScheduled = true;
                long total = Math.max(getItemCount() - 1, 0) * FADE_STEP + FADE_DURATION;
                handler.postDelayed(animationEnd, total);
            }
        } else {
            itemView.animate().cancel();
            itemView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private int getItemWidth() {
        int count = fixedSlots ? THUMB_COUNT : Math.max(data.size(), 1);
        return Math.max(1, Math.round(allLength / count));
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ThumbViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
