/*
 * Narrows the frame callback to one bitmap hook: each frame given to receiveFrame goes to onFrame,
 * and the x/y offsets are dropped.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

public abstract class AbstractSWDecoder extends SWDecoder {
    public abstract void onFrame(Bitmap bitmap);

    @Override // dalvorio.tv.libffmpeg.SWDecoder
    @Keep
    public final void receiveFrame(Bitmap bmp, float dx, float dy) {
        onFrame(bmp);
    }
}
