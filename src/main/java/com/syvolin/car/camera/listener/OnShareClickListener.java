/*
 * Marker type for share click handlers; it adds nothing to View.OnClickListener.
 */
package com.syvolin.car.camera.listener;

import android.view.View;

public interface OnShareClickListener extends View.OnClickListener {

}
