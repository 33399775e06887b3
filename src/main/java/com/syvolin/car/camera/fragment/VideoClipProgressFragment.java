/*
 * Shows a dialog that cannot be dismissed, with a percentage progress bar, a round thumbnail of
 * the video at filePath, and a cancel button that reports to a caller-supplied callback.
 * newInstance puts filePath into the arguments, onCreate reads it back, and onCreateView binds the
 * views and loads the thumbnail. setProgress may be called at any time but only has an effect once
 * the views exist. The show overloads run the transaction at once, so the dialog is attached
 * before show returns. The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.picasso.Picasso;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.snssdk.widget.CircleImageView;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class VideoClipProgressFragment extends DialogFragment {
    private static final String TAG = "VideoClipProgressFrag";
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvPercentage)
    TextView tvPercentage;
    @BindView(R.id.tvCancelDownloadBtn)
    TextView tvCancelDownloadBtn;
    @BindView(R.id.mCircleImageView)
    CircleImageView circleImageView;

    /**
     * If no callback is set, tapping cancel does nothing.
     */
    private VideoClipProgressCallback callback;
    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with BusUtil.unregister in onDestroy, so the registration lasts for the
        // fragment's whole lifetime.
        BusUtil.register(this);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DimPanel);
        // Expects to be created through newInstance, which sets the arguments. If the key is
        // missing, filePath becomes an empty string.
        filePath = getArguments().getString("filePath", "");
        // A retained instance keeps filePath and callback across configuration changes such as
        // rotation, instead of being rebuilt from its arguments.
        setRetainInstance(true);
    }

    public static VideoClipProgressFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        VideoClipProgressFragment fragment = new VideoClipProgressFragment();
        fragment.setArguments(bundle);
        // The dialog starts out non-cancelable, so back presses and outside touches do not close
        // it; the cancel button is the way out.
        return fragment.cancelable(false);
    }

    public VideoClipProgressFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);

        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background lets only the drawn content of the inflated layout show
        // around the dialog.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.fragment_video_clip_progress_dialog, container);
        ButterKnife.bind(this, view);
        Log.e(TAG, "onCreateView   filePath="+filePath);
        // On EMUI devices the thumbnail loads through Picasso; elsewhere it loads through Glide
        // with an FFmpeg-based decoder.
        if (ScreenUtil.isEMUI()) {
            Picasso.with(getContext()).load("video://" + filePath).placeholder(R.mipmap.pic_default_p).fit().into(circleImageView);
        } else {
            // The string path is decoded to a Bitmap by GlideFFmpegDecoder. A cached copy is
            // written with BitmapEncoder and read back through the stream decoders. The signature
            // keys the cache entry on filePath, so each path gets its own entry.
            Glide.with(this).using(new GlideFFmpegDecoderModule(), String.class).load(filePath).as(Bitmap.class).decoder(new GlideFFmpegDecoder(getContext())).cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext()))).encoder(new BitmapEncoder()).placeholder(R.mipmap.pic_default_p).error(R.mipmap.pic_default_p).dontAnimate().signature(new StringSignature(filePath)).into(circleImageView);
        }
        return view;
    }

    @OnClick(R.id.tvCancelDownloadBtn)
    public void onCancelDownloadBtnClick() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void setProgress(float progress) {
        // The views are null until onCreateView binds them, so calls made before then are ignored.
        // For example, 42.6 is rounded to 43 and shown as "43%".
        if (progressBar != null) {
            progressBar.setProgress(Math.round(progress));
            tvPercentage.setText(Math.round(progress) + "%");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing, for example from committing after the state is saved, is
        // printed and swallowed, so the dialog may simply not appear.
        try {
            show(manager.beginTransaction(), tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int hs = super.show(transaction, tag);
        // Running the pending transactions here attaches the fragment before show returns, rather
        // than on a later pass of the main loop.
        getFragmentManager().executePendingTransactions();
        return hs;
    }

    public void show(FragmentManager fragmentManager) {
        // The fragment is shown under TAG as its transaction tag.
        this.show(fragmentManager, TAG);
    }

    @Override
    public void onDestroy() {
        BusUtil.unregister(this);
        super.onDestroy();
    }

    public interface VideoClipProgressCallback {
        public void onCancel();
    }

    public VideoClipProgressCallback getCallback() {
        return callback;
    }

    public void setCallback(VideoClipProgressCallback callback) {
        this.callback = callback;
    }

}
