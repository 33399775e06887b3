/*
 * Stand-in for the phone's hardware composition behind android.view.TextureView (a Robolectric
 * shadow, registered in robolectric.properties): Robolectric draws in software, where a
 * TextureView never gets the surface that a player draws into; this one hands the view's
 * listener a SurfaceTexture the first time the laid-out view is drawn, as the phone does.
 */
package device;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

@Implements(TextureView.class)
public class ShadowComposedTextureView extends ShadowView {
    @RealObject
    private TextureView texture;

    @Implementation
    protected void draw(Canvas canvas) {
        TextureView.SurfaceTextureListener listener = texture.getSurfaceTextureListener();
        if (texture.getSurfaceTexture() == null && listener != null && texture.getWidth() > 0 && texture.getHeight() > 0) {
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            listener.onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
        }
    }
}
