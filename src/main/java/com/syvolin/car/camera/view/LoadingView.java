/*
 * Spins a bitmap in 30-degree steps as a loading indicator. The first onDraw starts a worker
 * thread that asks for a redraw every 80 ms and advances a shared step counter, and onDraw rotates
 * the canvas by that counter around the view's centre. Detaching clears the flag the worker loops
 * on and interrupts it. Attaching sets the flag again, so the next draw starts a fresh thread.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.carcamerabase.utils.L;

public class LoadingView extends View {
	private Bitmap animBitmap;
	private Paint paint;
	private DrawGreBitThread drawGreBitThread;// 动画线程
	private boolean threadFlag = true;
	private int mWidth;
	private int mHeight;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's constraints are ignored, and the size comes from the bitmap alone.
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(animBitmap.getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(animBitmap.getHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 实例化宽高
		mWidth = this.getMeasuredWidth();
		mHeight = this.getMeasuredHeight();
		L.d("onSizeChanged mWidth="+mWidth);
		L.d("onSizeChanged mHeight="+mHeight);
		// The paint is created here, so drawing relies on a size change having happened first.
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	private int count=0;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (threadFlag){
			// The thread starts on the first draw, and only while threadFlag is set. After detach
			// the flag is false until the view is attached again, so no new thread starts meanwhile.
			if (drawGreBitThread==null){
				drawGreBitThread = new DrawGreBitThread();
				drawGreBitThread.start();
			}
			canvas.save();
			// count runs from 0 to 12, so count 3 rotates by 90 degrees, and 12 gives 360, the
			// same pose as 0.
			canvas.rotate(count * 30, mWidth / 2, mHeight / 2);// 旋转画布
			canvas.drawBitmap(animBitmap, 0, 0, paint);// 绘制图片
			canvas.restore();
		}
	}

	public void hide(){
		setVisibility(GONE);
	}
	public void show(){
		setVisibility(VISIBLE);
	}

	private class DrawGreBitThread extends Thread{

		@Override
		public void run() {
			while (threadFlag){
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					// After an interrupt, the loop still posts one more redraw and then exits,
					// because threadFlag is already false by then.
					e.printStackTrace();
				}
				postInvalidate();// 用于刷新界面
				++count;
				if (count>12){
					count = 0;
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		threadFlag = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		threadFlag = false;//线程停止
		if (drawGreBitThread!=null){
			drawGreBitThread.interrupt();
			drawGreBitThread = null;
		}
	}
}
