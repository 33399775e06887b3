// Stand-in for ijkplayer (FFmpeg-based media player): only the members this app calls.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

/** Random-access media bytes supplied by the app instead of a path or URI. */
public interface IMediaDataSource {

    /** Reads up to size bytes at position into buffer[offset..]; returns the count, or -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /** Total size in bytes, or -1 when unknown. */
    long getSize() throws IOException;

    void close() throws IOException;
}
