// Stand-in for ijkplayer (FFmpeg-based media player): only the members this app calls.
package tv.danmaku.ijk.media.player;

/** Custom native-library loader; the stand-in has no native libraries to load. */
public interface IjkLibLoader {
    void loadLibrary(String libName);
}
