/*
 * Shows one camera photo as a page of a swipeable online album and can download that photo into
 * local media storage. onCreateView binds the views, registers on the event bus, names the shared
 * element and starts the image load. The entry page first shows a cached transition bitmap and
 * loads the full image through Glide after its enter transition ends. Zoom level, orientation and
 * page-selection events together decide whether pull-to-close is enabled. A matching
 * VideoEditEvent starts a download into a temp directory; its progress, failure and success
 * callbacks drive a snackbar, move the file into place and finally post ExitOnlineEditModeEvent.
 */
package com.syvolin.car.camera.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlinePhotoViewFragment extends BaseShareElementFragment {
    private static final String TAG = "OnlinePhotoViewFra";
    @BindView(R.id.tivPhoto)
    TouchImageView mImageView;
    private static final String MEDIA_INFO = "MEDIA_INFO";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    private MediaInfo mMediaInfo;
    /**
     * Last selected page index from OnlineAlbumPageSelectEvent; it stays -1 until the first event
     * arrives.
     */
    private int mCurrentPosition = -1;
    private ProgressSnackbar mUploadSnackbar;

    /**
     * This page's own index, read from the arguments and compared with the selected page.
     */
    private int mPosition;
    @BindView(R.id.pullToCloseLayout)
    PullToCloseLayout pullToCloseLayout;
    /**
     * Read during onCreateView by loadThumnail and the pre-draw listener, so setIsPrimaryPosition
     * has to be called before the view is created.
     */
    private boolean isPrimaryPosition;
    private Subscription downloadSubscription;
    /**
     * Starts from the resource configuration in onCreate and is updated in onConfigurationChanged;
     * pull-to-close is only ever enabled while this is portrait.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Bound to the looper of the thread that builds the fragment; all its pending posts are
     * dropped in onDestroy and when edit mode is left.
     */
    private Handler handler = new Handler();
    /**
     * Set only when Glide delivers the image, so later loadThumnail calls do nothing; after a
     * failed load it stays false and the next call retries.
     */
    boolean thumnailLoaded = false;
    /**
     * Once true, loadThumnail stops using the cached transition bitmap and loads through Glide
     * instead.
     */
    boolean enterTransitionComplete = false;

    /**
     * Media info and position go into the arguments so that a recreated fragment reads them back
     * in onCreate.
     */
    public static OnlinePhotoViewFragment newInstance(MediaInfo mediaInfo, int position) {
        OnlinePhotoViewFragment fragment = new OnlinePhotoViewFragment();

        Bundle args = new Bundle();
        args.putParcelable(MEDIA_INFO, mediaInfo);
        args.putInt(MEDIA_POSITION, position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orientation = getResources().getConfiguration().orientation;
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable(MEDIA_INFO);
            mPosition = getArguments().getInt(MEDIA_POSITION);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Until this is set, onVideoEditEvent ignores every event.
        isCreated = true;
        View rootView = inflater.inflate(R.layout.fragment_online_photo_view, container, false);
        ButterKnife.bind(this, rootView);
        // Registration here is paired with unregistering in onDestroy, not in onDestroyView.
        BusUtil.register(this);
        // Derived per file, so "a.jpg" gives "a.jpg.share.element"; every page in the album gets a
        // distinct transition name.
        String transitionName = String.format("%s.share.element", mMediaInfo.fileName);
        ViewCompat.setTransitionName(mImageView, transitionName);
        mImageView.setImageResource(R.mipmap.pic_default_p);
        loadThumnail();
        // In portrait a zoomed image disables pull-to-close so a drag pans the image instead of
        // closing the page; landscape keeps pulling off at every scale.
        mImageView.setOnScaleChangedListener(scale -> {
            L.d(" setOnScaleChangedListener   scale:" + scale + "   mImageView.isZoomed():" + mImageView.isZoomed());
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());

            } else {
                pullToCloseLayout.setPullEnable(false);
            }
        });
        // Only an activity that implements the listener receives pull-state callbacks.
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
        // The listener removes itself, so it runs just once; returning true lets this first frame
        // draw.
        mImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 首个页面绘制前，开始被推迟的进入转场动画
                        if (isPrimaryPosition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().supportStartPostponedEnterTransition();
                        }
                        return true;
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page that comes back to the foreground starts unzoomed, so pulling is allowed again in
        // portrait.
        mImageView.resetZoom();
        pullToCloseLayout.setPullEnable(orientation == Configuration.ORIENTATION_PORTRAIT && !mImageView.isZoomed());
    }

    @Subscribe
    public void onOnlineAlbumPageSelectEvent(OnlineAlbumPageSelectEvent event) {
        // Leaving a page resets its zoom, so it shows unzoomed when swiped back to, and pulling is
        // allowed again in portrait.
        mCurrentPosition = event.position;
        // The null check skips pages whose views are not bound.
        if (mCurrentPosition != mPosition && mImageView != null) {
            mImageView.resetZoom();
            pullToCloseLayout.setPullEnable(orientation == Configuration.ORIENTATION_PORTRAIT && !mImageView.isZoomed());
        }
    }

    /**
     * On the entry page, a cached transition bitmap is set synchronously while the transition is
     * still running, so the animated view already has content. In every other case Glide loads the
     * image. Called from onCreateView and again 500 ms after the enter transition ends.
     */
    private void loadThumnail() {
        if (!thumnailLoaded) {
            if (isPrimaryPosition) {
                if (BitmapCache.getCacheOnlineTransitionBitmap() != null && !enterTransitionComplete) {
                    mImageView.setImageBitmap(BitmapCache.getCacheOnlineTransitionBitmap());
                } else {
                    innerLoadThumnail();
                }
            } else {
                innerLoadThumnail();
            }
        }
    }

    private void innerLoadThumnail() {
        // The full file is loaded and cached on disk, with the transition bitmap as placeholder
        // when one exists, so the view does not fall back to the default image in between.
        DrawableRequestBuilder<GlideCameraUrl> builder = Glide.with(getActivity())
                .load(new GlideCameraUrl(mMediaInfo.filePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (BitmapCache.getCacheOnlineTransitionBitmap() != null) {
            builder.placeholder(new BitmapDrawable(BitmapCache.getCacheOnlineTransitionBitmap()));

        } else {
            builder.placeholder(R.mipmap.pic_default_p);
        }
        // SIZE_ORIGINAL keeps full resolution for zooming instead of scaling the image down to the
        // view size.
        builder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false leaves error handling to Glide.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                                   GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the image view itself.
                        thumnailLoaded = true;
                        return false;
                    }
                })
                .into(mImageView);
    }

    /**
     * After the enter transition, the 500 ms delay lets the entry page swap its cached bitmap for
     * the Glide load; this post is cancelled in onDestroy or when edit mode is left.
     */
    @Override
    public void onTransitionEnd(boolean isEnter) {
        if (isEnter) {
            enterTransitionComplete = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadThumnail();
                }
            }, 500);
        }

    }

    @OnClick(R.id.tivPhoto)
    public void onTivPhoto() {
        togglePageStatus();
    }

    /**
     * The activity has to implement IAlbumPage, otherwise the cast fails. The local orientation
     * comes from the activity and shadows the field. In portrait, status 0 posts show(true) and
     * any other status posts show(false); in landscape nothing is posted.
     */
    private void togglePageStatus() {
        L.d("OnlinePhotoViewFra   togglePageStatus ");
        IAlbumPage albumPage = (IAlbumPage) getActivity();
        int pageStatus = albumPage.getPageStatus();
        int orientation = albumPage.getOrientation();
        L.d("OnlinePhotoViewFra   togglePageStatus   contentContainer onClick pageStatus:" + pageStatus + "    orientation:" + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pageStatus == 0) {
                BusUtil.postEvent(new OnlineAlbumShowEvent(true));
            } else {
                BusUtil.postEvent(new OnlineAlbumShowEvent(false));
            }
        }
    }

    /**
     * Only events for this page's file name are handled, and only after the view exists.
     * ENTRY_EDIT starts a download; every other state cancels it.
     */
    @Subscribe
    public void onVideoEditEvent(VideoEditEvent videoEditEvent) {
        if (!isCreated || videoEditEvent.mediaInfo == null || !videoEditEvent.mediaInfo.fileName.equals(mMediaInfo.fileName)) {
            return;
        }
        if (VideoEditEvent.ENTRY_EDIT == videoEditEvent.currentState) {
            pullToCloseLayout.setPullEnable(false);
            // The snackbar is built once and reused. Its cancel action stops the download, deletes
            // the temp file and posts the exit event after 300 ms.
            if (mUploadSnackbar == null) {
                mUploadSnackbar = ProgressSnackbar.make(getView(), getString(R.string.message_downloading, 0), Snackbar.LENGTH_INDEFINITE);
                mUploadSnackbar.setMaxProgressValue(100);
                mUploadSnackbar.setAction(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                            downloadSubscription.unsubscribe();
                        }
                        File file = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
                        if (file.exists()) {
                            file.delete();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusUtil.postEvent(new ExitOnlineEditModeEvent());
                            }
                        }, 300);
                    }
                });
            }
            mUploadSnackbar.setText(getString(R.string.message_downloading, 0));
            mUploadSnackbar.setProgress(0);
            mUploadSnackbar.show();
            // Any earlier download is stopped first, so two downloads never write to the same
            // paths.
            if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                downloadSubscription.unsubscribe();
            }
            String dir = Constants.MEDIA_PATH;
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String tempDir = Constants.MEDIA_TEMP_PATH;
            File tempDirFile = new File(tempDir);
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
            // For "IMG001.JPG" the prefix is "IMG001_"; a name without a dot such as "clip" keeps
            // the whole name, giving "clip_".
            String prefix = mMediaInfo.fileName + "_";
            int dotIndex = mMediaInfo.fileName.lastIndexOf(".");
            if (dotIndex != -1) {
                prefix = mMediaInfo.fileName.substring(0, dotIndex) + "_";
            }
            String filename = "";
            File file;
            // 找到目标目录中第一个未被占用的序号作为文件名
            for (int i = 1; i < Integer.MAX_VALUE / 1; i++) {
                // For example, if IMG001_1.jpg and IMG001_2.jpg already exist, the name becomes
                // IMG001_3.
                file = new File(dir, prefix + i + ".jpg");
                if (!file.exists()) {
                    filename = prefix + i;
                    break;
                }
            }
            // Index 0 is used only when the loop finds no free number.
            if (TextUtils.isEmpty(filename)) {
                filename = prefix + 0;
            }
            filename += ".jpg";
            // Both paths are kept in preferences because the cancel action and the failure and
            // success handlers read them back from there.
            PreferenceUtil.getInstance().putString("online_download_filepath", dir + "/" + filename);
            PreferenceUtil.getInstance().putString("online_download_file_temppath", tempDir + "/" + filename);

            // The download runs on a new thread and reports back on the main thread: each progress
            // value goes to updateProgress, an error goes to downloadFailure and completion goes
            // to downloadSuccess.
            downloadSubscription = CameraUtil.downloadFileFromServer(getActivity(), mMediaInfo.filePath, filename, tempDir)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateProgress, this::downloadFailure, this::downloadSuccess);
            addSubscription(downloadSubscription);

        } else {
            // Clears every pending post, including delayed exit events, snackbars and the
            // post-transition reload.
            handler.removeCallbacksAndMessages(null);
            pullToCloseLayout.setPullEnable(orientation == Configuration.ORIENTATION_PORTRAIT && !mImageView.isZoomed());
            if (mUploadSnackbar != null) {
                mUploadSnackbar.dismiss();

            }
            if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                downloadSubscription.unsubscribe();
            }
        }

    }


    /**
     * Either orientation resets the zoom. Landscape then always disables pulling; portrait enables
     * it because the image is now unzoomed.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        this.orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mImageView.resetZoom();
            pullToCloseLayout.setPullEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mImageView.resetZoom();
            pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
        }

    }

    @Override
    public void onDestroy() {
        L.d("OnlinePhotoViewFra  onDestroy ");
        super.onDestroy();
        // The download and any pending posts are cancelled before unregistering, so no callback
        // touches the fragment after it is destroyed.
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
        handler.removeCallbacksAndMessages(null);
        BusUtil.unregister(this);
    }


    @Override
    public View getShareElement() {
        return mImageView;
    }

    /**
     * Progress that arrives after a cancel is ignored. The float percentage is truncated, so 42.7
     * shows as 42, which fits the maximum of 100.
     */
    private void updateProgress(Float downloadProgress) {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        mUploadSnackbar.setProgress(downloadProgress.intValue());
        mUploadSnackbar.setText(getString(R.string.message_downloading, downloadProgress.intValue()));
    }

    /**
     * Deletes both the final and the temp file, shows a failure snackbar after 300 ms and posts
     * the exit event 2 seconds later.
     */
    private void downloadFailure(Throwable e) {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        if (mUploadSnackbar != null) {
            mUploadSnackbar.dismiss();
        }
        File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
        if (file.exists()) {
            file.delete();
        }
        File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (tempFile.exists()) {
            tempFile.delete();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                    }
                }, 2000);
            }
        }, 300);

    }

    /**
     * Moves the temp file to the final path and adds it to the gallery if it exists there, then
     * uses the same 300 ms snackbar and 2-second exit sequence as a failure.
     */
    private void downloadSuccess() {
        if (downloadSubscription == null || downloadSubscription.isUnsubscribed()) {
            return;
        }
        if (mUploadSnackbar != null) {
            mUploadSnackbar.dismiss();
        }

        File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (tempFile.exists()) {
            boolean moveFileResult = FileUtils.moveFile(PreferenceUtil.getInstance().getString("online_download_file_temppath"), PreferenceUtil.getInstance().getString("online_download_filepath"));
            L.d("movefile photo moveFileResult:" + moveFileResult);
        }
        File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
        if (file.exists()) {
            MediaHelper.galleryAddMedia(file);

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                    }
                }, 2000);
            }
        }, 300);

    }

    /**
     * 设置当前页面是否为进入时的首个Photo
     */
    public void setIsPrimaryPosition(boolean isPrimaryPosition) {
        this.isPrimaryPosition = isPrimaryPosition;
    }

}
