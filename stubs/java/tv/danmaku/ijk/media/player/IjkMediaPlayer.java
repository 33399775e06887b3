// Stand-in for ijkplayer (FFmpeg-based media player): only the members this app calls.
// Playback is handed on to android.media.MediaPlayer; ijk options are kept, and only
// "start-on-prepared" changes behaviour. Calls in a state MediaPlayer rejects are ignored,
// as the native player tolerates them.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int IJK_LOG_DEBUG = 3;

    /** Four-character code "RV32" (32-bit RGBX overlay). */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<String, String>();

    private boolean prepared;
    private boolean startWhenPrepared;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared || isOptionOn(OPT_CATEGORY_PLAYER, "start-on-prepared", true)) {
                    startWhenPrepared = false;
                    player.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    // The ratio passed on is always 1:1, from getVideoSarNum and getVideoSarDen.
                    // ijkplayer passes the stream's own sample aspect ratio instead, so a view
                    // that scales by that ratio sees only the frame size here.
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height,
                            getVideoSarNum(), getVideoSarDen());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                return onErrorListener != null && onErrorListener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info codes come straight from android.media.MediaPlayer. Its 3, 701 and 702
                // match the IMediaPlayer constants, but MediaPlayer never sends 10001
                // (MEDIA_INFO_VIDEO_ROTATION_CHANGED). The rotation events that ijkplayer reports
                // therefore never arrive through this stub.
                return onInfoListener != null && onInfoListener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    // Native library and profiling hooks: there is no native code behind this stand-in.

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    private boolean isOptionOn(int category, String name, boolean defaultValue) {
        String value = options.get(category + ":" + name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim()) != 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            player.setDisplay(holder);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            player.setSurface(surface);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        prepared = false;
        player.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        prepared = false;
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(final IMediaDataSource dataSource) {
        prepared = false;
        // android.media.MediaDataSource exists only from API level 23, so this overload needs that
        // level here. ijkplayer reads an IMediaDataSource through its own native code, which works
        // on older levels too.
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return dataSource.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return dataSource.getSize();
            }

            @Override
            public void close() throws IOException {
                dataSource.close();
            }
        });
    }

    @Override
    public void prepareAsync() {
        prepared = false;
        player.prepareAsync();
    }

    /** Before preparation has finished, playback starts as soon as it does. */
    @Override
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        try {
            player.start();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        prepared = false;
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        try {
            player.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        try {
            return player.getVideoWidth();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            return player.getVideoHeight();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** MediaPlayer reports display-sized frames, so the sample aspect ratio is 1:1. */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            // android.media.MediaPlayer.seekTo takes an int, so the long position is narrowed
            // here. ijkplayer seeks with the full long value.
            player.seekTo((int) msec);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        prepared = false;
        startWhenPrepared = false;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        player.release();
    }

    @Override
    public void reset() {
        prepared = false;
        startWhenPrepared = false;
        try {
            player.reset();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        try {
            player.setVolume(leftVolume, rightVolume);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
