/*
 * Rotates and rescales bitmaps on RenderScript into one fixed output size. The constructor creates
 * the RenderScript context, the script and a reusable RGBA output allocation, and sets rotation
 * and output size on the script. Each resample call binds a new input allocation, runs the kernel
 * over the output allocation and copies the result into a new bitmap. After release, resample
 * hands bitmaps back unchanged; the Func1 and Action0 fields expose both calls to Rx streams.
 */
package com.syvolin.car.camera.videoclip.enc;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.video.ScriptC_rotateAndResample;

import rx.functions.Action0;
import rx.functions.Func1;

public class VEResampler {

	private final RenderScript mRs;
	private final ScriptC_rotateAndResample mScript;
	private final Allocation mAllocOut;
	private final Size outSize;
	private boolean isReleased = false;

	public VEResampler(@NonNull Context context, @NonNull Size inSize, @NonNull Size outSize, int rotate) {
		try {
			this.outSize = outSize;
			mRs = RenderScript.create(context);
			mScript = new ScriptC_rotateAndResample(mRs);
			Type.Builder typeBuilder = new Type.Builder(mRs, Element.RGBA_8888(mRs)).setX(outSize.getWidth()).setY(outSize.getHeight());
			mAllocOut = Allocation.createTyped(mRs, typeBuilder.create());
			// Brings the quarter-turn count into 0..3 for inputs from -4 upward, e.g. -1 gives 3
			// and 5 gives 1.
			mScript.set_rotation((rotate + 4) % 4);
			mScript.set_out_width(outSize.getWidth());
			mScript.set_out_height(outSize.getHeight());
		} catch (RSRuntimeException e) {
			release();
			throw e;
		}
	}

	@NonNull
	public Bitmap resample(@NonNull Bitmap input) {
		if (!isReleased) {
			// Made per call because each input bitmap can have a different size; it is destroyed
			// once the result has been copied out.
			Allocation mAllocIn = Allocation.createFromBitmap(mRs, input);
			mScript.set_ain(mAllocIn);
			mScript.set_width(input.getWidth());
			mScript.set_height(input.getHeight());
			Bitmap output = Bitmap.createBitmap(outSize.getWidth(), outSize.getHeight(), Bitmap.Config.ARGB_8888);
			mScript.forEach_resample(mAllocOut);
			mAllocOut.copyTo(output);
			// Waits for queued script work to end before the input allocation it reads is
			// destroyed.
			mRs.finish();
			mAllocIn.destroy();
			input = output;
		}
		return input;
	}

	public final Func1<Bitmap, Bitmap> resample = new Func1<Bitmap, Bitmap>() {
		@Override public Bitmap call(Bitmap bitmap) {
			return resample(bitmap);
		}
	};

	public void release() {
		if (!isReleased) {
			// Set first so repeated calls, including those through the Action0 field, do nothing.
			isReleased = true;
			try {
				mAllocOut.destroy();
			} catch (Exception ignore) {
			}
			if (mRs != null) {
				mRs.destroy();
			}
		}
	}

	public final Action0 release = new Action0() {
		@Override public void call() {
			release();
		}
	};

}
