/*
 * Pages through a list of MediaInfo items, one inflated view per item, showing a photo or a video
 * thumbnail at full screen width and 4:3 height. Video pages show a play button; its throttled
 * clicks show a loading indicator, launch LocalYiVideoPlayActivity with the file path and
 * thumbnail, and hide the indicator again. Every item reports POSITION_NONE, so
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.activity.LocalYiVideoPlayActivity;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;

public class MediaViewerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held by reference and read live by getCount and instantiateItem, so list changes need
     * notifyDataSetChanged before the pager sees them.
     */
    private List<MediaInfo> mediaInfoList;

    public MediaViewerPagerAdapter(Context context,List<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return  mediaInfoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final MediaInfo mediaInfo = mediaInfoList.get(position);

        View view;
        view = LayoutInflater.from(context).inflate(R.layout.media_viewer_fm2, null);
        final ImageView ivOnePic = (ImageView) view.findViewById(R.id.ivOnePic);
        final int pictureWidth = ScreenUtil.screenWidth;//屏幕宽度
        // Integer math: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels of height.
        final int pictureHight = pictureWidth * 3 / 4;//宽高比4:3
        // RelativeLayout params are used, so ivOnePic's parent in media_viewer_fm2 has to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(pictureWidth,pictureHight);
        ivOnePic.setLayoutParams(layoutParam);

        ImageView ivPlay = (ImageView) view.findViewById(R.id.ivPlay);

        // Photos load from filePath. Videos show their thumbnail from thumbnailPath plus a play
        // button.
        if(mediaInfo.isPhoto()){
            //图片
            Glide.with(context).load(mediaInfo.filePath).into(ivOnePic);
        }else{
            //视频
            Glide.with(context).load(mediaInfo.thumbnailPath).into(ivOnePic);

            ivPlay.setVisibility(View.VISIBLE);
            // throttleFirst lets only the first click in each one-second window through, so a
            // double tap opens the player once. context has to be a BaseActivity to provide the
            // loading helper.
            RxView.clicks(ivPlay).throttleFirst(1l, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {
                    ((BaseActivity) context).getHelper().dismissLoading();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    ((BaseActivity) context).getHelper().showLoading(((BaseActivity) context));

                    if(mediaInfo.filePath != null && !"".equals(mediaInfo.filePath)) {
                        Intent intent = new Intent(context, LocalYiVideoPlayActivity.class);
                        intent.putExtra(LocalYiVideoPlayActivity.IMAGE_URL, mediaInfo.thumbnailPath);
                        // Sub items play subFilePath; the filePath check above still gates both
                        // cases.
                        if(mediaInfo.isSub()) {
                            intent.putExtra(LocalYiVideoPlayActivity.FILE_PATH, mediaInfo.subFilePath);
                        } else {
                            intent.putExtra(LocalYiVideoPlayActivity.FILE_PATH, mediaInfo.filePath);
                        }
                        context.startActivity(intent);
                    }
                    // Called directly, not by the click stream, which stays subscribed. It hides
                    // the loading indicator whether or not a player was started.
                    this.onCompleted();
                }
            });
        }

        // The view is both added and returned, which isViewFromObject and destroyItem rely on.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
