/*
 * An ImageButton that shows centred label text when not downloading. While downloading, it reveals
 * the downloadingBackground bitmap in proportion to progress and draws a centred percentage over
 * it. setDownloading picks the background and enabled state for one of three status values, and
 * setProgress and setText store their value and redraw.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;

public class HorizontalDownloadingButton extends ImageButton {
	private float strokeWith;
	/**
	 * The status values are 1, 2 and 3 and are compared by equality, not as bit flags.
	 */
	public static final int NO_DOWNLOAD_STATUS = 0x01;
	public static final int DOWNLOADING_STATUS = 0x01 << 1;
	public static final int DOWNLOADED_STATUS = 0x03;
	private int drawColor;
	private Paint paint;
	private float textSize;
	private Paint txtPaint;
	private RectF rect;

	private int max, textColor;
	private float progress = 0;
	private int downloadStatus;
	private int downloadingBackground, downloadedBackground, downloadBackground;
	private String text;
	private Bitmap bitmap = null;

	public HorizontalDownloadingButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public HorizontalDownloadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.DownloadingButton);
			// Label text size and colour come from the RoundProgressBar attributes; the rest comes
			// from DownloadingButton.
			TypedArray typeArray2 = context.obtainStyledAttributes(attrs,
					R.styleable.RoundProgressBar);
			drawColor = typeArray.getColor(
					R.styleable.DownloadingButton_drawColor, getResources()
							.getColor(R.color.color_f84d00));
			max = typeArray.getInt(R.styleable.DownloadingButton_max, 100);
			progress = typeArray.getInt(
					R.styleable.DownloadingButton_progress, 0);
			downloadingBackground = typeArray.getResourceId(
					R.styleable.DownloadingButton_downloadingBackground,
					R.drawable.btn_orange_disable);
			downloadedBackground = typeArray.getResourceId(
					R.styleable.DownloadingButton_downloadedBackground,
					R.drawable.btn_orange_nor);

			text = typeArray.getString(R.styleable.DownloadingButton_text);

			textSize = typeArray2.getDimension(
					R.styleable.RoundProgressBar_roundTextSize, 0);

			textColor = typeArray2.getColor(
					R.styleable.RoundProgressBar_roundTextColor, 0);

			typeArray.recycle();
			typeArray2.recycle();
		}

		// The bitmap is decoded once, here. onDraw copies its pixels at 1:1, so its size relative
		// to the view decides what is shown.
		bitmap = BitmapFactory.decodeResource(getResources(),
				downloadingBackground);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(drawColor);
		// The percentage uses this fixed 42 px size, not the textSize attribute.
		paint.setTextSize(42);
		paint.setStyle(Paint.Style.FILL);

		txtPaint = new Paint();
		txtPaint.setAntiAlias(true); // 设置画笔为抗锯齿
		txtPaint.setColor(textColor);
		txtPaint.setTextSize(textSize);
		txtPaint.setTextAlign(Paint.Align.LEFT);

		rect = new RectF(0, 0, 0, 0);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setDownloading(int status) {
		this.downloadStatus = status;
		// The downloading and downloaded states disable the button. Any other value, including
		// NO_DOWNLOAD_STATUS, sets share_video_btn and enables it.
		if (status == DOWNLOADING_STATUS) {
			setBackgroundResource(downloadingBackground);
			setEnabled(false);
		} else if (status == DOWNLOADED_STATUS) {
			setBackgroundResource(downloadedBackground);
			setEnabled(false);
		} else {
			setBackgroundResource(R.drawable.share_video_btn);
			setEnabled(true);
		}
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = 0;
		int bottom = getHeight();
		int left = 0;
		int right = getWidth();
		// downloadStatus starts at 0, so this text branch runs until status is set to
		// DOWNLOADING_STATUS. It needs text to be non-null.
		if (downloadStatus != DOWNLOADING_STATUS) {
			Rect textBounds2 = new Rect();
			txtPaint.getTextBounds(text, 0, text.length(), textBounds2);

			Paint.FontMetricsInt fmi2 = txtPaint.getFontMetricsInt();
			// Centres the text vertically using font metrics. Example: height 100, top -40 and
			// bottom 10 give (100 - 10 - 40) / 2 + 40 = 65.
			int baseLine2 = (getMeasuredHeight() - fmi2.bottom + fmi2.top) / 2
					- fmi2.top;
			canvas.drawText(text, getMeasuredWidth() / 2 - textBounds2.width()
					/ 2, baseLine2, txtPaint);
		} else {
			L.d("progress======>" + progress);
			// The revealed width is progress/max times the view width. Example: progress 50, max
			// 100 and width 300 give 150.
			int width = (int) (1.0 * progress / max * (right));
			L.d("rectW======>" + width);
			// draw the progressed width from both edges of the background bitmap
			Rect srcRect = new Rect(left, top, width / 2, bottom);
			Rect destRect = new Rect(left, top, width / 2, bottom);
			canvas.drawBitmap(bitmap, srcRect, destRect, null);

			srcRect = new Rect(right - width / 2, top, right, bottom);
			// The same amount is taken from the bitmap's right edge and placed just after the left
			// part, so both rounded ends show. With width 150, bitmap columns 225..300 land at
			// 75..150. width / 2 * 2 drops an odd pixel.
			destRect = new Rect(width / 2, top, width / 2 * 2, bottom);
			canvas.drawBitmap(bitmap, srcRect, destRect, null);

			Rect textBounds = new Rect();
			// This shows the rounded progress itself, so it reads as a true percentage only when
			// max is 100.
			String percentage = Math.round(progress) + "%";
			paint.getTextBounds(percentage, 0, percentage.length(), textBounds);

			Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
			int baseLine = (getMeasuredHeight() - fmi.bottom + fmi.top) / 2
					- fmi.top;
			canvas.drawText(percentage, getMeasuredWidth() / 2
					- textBounds.width() / 2, baseLine, paint);
		}

	}

}
