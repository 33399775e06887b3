/*
 * Stand-in for the phone's hardware-accelerated display behind TextureView (a Robolectric shadow,
 * registered in robolectric.properties): Robolectric draws in software, where a TextureView never
 * gets its surface, so a player could never start. Here the first frame drawn gives the view a
 * surface texture and tells its listener, as the display does on a phone; nothing is rendered.
 */
package device;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

@Implements(TextureView.class)
public class ShadowDisplayTextureView extends ShadowTextureView {
    @RealObject
    private TextureView real;

    @Implementation
    protected void draw(Canvas canvas) {
        if (real.getSurfaceTexture() == null && real.getWidth() > 0 && real.getHeight() > 0) {
            SurfaceTexture texture = new SurfaceTexture(0);
            real.setSurfaceTexture(texture);
            if (real.getSurfaceTextureListener() != null) {
                real.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, real.getWidth(), real.getHeight());
            }
        }
    }
}
