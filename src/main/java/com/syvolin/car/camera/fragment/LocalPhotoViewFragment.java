/*
 * Shows one local photo full screen with pinch zoom, a pull-to-close gesture and a shared-element
 * transition. Path, position and file name come from the arguments. onCreateView loads the image
 * with Glide and resumes the activity's postponed enter transition once loading succeeds or fails.
 * Pull-to-close is enabled only in portrait and, after any zoom change, only while the image is
 * not zoomed; rotating resets the zoom and re-evaluates it. Taps and pulls post
 * ImageViewTouchEvent on the bus with the full-view state, and zoom changes post
 * VPEnableSwitchEvent with the zoom state.
 */
package com.syvolin.car.camera.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.ImageViewTouchEvent;
import com.syvolin.car.camera.event.VPEnableSwitchEvent;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class LocalPhotoViewFragment extends BaseShareElementFragment implements PullToCloseLayout.PullStateChangedListener {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String MEDIA_PATH = "MEDIA_PATH";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    private static final String MEDIA_NAME = "MEDIA_NAME";
    @BindView(R.id.tivPhoto)
    TouchImageView mImageView;

    @BindView(R.id.pullToCloseLayout)
    PullToCloseLayout pullToCloseLayout;

    private String mMediaPath;
    private int mPosition;
    /**
     * Flipped on every tap of the photo; starts false, so the first tap posts true.
     */
    private boolean isFull = false;
    private String fileName;

    /**
     * Cached so the scale listener can tell portrait from landscape; updated on configuration
     * changes.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public static LocalPhotoViewFragment newInstance(String path, int position, String fileName) {
        LocalPhotoViewFragment fragment = new LocalPhotoViewFragment();
        Bundle args = new Bundle();
        args.putString(MEDIA_PATH, path);
        args.putString(MEDIA_NAME, fileName);
        args.putInt(MEDIA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the path and name stay null and the position stays 0.
        if (getArguments() != null) {
            mMediaPath = getArguments().getString(MEDIA_PATH);
            mPosition = getArguments().getInt(MEDIA_POSITION);
            fileName = getArguments().getString(MEDIA_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_photo_view, container, false);
        ButterKnife.bind(this, rootView);
        // The name is built from the file name, so "a.jpg" gives "a.jpg.share.element"; both sides
        // of a shared-element transition must use the same name.
        String transitionName = String.format("%s.share.element", fileName);
        ViewCompat.setTransitionName(mImageView, transitionName);
        pullToCloseLayout.addPullStateChangedListener(this);
        // Read once at creation, because onConfigurationChanged fires only on later changes.
        orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pullToCloseLayout.setPullEnable(false);
        }
        Glide.with(LocalPhotoViewFragment.this).
                load(mMediaPath)
                .placeholder(R.mipmap.pic_default_p)
                .error(R.mipmap.pic_default_p)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Resuming the transition on failure as well keeps the screen from staying
                        // postponed when the image cannot load; returning false lets Glide still
                        // show the error drawable.
                        getActivity().supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        getActivity().supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .into(mImageView);
        // In landscape pulling stays disabled whatever the zoom, but the zoom event is posted on
        // every scale change in both orientations.
        mImageView.setOnScaleChangedListener(scale -> {
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                pullToCloseLayout.setPullEnable(!mImageView.isZoomed());
            }
            BusUtil.postEvent(new VPEnableSwitchEvent(mImageView.isZoomed()));
        });

        // If the host activity also implements the listener, it receives the same pull callbacks
        // as this fragment.
        if(getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
        return rootView;
    }

    /**
     * Every tap toggles the full-view state and posts the new value.
     */
    @OnClick(R.id.tivPhoto)
    public void onTivPhoto() {
        L.d("before : isFull======>" + isFull);
        isFull = !isFull;
        L.d("after : isFull======>" + isFull);
        BusUtil.postEvent(new ImageViewTouchEvent(isFull));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        orientation = newConfig.orientation;
        // Zoom is reset before pull is re-enabled, so rotating back to portrait gives an unzoomed,
        // pullable image; any other orientation value leaves the pull setting unchanged.
        mImageView.resetZoom();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pullToCloseLayout.setPullEnable(false);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pullToCloseLayout.setPullEnable(true);
        }
    }

    @Override
    public View getShareElement() {
        return mImageView;
    }

    @Override
    public void onPullStart() {
        // A pull always posts true, whatever isFull is; onPullCancel restores the tap-driven
        // state.
        BusUtil.postEvent(new ImageViewTouchEvent(true));
    }

    @Override
    public void onPull(float scale) {

    }

    @Override
    public void onPullCancel() {
        BusUtil.postEvent(new ImageViewTouchEvent(isFull));
    }

    @Override
    public void onPullComplete() {

    }

    @Override
    public void onPullCancelAnimationComplete() {

    }
}
