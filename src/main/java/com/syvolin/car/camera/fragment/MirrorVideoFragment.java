/*
 * Shows the mirror's loop videos in a two-column grid and lets the user delete some of them on the
 * device. videos copies the source's current list and backs VideoAdapter. chooseItems holds the
 * ticked subset, and isDeleteMode decides whether a tap ticks or plays. loadVideos rebuilds the
 * list when the view is created and on each bus event. deleteFile posts the ticked paths and, on a
 * reply containing Success, leaves delete mode and asks the source to fetch again. The bus
 * subscription spans onCreate to onDestroy, which is wider than the view's life, so events are
 * ignored while unbinder is null.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalYiVideoPlayActivity;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of the mirror's loop videos from MirrorAlbumSourceData. A tap plays a video; a long press
 * starts delete mode, where taps tick videos and the delete button removes the ticked files from
 * the mirror. The list is reloaded whenever the source data posts RefreshDataEvent.
 */
public class MirrorVideoFragment extends BaseFragment {
    @BindView(R.id.recyclePhotoList)
    RecyclerView mRecyclerView;
    @BindView(R.id.rlNoPhoto)
    RelativeLayout rlNoPhoto;
    @BindView(R.id.ivNoPhoto)
    ImageView ivNoPhoto;
    @BindView(R.id.tvNoPhoto)
    TextView tvNoPhoto;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;
    @BindView(R.id.ivDeleteBtn)
    ImageView ivDeleteBtn;

