/*
 * Bottom sheet dialog offering two ways to save a clipped video: under its original name or under
 * a new name. The layout is set at construction. onCreate binds its two rows with ButterKnife,
 * sizes the sheet and wires the clicks. Each click notifies the optional VideoSaveListener and
 * then dismisses the sheet.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class ClipVideoSaveBottomSheet extends StrongBottomSheetDialog {
    /**
     * Filled by ButterKnife.bind in onCreate; both fields are null until then.
     */
    @BindView(R.id.ll_save_origin_name)
    View saveOriginName;
    @BindView(R.id.ll_save_new_name)
    View saveNewName;

    public interface VideoSaveListener {
        void onSaveOriginName();

        void onSaveNewName();
    }

    /**
     * Optional; when it is null, the clicks only dismiss the sheet.
     */
    private VideoSaveListener mVideoSaveListener;

    public ClipVideoSaveBottomSheet(@NonNull Context context) {
        super(context);
        init();
    }

    public ClipVideoSaveBottomSheet(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        init();
    }

    protected ClipVideoSaveBottomSheet(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * The content view is set in every constructor so that the bind in onCreate can find both row
     * ids.
     */
    private void init() {
        setContentView(R.layout.bottomsheet_clip_video_save);
    }

    public void setVideoSaveListener(VideoSaveListener videoSaveListener) {
        this.mVideoSaveListener = videoSaveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listeners below, since the bound fields are null until this call.
        ButterKnife.bind(this);
        // The same 104 dp value is passed as both max height and peek height.
        setMaxHeight(ScreenUtil.dip2px(104));
        setPeekHeight(ScreenUtil.dip2px(104));
        saveOriginName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoSaveListener != null) {
                    mVideoSaveListener.onSaveOriginName();
                }
                // Dismisses whether or not a listener is set, and only after the listener has run.
                dismiss();
            }
        });
        saveNewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoSaveListener != null) {
                    mVideoSaveListener.onSaveNewName();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
