/*
 * Fills a RecyclerView grid with media thumbnails from a list of FindModel items, with an optional
 * single header view that spans the whole row. Adapter positions are shifted by headViewSize (0 or
 * 1) to reach the data list, both when binding and when handling clicks. Each holder gets a click
 * listener. It shows a toast for items whose status is 2 or 3; otherwise it starts the detail page
 * through SnsRouter and records a click statistic. addHeadView does not notify the adapter, so the
 * header appears only once setData or another change refreshes the list.
 */
package com.syvolin.snssdk.community.userprofile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private Context mContext;
    private List<FindModel> mDataList;
    private View headView;
    /**
     * 1 once addHeadView has been called and 0 otherwise; every conversion from position to data
     * index subtracts it.
     */
    private int headViewSize=0;
    /**
     * Cell edge in pixels is a third of the screen width, so a 1080 px screen gives 360 px square
     * cells.
     */
    private int mItemWidth;
    private int bgResId;
    /**
     * Caller-supplied value, checked at click time before the statistic is logged.
     */
    private int tag;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOT = 2;

    public MediaListAdapter(Context context,int tag) {
        this.mContext = context;
        mItemWidth = DensityUtil.getScreenWidth(mContext)/3;
        this.tag = tag;
    }

    public void setBg(int bg){
        this.bgResId = bg;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case TYPE_ITEM:
                // The data index is the adapter position minus the header slot, so with a header,
                // position 1 maps to mDataList index 0.
                final FindModel model = mDataList.get(position-headViewSize);
                // Forces the image to a square of mItemWidth, so the cell height matches its width
                // whatever the thumbnail's own proportions.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mItemWidth,mItemWidth);
                holder.showImage.setLayoutParams(params);
                // The play icon is a centered square a quarter of the cell edge, so 360 px cells
                // give a 90 px icon.
                FrameLayout.LayoutParams params_play = new FrameLayout.LayoutParams(mItemWidth/4,mItemWidth/4);
                params_play.gravity = Gravity.CENTER;
                holder.playButton.setLayoutParams(params_play );
                YiImageLoader.loadYiImage(mContext, model.thumbnailUrl, holder.showImage, R.drawable.default_icon_grid, new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Logger.print("---------------------load thumb fail");
                        // If the thumbnail fails, mediaUrl is loaded into the same view with the
                        // same placeholder.
                        YiImageLoader.loadYiImage(mContext, model.mediaUrl, holder.showImage, R.drawable.default_icon_grid);
                    }
                });

                // Items with mediaType 1 show the play overlay and every other type hides it,
                // which also resets recycled holders that showed it before.
                if (model.mediaType == 1) {
                    holder.playButton.setVisibility(View.VISIBLE);
                }else{
                    holder.playButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            // With no data set yet, the count is just the header slot, 0 or 1.
            return headViewSize;
        } else {
            return mDataList.size()+headViewSize;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header can only sit at position 0; without one, -1 is used so no position matches
        // and every position is an item.
        int headPosition = headViewSize==1? 0 : -1;
        if(headViewSize==1 && position==headPosition){
            return TYPE_HEADER;
        }else{
            return TYPE_ITEM;
        }
    }

    public void setData(List<FindModel> mCommunityList){
        // The caller's list is kept by reference, so the adapter and the caller share the same
        // list object.
        mDataList = mCommunityList;
        notifyDataSetChanged();
    }

    public void addHeadView(View view){
        this.headView = view;
        this.headViewSize = 1;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case TYPE_HEADER:
                // The header holder wraps the single view given to addHeadView, so there is only
                // one header instance.
                view = headView;
                break;
            case TYPE_ITEM:
                view = View.inflate(parent.getContext(), R.layout.sns_fragment_community_share_item, null);
                break;
            case TYPE_FOOT:
                break;
        }

        return new MyViewHolder(view, new MyItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                int dataPosition = position - headViewSize;
                // A negative index means the header was clicked, and that click is ignored.
                if (dataPosition>=0) {
                    FindModel model = mDataList.get(dataPosition);
                    // Items with status 2 or 3 only show a toast; any other status opens the
                    // detail page.
                    if (model.status == 2) {
                        Toast.makeText(mContext, R.string.video_hide, Toast.LENGTH_SHORT).show();
                    } else if (model.status == 3) {
                        Toast.makeText(mContext, R.string.video_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        // The detail page is opened by intent action, with the media id under the
                        // key CommunityModel and the thumbnail URL under thumb_url.
                        Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                        intent.putExtra("CommunityModel", model.mediaId);
                        intent.putExtra("thumb_url", model.thumbnailUrl);
                        SnsRouter.with(mContext).startActivity(intent);
                        if (tag ==0)
                            StatisticHelper.itemClick("discover_item_click", String.valueOf(dataPosition));
                        else
                            StatisticHelper.itemClick("discover_item_click", String.valueOf(dataPosition));
                    }
                }

            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        /*解决GridLayoutManager添加头部不占用一行的问题*/
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup: the header takes the full span count so it
        // fills its own row, and each item takes one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // 设置header的spanSize
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
