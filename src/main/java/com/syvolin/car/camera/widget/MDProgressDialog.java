/*
 * Wraps a MaterialDialog whose custom view holds a progress bar, an image and a text line, and
 * lets callers swap the bar for the image once work finishes. The constructor picks
 * CameraMaterialDialog.Builder or the plain builder from the isCameraConnected flag, inflates the
 * layout and caches the three views. setImage and setContent can be called before or after show(),
 * and changeToSuccessState performs the swap.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.view.CameraMaterialDialog;

public class MDProgressDialog {

    private MaterialDialog materialDialog;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView mdContent;

    public static final int STATE_PROGRESS = 0;
    public static final int STATE_IMAGE = 1;

    public MDProgressDialog(@NonNull Context context) {
        // The single-argument form always uses the plain MaterialDialog builder.
        this(context, false);
    }

    public MDProgressDialog(@NonNull Context context, boolean isCameraConnected) {
        MaterialDialog.Builder builder;
        if (isCameraConnected) {
            builder = new CameraMaterialDialog.Builder(context);
        } else {
            builder = new MaterialDialog.Builder(context);
        }
        // Inflated without a parent; the builder attaches it as the dialog's custom view.
        View customView = LayoutInflater.from(context)
                .inflate(R.layout.custom_md_progress_indeterminate, null);
        builder.customView(customView, false);
        imageView = customView.findViewById(R.id.md_image);
        progressBar = customView.findViewById(android.R.id.progress);
        mdContent = customView.findViewById(R.id.md_content);
        materialDialog = builder.build();
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setContent(int contentId) {
        mdContent.setText(contentId);
    }

    public void setContent(String content) {
        mdContent.setText(content);
    }

    /**
     * GONE removes the bar's space entirely; the image shown is the one last passed to setImage,
     * or the layout's own.
     */
    public void changeToSuccessState(int contentId) {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        mdContent.setText(contentId);
    }

    public void show() {
        materialDialog.show();
    }

    public void dismiss() {
        materialDialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        // The same flag controls both back-key cancelling and outside taps.
        materialDialog.setCancelable(cancelable);
        materialDialog.setCanceledOnTouchOutside(cancelable);
    }
}
