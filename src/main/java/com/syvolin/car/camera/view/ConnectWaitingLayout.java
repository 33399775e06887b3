/*
 * Shows a connecting animation made of up to three dashed concentric circles around the view's
 * centre. A background thread steps the shared state field through 1, 2, 3, 3, 2 every 500 ms and
 * calls postInvalidate. onDraw then draws the inner circle always, the middle one in states 2 and
 * 3, and the outer one in state 3. The thread starts on the first draw and is stopped on detach.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ConnectWaitingLayout extends View {
	private int state = 1;
	private static final int STATE_1 = 1;
	private static final int STATE_2 = 2;
	private static final int STATE_3 = 3;

	private Paint paint1;
	private Paint paint2;
	private Paint paint3;

	public ConnectWaitingLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ConnectWaitingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConnectWaitingLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		// All three paints share this dash pattern of 10 px drawn and 25 px skipped, and differ
		// only in colour.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] {
				10, 25 }, 0);

		paint1 = new Paint();
		paint1.setPathEffect(dashPathEffect);
		paint1.setAntiAlias(true);
		paint1.setColor(0xFFEA1552);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(3);

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(0xFFF06C91);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(3);
		paint2.setPathEffect(dashPathEffect);

		paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setColor(0xFFFAC7D5);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(3);
		paint3.setPathEffect(dashPathEffect);
	}

	private int dpToPx(float dp) {
		// Converts using display density. For example, 91.33 dp at density 3 gives 274 px after
		// rounding.
		float scale = getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, dpToPx(91.33f),
				paint1);

		// A new thread starts when anmiThread is null, so a draw after detach and reattach starts
		// a fresh one.
		if (anmiThread == null) {
			anmiThread = new AnmiThread();
			anmiThread.start();
		}

		if (state == STATE_2 || state == STATE_3) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, dpToPx(116.67f),
					paint2);
		}

		if (state == STATE_3) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, dpToPx(141.67f),
					paint3);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (anmiThread != null) {
			anmiThread.stopThread();
			anmiThread = null;
		}
	}

	private AnmiThread anmiThread;

	private class AnmiThread extends Thread {
		private boolean isRunning = true;
		/**
		 * The rings grow and then shrink. Indexes 0..4 give states 1, 2, 3, 3, 2 before wrapping.
		 */
		private final int[] ORDER = { STATE_1, STATE_2, STATE_3, STATE_3,
				STATE_2 };

		@Override
		public void run() {
			int index = 0;
			while (isRunning) {
				state = ORDER[index++];
				// The modulo keeps index within 0..4 for the next read.
				index %= ORDER.length;
				postInvalidate();
				synchronized (this) {
					try {
						// Nothing here notifies this monitor, so the timed wait acts as a 500 ms
						// frame delay.
						wait(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}

		/**
		 * Only clears the flag, so the loop ends after its current wait, up to 500 ms later.
		 */
		public void stopThread() {
			isRunning = false;
		}
	}
}
