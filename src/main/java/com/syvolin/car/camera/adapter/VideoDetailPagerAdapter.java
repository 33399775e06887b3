/*
 * Pages through local image file paths in a ViewPager, building one full-width ImageView per page
 * and loading the file into it with Glide. instantiateItem adds the view to the container and
 * returns that same view as the page key, which isViewFromObject matches by identity and
 * destroyItem removes again.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.List;

/**
 * 图片展示滚动页
 */
public class VideoDetailPagerAdapter extends PagerAdapter {
    private List<String> allImagePaths;
    private Context context;

    public VideoDetailPagerAdapter(Context context, List<String> allImagePaths) {
        this.allImagePaths = allImagePaths;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed path list
        // redraws all pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return allImagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView pageImage = new ImageView(context);

        int pageImageWidth = ScreenUtil.screenWidth;
        // Height is 16/9 of the width, a portrait box; a 1080px width gives 1920px.
        int pageImageHeight = pageImageWidth * 16 / 9;

        LinearLayout.LayoutParams pageImageParam = new LinearLayout.LayoutParams(pageImageWidth, pageImageHeight);
        pageImage.setLayoutParams(pageImageParam);

        Glide.with(context)
                .load("file://" + allImagePaths.get(position))
                .dontAnimate()
                .placeholder(R.drawable.yishot_loading)
                .into(pageImage);
        container.addView(pageImage);
        return pageImage;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

}
