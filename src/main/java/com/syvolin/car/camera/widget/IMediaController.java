/*
 * Declares the control surface a media controller must offer: anchoring, binding to a player,
 * enabling, and showing or hiding with or without a timeout.
 */
package com.syvolin.car.camera.widget;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
	/**
	 * 设置显示的锚，通过这个锚指定显示的位置
	 */
	void setAnchorView(View view);

	/**
	 * 设置显示的播放器，通常这里设置播放器主要是根据播放器的状态来改变按钮的状态
	 */
	void setMediaPlayer(MediaController.MediaPlayerControl player);

	/**
	 * 设置是否可用
	 */
	void setEnabled(boolean enabled);

	/**
	 * 是否显示
	 */
	boolean isShowing();

	/**
	 * 显示，并且如果超过一段时间后可以消失
	 */
	void show(int timeout);

	/**
	 * 显示永久显示，强制需要手动隐藏
	 */
	void show();

	/**
	 * 隐藏
	 */
	void hide();

	/**
	 * 类似于显示永久，但是需要手动隐藏
	 *
	 * @param view
	 *            这个view可用来刷新播放状态
	 */
	void showOnce(View view);

}
