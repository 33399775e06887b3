/*
 * Player subclass that routes every URL given to play or setUrl through the SDK proxy before
 * handing it to the base player.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.view.View;

import com.syvolin.lib.yiplayer.widget.media.YIPlayer;
import com.syvolin.snssdk.YiSnsSdk;

public class SnsYiPlayer extends YIPlayer {

    public SnsYiPlayer(View controller) {
        super(controller);
    }

    public SnsYiPlayer(View controller, int playerViewType, int renderMode) {
        super(controller, playerViewType, renderMode);
    }

    @Override
    public void play(String url) {
        String path = YiSnsSdk.getProxy().getProxyUrl(url);
        String s = "file://";
        if (path.startsWith(s)) {
            path = path.substring(s.length());
        }
        super.play(path);
    }

    @Override
    public void setUrl(String url) {
        String path = YiSnsSdk.getProxy().getProxyUrl(url);
        String s = "file://";
        if (path.startsWith(s)) {
            path = path.substring(s.length());
        }
        super.setUrl(path);
    }

    @Override
    public void stop() {
        super.stop();
    }
}
