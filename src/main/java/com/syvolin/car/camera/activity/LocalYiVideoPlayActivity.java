package com.syvolin.car.camera.activity;

import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.LocaYilVideoPlayFragment;

/**
 * Full-screen player for one video: FILE_PATH is a local file path or a network address,
 * IMAGE_URL the picture shown before playback starts. Playback itself is done by
 * LocaYilVideoPlayFragment, whose helper needs this activity to be a BaseActivity.
 */
public class LocalYiVideoPlayActivity extends BaseActivity {
    public static final String FILE_PATH = "filePath";
    public static final String IMAGE_URL = "imageUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_yi_video_play);

        // Only added on first creation; after a recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            String filePath = getIntent().getStringExtra(FILE_PATH);
            String imageUrl = getIntent().getStringExtra(IMAGE_URL);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, LocaYilVideoPlayFragment.newInstance(filePath, imageUrl,
                            LocaYilVideoPlayFragment.SOURCE_FROM_LOCAL))
                    .commit();
        }
    }
}
