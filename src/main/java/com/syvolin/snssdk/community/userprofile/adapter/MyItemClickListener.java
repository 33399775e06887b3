/*
 * Callback a holder uses to report a click and its adapter position.
 */
package com.syvolin.snssdk.community.userprofile.adapter;

import android.view.View;

interface MyItemClickListener {
    public void onItemClick(View view,int postion);
}
