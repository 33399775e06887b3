/*
 * Shows a list of media items as swipeable pages, each with a thumbnail loaded by Glide. On video
 * pages a play button hands the file path to an external viewer as video/mp4. The starting page
 * and a type value come from intent extras "pos" and "type". Touches on each image are also fed to
 * a shared gesture detector.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class MediaShowAcitivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener {
    public static final int TYPE_YISHOT = 1;
    public static final int TYPE_ROADMAP = 2;
    /**
     * The adapter reads its page count and its items from this list.
     */
    private List<MediaInfo> videoItems = new ArrayList<>();
    private GestureDetector mGestureDetector;
    private TouchImageAdapter adapter;

    private int type;
    private int pos;
    private ViewPager exViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_show);
        setTitle("详情");

        // Defaults to 0 when the extra is absent, which matches neither TYPE constant.
        type = getIntent().getIntExtra("type", 0);
        pos = getIntent().getIntExtra("pos",0);

        exViewPager = (ViewPager) findViewById(R.id.exViewPager);
        mGestureDetector = new GestureDetector(this, new GestureListener());
        adapter = new TouchImageAdapter();
        exViewPager.setAdapter(adapter);
        // Called after setAdapter, so ViewPager clamps pos to the adapter's current item range.
        exViewPager.setCurrentItem(pos);
        exViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class TouchImageAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            MediaInfo mediaInfo = videoItems.get(position);
            // The inflated page is attached to the container below and returned, so
            // isViewFromObject can match them by identity.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.media_show_item, null);
            TouchImageView tivPhoto = (TouchImageView) view.findViewById(R.id.tivPhoto);
            View ivPlay = view.findViewById(R.id.ivPlay);

            // The placeholder shows until the thumbnail loads.
            Glide.with(MediaShowAcitivity.this).load(mediaInfo.thumbnailPath).placeholder(R.mipmap.default_photo).into(tivPhoto);

            // A video shows a play button that carries the file path. A picture hides it. Any
            // other mediaType keeps the visibility from the layout.
            if(mediaInfo.mediaType==MediaInfo.TYPE_VIDEO){
                ivPlay.setVisibility(View.VISIBLE);
                ivPlay.setTag(mediaInfo.filePath);
                ivPlay.setOnClickListener(this);
            }else if(mediaInfo.mediaType==MediaInfo.TYPE_PICTURE){
                ivPlay.setVisibility(View.GONE);

            }
            // The detector sees each event, and returning false leaves the event unconsumed so the
            // image view's own touch handling still runs.
            tivPhoto.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return false;
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page rather than
            // keep existing ones.
            return POSITION_NONE;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ivPlay) {
                // The tag is the filePath set in instantiateItem. It is parsed as a URI and sent
                // with ACTION_VIEW. The local type shadows the activity's type field.
                String filePath = (String) v.getTag();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String type = "video/mp4";
                Uri uri = Uri.parse(filePath);
                intent.setDataAndType(uri, type);
                startActivity(intent);
            }
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }
}