    /**
     * Non-null only between onCreateView and onDestroyView, so it also tells whether the bound
     * views exist.
     */
    private Unbinder unbinder;
    private final List<MediaInfo> videos = new ArrayList<>();
    /**
     * Ticked videos; membership goes through MediaInfo.equals in contains, remove and retainAll.
     */
    private final List<MediaInfo> chooseItems = new ArrayList<>();
    /**
     * Created once per fragment, so it survives view recreation and is reattached to each new
     * RecyclerView.
     */
    private final VideoAdapter adapter = new VideoAdapter();
    private boolean isDeleteMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so events can reach the fragment while it
        // has no view.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirror_video, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setAdapter(adapter);
        // Each new view starts with the delete bar hidden.
        rlDelete.setVisibility(View.GONE);
        // Must follow ButterKnife.bind, since loadVideos writes to the bound views.
        loadVideos();
        return view;
    }

    private void loadVideos() {
        // Replaces the list wholesale from the source. retainAll then drops ticks for videos that
        // are no longer listed: with three ticked and one of them missing from the new list, two
        // stay ticked.
        videos.clear();
        videos.addAll(MirrorAlbumSourceData.getInstance().getLoopMediaInfos());
        chooseItems.retainAll(videos);
        adapter.notifyDataSetChanged();
        boolean empty = videos.isEmpty();
        rlNoPhoto.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        ivNoPhoto.setImageResource(R.drawable.photo_no_file);
        tvNoPhoto.setText(R.string.photo_no_file);
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        // Skipped while no view is bound, since loadVideos would touch null views; onCreateView
        // loads fresh data when a view exists again.
        if (unbinder != null) {
            loadVideos();
        }
    }

    private void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        // Leaving delete mode drops every tick; entering it keeps any existing ticks.
        if (!deleteMode) {
            chooseItems.clear();
        }
        rlDelete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The delete button is enabled only when something is ticked, and the redraw shows or
        // hides each cell's tick mark.
        ivDeleteBtn.setEnabled(!chooseItems.isEmpty());
        adapter.notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void exitDeleteMode() {
        setDeleteMode(false);
    }

    /**
     * Sends all ticked files in one request, device paths joined by "|". On success the list is
     * fetched again from the mirror.
     */
    @OnClick(R.id.ivDeleteBtn)
    void deleteFile() {
        if (chooseItems.isEmpty()) {
            return;
        }
        // Every path gets a trailing separator, so ticked paths a and b are sent as "a|b|".
        StringBuilder paths = new StringBuilder();
        for (MediaInfo info : chooseItems) {
            paths.append(info.originPath).append("|");
        }
        // The loading indicator stays up until one of the callbacks below dismisses it.
        getHelper().showLoading(getActivity());
        MirrorAlbumSourceData.getInstance().deleteMediaInfo(paths.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The callback can arrive after the fragment has left its activity; in that case
                // it returns before touching getHelper or the views.
                if (!isAdded()) {
                    return;
                }
                getHelper().dismissLoading();
                String result = "";
                try {
                    if (response.body() != null) {
                        // ResponseBody.string reads the whole body and closes it. result keeps its
                        // initial value when the body is null or reading throws, and then the
                        // Success check below fails.
                        result = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                L.d("mirror delete " + result);
                // Any reply that contains Success anywhere in its text counts as a completed
                // delete.
                if (result.contains("Success")) {
                    getHelper().showMessage(R.string.delete_success);
                    // Must run before setDeleteMode(false), which clears chooseItems; the redraw
                    // inside setDeleteMode then shows the shortened list.
                    videos.removeAll(chooseItems);
                    setDeleteMode(false);
                    // Asks the source for a fresh listing; in the meantime the grid already leaves
                    // out the deleted videos.
                    MirrorAlbumSourceData.getInstance().fetchAllFiles();
                } else {
                    getHelper().showMessage(R.string.delete_failed);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                getHelper().dismissLoading();
                // On failure the ticks and delete mode stay as they were, so the user can retry
                // the same selection.
                getHelper().showMessage(R.string.delete_failed);
            }
        });
    }

    private void onItemClick(MediaInfo info) {
        // In delete mode a tap toggles the tick on that video; otherwise the tap opens the video
        // in LocalYiVideoPlayActivity.
        if (isDeleteMode) {
            if (chooseItems.contains(info)) {
                chooseItems.remove(info);
            } else {
                chooseItems.add(info);
            }
            ivDeleteBtn.setEnabled(!chooseItems.isEmpty());
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(getActivity(), LocalYiVideoPlayActivity.class);
            // Playback uses filePath and thumbnailPath, while deletion sends originPath.
            intent.putExtra(LocalYiVideoPlayActivity.FILE_PATH, info.filePath);
            intent.putExtra(LocalYiVideoPlayActivity.IMAGE_URL, info.thumbnailPath);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    /**
     * Reads videos and chooseItems directly without copying them, so every change to either list
     * must be followed by a notify call.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.yi_shot_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            final MediaInfo info = videos.get(position);
            holder.tvVideoTime.setText(DateUtil.formatDateForShotVideo(info.startTime));
            holder.ivSelectFlag.setVisibility(chooseItems.contains(info) ? View.VISIBLE : View.GONE);
            Glide.with(MirrorVideoFragment.this).load(info.thumbnailPath).into(holder.ivVideo);
            // Listeners are replaced on every bind, so a recycled holder acts on the video it now
            // shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(info);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press first enters delete mode if needed and then toggles the same
                    // item, so a long press outside delete mode ticks that video. Returning true
                    // consumes the event, so the plain click listener does not also fire.
                    if (!isDeleteMode) {
                        setDeleteMode(true);
                    }
                    onItemClick(info);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Static, so holders keep no reference to the fragment; the views are found by id in
     * yi_shot_item.
     */
    private static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView ivVideo;
        final ImageView ivSelectFlag;
        final TextView tvVideoTime;

        VideoHolder(View itemView) {
            super(itemView);
            ivVideo = (ImageView) itemView.findViewById(R.id.ivVideo);
            ivSelectFlag = (ImageView) itemView.findViewById(R.id.ivSelectFlag);
            tvVideoTime = (TextView) itemView.findViewById(R.id.tvVideoTime);
        }
    }
}
