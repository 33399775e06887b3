/*
 * Holds the image and play-icon views of one grid cell. Clicks on the whole cell go to a
 * MyItemClickListener along with the cell's layout position, which MediaListAdapter turns into a
 * data index.
 */
package com.syvolin.snssdk.community.userprofile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvolin.snssdk.R;

public class MyViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    private MyItemClickListener mListener;
    public ImageView showImage;

    public ImageView playButton;

    public MyViewHolder(View itemView,MyItemClickListener listener) {
        super(itemView);
        mListener = listener;
        // Header views without these ids leave both fields null; only item holders use them.
        showImage = (ImageView)itemView.findViewById(R.id.ivCommunityShareImage);
        playButton = (ImageView)itemView.findViewById(R.id.ivPlayIcon);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            mListener.onItemClick(v,getLayoutPosition());
        }
    }
}
