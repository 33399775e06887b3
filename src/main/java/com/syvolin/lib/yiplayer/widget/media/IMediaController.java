/*
 * Defines the playback controller contract that a video view drives: showing it (optionally with a
 * timeout), hiding it, anchoring it, enabling it and binding a player.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    public void hide();

    public boolean isShowing();

    public void setAnchorView(View view);

    public void setEnabled(boolean enabled);

    public void show();

    public void show(int timeout);

    public void showOnce(View view);

    public void setMediaPlayer(MediaController.MediaPlayerControl player);
}
