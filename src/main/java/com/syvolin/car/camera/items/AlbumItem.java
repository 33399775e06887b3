/*
 * A FlexibleAdapter item that shows one MediaInfo as a square cell under an AlbumHeaderItem
 * section header. createViewHolder inflates the cell and builds a holder whose views Butter Knife
 * fills. bindViewHolder does its work only for an AlbumAdapter. It sizes the cell for a 4-column
 * (expanded) or 8-column grid, shows a clip's start time, loads the thumbnail with Glide, picks an
 * overlay icon and shows the selection flag. thumnailLoaded is reset on each bind and set once
 * Glide delivers an image. Items compare equal by file name.
 */
package com.syvolin.car.camera.items;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AlbumItem extends AbstractSectionableItem<AlbumItem.AlbumItemViewHolder, AlbumHeaderItem> {
    private static final int VIEW_TYPE = R.layout.album_view_item;
    /**
     * Must be set through setInfo before equals or bindViewHolder, both of which dereference it.
     */
    MediaInfo info;
    /**
     * False from the start of each bind until this bind's Glide request succeeds; stays false on
     * failure or when there is no thumbnail path.
     */
    public boolean thumnailLoaded;
    /**
     * The holder last passed to bindViewHolder; nothing in this class clears it.
     */
    public AlbumItemViewHolder mViewHodler;

    public MediaInfo getInfo() {
        return info;
    }

    public void setInfo(MediaInfo info) {
        this.info = info;
    }

    public AlbumItem(AlbumHeaderItem header) {
        super(header);
    }


    @Override
    public boolean equals(Object inObject) {
        // Only fileName is compared, so items under different headers with the same file are
        // equal; null or other types give false.
        if (inObject instanceof AlbumItem)
            return info.fileName.equals(((AlbumItem) inObject).getInfo().fileName);

        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.album_view_item;
    }

    @Override
    public AlbumItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the cell itself.
        return new AlbumItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final AlbumItemViewHolder itemHolder,
                               int position, List payloads) {
        mViewHodler = itemHolder;
        final Context context = itemHolder.itemView.getContext();
        // With any other adapter type the holder is left untouched.
        if (adapter instanceof AlbumAdapter) {
            final AlbumAdapter albumAdapter = (AlbumAdapter) adapter;
            // Footer entries only occupy a slot; they are hidden and the rest of the binding is
            // skipped.
            if (info.isFooterView) {
                itemHolder.itemView.setVisibility(View.GONE);
            } else {
                itemHolder.itemView.setVisibility(View.VISIBLE);
                int colums = albumAdapter.isExpandMode() ? 4 : 8;
                // The cast needs rlContainer's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.rlContainer.getLayoutParams();

                if (albumAdapter.isExpandMode()) {
                    // Width and height are the same, giving a square cell; e.g. with screenWidth
                    // 1080 and dip2px(30.0F) returning 90, each side is (1080 - 90) / 4 = 247.
                    lp.width = (ScreenUtil.screenWidth - ScreenUtil.dip2px(30.0F)) / colums;
                    lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(30.0F)) / colums;
                } else {
                    // E.g. with screenWidth 1080 and dip2px(27.0F) returning 81, each side is
                    // (1080 - 81) / 8 = 124 after integer division.
                    lp.width = (ScreenUtil.screenWidth - ScreenUtil.dip2px(27.0F)) / colums;
                    lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(27.0F)) / colums;
                }
                // Writing the fields of lp alone does not request a new layout; setting it back
                // does.
                itemHolder.rlContainer.setLayoutParams(lp);

                // Every branch sets the visibility explicitly, so a reused holder never keeps its
                // previous item's state. Only expanded mode shows text here, and only for
                // non-photo items: their start time as HH:mm.
                if (!albumAdapter.isExpandMode()) {
                    itemHolder.tvDuration.setVisibility(View.GONE);
                } else {
                    if (info.isPhoto()) {
                        itemHolder.tvDuration.setVisibility(View.GONE);
                    } else {
                        itemHolder.tvDuration.setVisibility(View.VISIBLE);
                        itemHolder.tvDuration.setText(DateUtil.formatDateToString(info.startTime, "HH:mm"));
                    }
                }
                // Reset before the new request so that a success from an earlier bind is not
                // reported for this one.
                thumnailLoaded = false;

                if (!TextUtils.isEmpty(info.thumbnailPath)) {
                    // DiskCacheStrategy.ALL caches both the fetched and the resized image.
                    // dontAnimate shows the result without a cross-fade from the placeholder.
                    Glide.with(context)
                            .load(new GlideCameraUrl(info.thumbnailPath))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .placeholder(R.drawable.video_place_holder)
                            .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide, so the
                                    // placeholder stays.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    thumnailLoaded = true;
                                    // Returning false lets Glide still place the image into the
                                    // view.
                                    return false;
                                }
                            })
                            .into(itemHolder.ivAlbumItem);
                } else {
                    // Cancels any request still pending on the reused view, so an older thumbnail
                    // cannot replace the placeholder afterwards.
                    Glide.clear(itemHolder.ivAlbumItem);
                    itemHolder.ivAlbumItem.setImageResource(R.drawable.video_place_holder);
                }

                // An emergency clip shows the emergency icon even if it is also a photo.
                if (info.isEmr()) {
                    itemHolder.ivMask.setVisibility(View.VISIBLE);
                    itemHolder.ivMask.setImageResource(R.drawable.icon_online_emergency);
                } else if (info.isPhoto()) {
                    itemHolder.ivMask.setVisibility(View.VISIBLE);
                    itemHolder.ivMask.setImageResource(R.drawable.icon_online_photo);
                } else {
                    itemHolder.ivMask.setVisibility(View.GONE);
                }

                if (adapter.isSelected(position)) {
                    itemHolder.rlSelectFlag.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.rlSelectFlag.setVisibility(View.GONE);
                }
                // Unique per file, e.g. "a.mp4" gives "a.mp4.share.element", so the shared-element
                // transition can find this image.
                final String transitionName = String.format("%s.share.element", info.fileName);
                ViewCompat.setTransitionName(itemHolder.ivAlbumItem, transitionName);
            }
        }
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the AlbumItem that created it.
     */
    public class AlbumItemViewHolder extends FlexibleViewHolder {
        @BindView(R.id.ivAlbumItem)
        public RoundedImageView ivAlbumItem;

        @BindView(R.id.flSelectFlag)
        RelativeLayout rlSelectFlag;

        @BindView(R.id.tvDuration)
        TextView tvDuration;

        @BindView(R.id.ivMask)
        ImageView ivMask;

        @BindView(R.id.rlAlbumLayout)
        RelativeLayout rlAlbumLayout;

        @BindView(R.id.rlContainer)
        RelativeLayout rlContainer;

        public AlbumItemViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Fills the @BindView fields through the generated binding, which assigns them
            // directly; that is why they are not private.
            ButterKnife.bind(this, view);
        }
    }
}
