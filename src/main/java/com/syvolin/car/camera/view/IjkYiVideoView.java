/*
 * A FrameLayout that acts as an IRenderView by forwarding each interface method to a render view
 * supplied through setIRenderView. It neither creates that view nor adds it as a child.
 * setIRenderView must be called before any interface method, because each forwarding call
 * dereferences mRenderView.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvolin.car.camera.widget.IRenderView;

public class IjkYiVideoView extends FrameLayout implements IRenderView{
    
    /**
     * Null until setIRenderView is called. Every IRenderView method here depends on it.
     */
    private IRenderView mRenderView = null;
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;

    public IjkYiVideoView(Context context) {
        super(context);

    }

    public IjkYiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IjkYiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    
    public void setSurfaceHolder(IRenderView.ISurfaceHolder SurfaceHolder){
        mSurfaceHolder = SurfaceHolder;
    }
    
    
    public void setIRenderView(IRenderView view){
        // Replaces the delegate only. Callbacks and sizes already set stay on the previous
        // delegate.
        mRenderView = view;
    }
    
    public IRenderView getIRenderView(){
        return mRenderView;
    }

	@Override
	public View getView() {
		return mRenderView.getView();
	}

	@Override
	public boolean shouldWaitForResize() {
		return mRenderView.shouldWaitForResize();
	}

	@Override
	public void setVideoSize(int videoWidth, int videoHeight) {
		mRenderView.setVideoSize(videoWidth, videoHeight);
	}

	@Override
	public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
		mRenderView.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
	}

	@Override
	public void setVideoRotation(int degree) {
		mRenderView.setVideoRotation(degree);
	}

	@Override
	public void setAspectRatio(int aspectRatio) {
		mRenderView.setAspectRatio(aspectRatio);
	}

	@Override
	public void addRenderCallback(@NonNull IRenderCallback callback) {
		// The callback is registered on the current delegate, so removal has to happen before that
		// delegate is replaced.
		mRenderView.addRenderCallback(callback);
	}

	@Override
	public void removeRenderCallback(@NonNull IRenderCallback callback) {
		mRenderView.removeRenderCallback(callback);
	}
    
	
}
