/*
 * Pushes each frame handed to onFrame into an RxJava Observer through onNext. No surface drawing
 * happens, and nothing here ends the stream.
 */
package dalvorio.tv.libffmpeg;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import rx.Observer;

public class ObservableDecoder extends AbstractSWDecoder {
    @NonNull
    private final Observer<? super Bitmap> observer;

    public ObservableDecoder(@NonNull Observer<? super Bitmap> observer) {
        this.observer = observer;
    }

    @Override // dalvorio.tv.libffmpeg.AbstractSWDecoder
    public void onFrame(Bitmap bmp) {
        this.observer.onNext(bmp);
    }
}
