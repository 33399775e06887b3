/*
 * Displays one upload item inflated from sns_upload_item: a thumbnail, an optional play icon, a
 * progress bar, status text, and retry and delete buttons. Each constructor calls init, which
 * inflates the layout into this view and caches the children, so every setter relies on init
 * having run. Retry and delete clicks are forwarded to optional callbacks. setUploadStatus and
 * setFailStatus switch between the in-progress and failed looks.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class UploadView extends RelativeLayout {
    RelativeLayout uploadLayout;
    ProgressBar progressBar;
    ImageView uploadDelete;
    ImageView uploadRetry;
    TextView uploadText;
    ImageView ivShowImage;
    ImageView ivPlayIcon;
    OnRetryClicked onRetryClicked;
    OnCancelClicked onCancelClicked;

    public UploadView(Context context) {
        super(context);
        init(context);
    }

    public UploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, this RelativeLayout becomes the parent of the inflated items, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.sns_upload_item, this, true);
        uploadLayout = (RelativeLayout) findViewById(R.id.upload_layout);
        uploadDelete = (ImageView) findViewById(R.id.uploadDelete);
        uploadDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a callback is set are ignored; the same holds for retry.
                if (onCancelClicked != null) onCancelClicked.onClick();
            }
        });
        uploadRetry = (ImageView) findViewById(R.id.uploadRetry);
        uploadRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClicked != null) onRetryClicked.onClick();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivShowImage = (ImageView) findViewById(R.id.ivShowImage);
        ivPlayIcon = (ImageView) findViewById(R.id.ivPlayIcon);
        uploadText = (TextView) findViewById(R.id.uploadText);
    }

    public void setOnRetryClicked(OnRetryClicked onRetryClicked) {
        this.onRetryClicked = onRetryClicked;
    }

    public void setOnCancelClicked(OnCancelClicked onCancelClicked) {
        this.onCancelClicked = onCancelClicked;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setUploadStatus(String text) {
        uploadText.setText(text);
        // Both buttons stay hidden while the upload is shown as in progress.
        uploadRetry.setVisibility(GONE);
        uploadDelete.setVisibility(GONE);
    }

    public void setFailStatus(String text) {
        uploadText.setText(text);
        uploadRetry.setVisibility(VISIBLE);
        uploadDelete.setVisibility(VISIBLE);
        // Progress is reset to 0, so the bar shows empty in the failed state.
        progressBar.setProgress(0);
    }


    public void showPlayIcon(boolean isShow) {
        ivPlayIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Exposed so callers can set the preview image directly.
     */
    public ImageView getThumbView() {
        return ivShowImage;
    }

    public interface OnRetryClicked {
        void onClick();
    }

    public interface OnCancelClicked {
        void onClick();
    }
}
