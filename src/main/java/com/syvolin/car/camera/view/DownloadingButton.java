/*
 * An ImageButton that, while downloading, draws a circular progress arc in drawColor over its
 * content. XML attributes supply colour, max, initial progress and the two backgrounds.
 * setDownloading switches the background and turns the arc on or off, and setProgress stores a
 * value and redraws.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.syvolin.car.camera.R;

public class DownloadingButton extends ImageButton {
	private int drawColor;
	private Paint paint;
	private RectF rect;

	private int max;
	private float progress = 0;
	private float strokeWith;
	private boolean downloading;
	private int downloadBackground, downloadingBackground;

	public DownloadingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public DownloadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Defaults are black, max 100 and progress 0, and both backgrounds default to the same
		// drawable.
		if (attrs != null) {
			TypedArray typeArray = context.obtainStyledAttributes(attrs,
					R.styleable.DownloadingButton);
			drawColor = typeArray.getColor(
					R.styleable.DownloadingButton_drawColor, Color.BLACK);
			max = typeArray.getInt(R.styleable.DownloadingButton_max, 100);
			progress = typeArray
					.getInt(R.styleable.DownloadingButton_progress, 0);
			downloadBackground = typeArray.getResourceId(
					R.styleable.DownloadingButton_downloadBackground,
					R.drawable.ic_start_download);
			downloadingBackground = typeArray.getResourceId(
					R.styleable.DownloadingButton_downloadingBackground,
					R.drawable.ic_start_download);
			typeArray.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(drawColor);
		paint.setStyle(Paint.Style.STROKE);

		rect = new RectF(0, 0, 0, 0);
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setDownloading(boolean downloading) {
		// The background is applied only here, so the XML background values take effect only once
		// this is called.
		this.downloading = downloading;
		if (downloading) {
			setBackgroundResource(downloadingBackground);
		} else {
			setBackgroundResource(downloadBackground);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (downloading) {
			// The stroke and rectangle are computed once, on the first downloading draw. Stroke
			// width is a twentieth of the width, and the rectangle is inset by half a stroke so
			// the arc stays inside the bounds. Example: width 100 gives stroke 5 and a rectangle
			// from 2.5 to 97.5. Later size changes do not recompute them.
			if (rect.width() == 0) {
				strokeWith = 1.0f * getWidth() / 20;
				paint.setStrokeWidth(strokeWith);
				rect.set(strokeWith / 2, strokeWith / 2, getWidth()
						- strokeWith / 2, getHeight() - strokeWith / 2);
			}
			// The arc starts at the top (270°) and sweeps clockwise. Progress 25 with max 100
			// gives 90°.
			int sweepAngle = (int) (1.0 * progress / max * 360);
			canvas.drawArc(rect, 270, sweepAngle, false, paint);
		}
	}

}
