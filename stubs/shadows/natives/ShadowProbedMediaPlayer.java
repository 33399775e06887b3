/*
 * Stand-in for the phone's native media player behind android.media.MediaPlayer (a Robolectric
 * shadow, registered in robolectric.properties): Robolectric's own shadow plays only media that a
 * test describes, so this one describes each local file from Debian's ffprobe (its length and
 * picture size) and leaves the playing to Robolectric's shadow.
 */
package natives;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

@Implements(MediaPlayer.class)
public class ShadowProbedMediaPlayer extends ShadowMediaPlayer {
    private Properties info = new Properties();

    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        info = Ffmpeg.probe(path.startsWith("file://") ? path.substring(7) : path);
        if (getMediaInfo(source) == null && info.containsKey("duration")) {
            addMediaInfo(source, new MediaInfo((int) Math.round(Double.parseDouble(info.getProperty("duration")) * 1000), 0));
        }
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // a stream on a server (the community's videos): probed from its address
        info = Ffmpeg.probe(uri.toString());
        for (DataSource source : new DataSource[]{DataSource.toDataSource(context, uri, headers), DataSource.toDataSource(uri.toString())}) {
            if (getMediaInfo(source) == null && info.containsKey("duration")) {
                addMediaInfo(source, new MediaInfo((int) Math.round(Double.parseDouble(info.getProperty("duration")) * 1000), 0));
            }
        }
        super.setDataSource(context, uri, headers);
    }

    @Override
    @Implementation
    protected int getVideoWidth() {
        return Integer.parseInt(info.getProperty("width", "0"));
    }

    @Override
    @Implementation
    protected int getVideoHeight() {
        return Integer.parseInt(info.getProperty("height", "0"));
    }
}
