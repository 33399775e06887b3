/*
 * Shows details of one media file passed in the launching intent. These are the creation date, the
 * weekday and time, the file name, the dimensions with a rounded-down size in KB or MB, the
 * playback length for videos, and the file path. onCreate does all the work, binding the text
 * views and filling them once.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import java.util.Calendar;

public class MediaInfoActivity extends BaseToolbarActivity {

    @BindView(R.id.tvCreateDate)
    TextView mCreateDate;

    @BindView(R.id.tvCreateTime)
    TextView mCreateTime;

    @BindView(R.id.tvMediaName)
    TextView mMediaName;

    @BindView(R.id.tvMediaInfo)
    TextView mMediaInfo;

    @BindView(R.id.tvFilePath)
    TextView mFilePath;

    // Indexed by Calendar.DAY_OF_WEEK (1 = Sunday); slot 0 is never used.
    private int[] week = {R.string.week_sunday, R.string.week_sunday, R.string.week_monday,
            R.string.week_tuesday, R.string.week_wednesday, R.string.week_thursday,
            R.string.week_friday, R.string.week_saturday};

    private static long KB = 1024;
    private static long MB = KB * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_info);
        // Binding must come after setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        // The intent must carry a FileInfo under the key fileInfo; without it fileInfo is null,
        // and the next use of it throws.
        FileInfo fileInfo = (FileInfo) getIntent().getParcelableExtra("fileInfo");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(fileInfo.time);
        String mediaDate = DateUtil.formatDateToString(fileInfo.time, "yyyy-MM-dd");
        // DAY_OF_WEEK runs from 1 to 7 starting with Sunday; on a Wednesday it is 4, which selects
        // week[4], the Wednesday string.
        String mediaWeek = getString(week[c.get(Calendar.DAY_OF_WEEK)]);
        StringBuffer sb = new StringBuffer();
        sb.append(mediaWeek).append("\t\t");
        sb.append(DateUtil.formatDateToString(fileInfo.time, "HH:mm"));
        mCreateDate.setText(mediaDate);
        mCreateTime.setText(sb.toString());

        // The buffer is reused for the second line, so it is emptied first.
        sb.setLength(0);
        mMediaName.setText(fileInfo.fileName);
        sb.append(fileInfo.width + "x" + fileInfo.height);
        sb.append("\t\t");
        // Integer division truncates the size: 500 bytes shows as 0KB, and 1,572,864 bytes (1.5
        // MB) shows as 1MB.
        if (fileInfo.size < MB) {
            long sizeKB = fileInfo.size / KB;
            sb.append(sizeKB).append("KB");
        } else {
            long sizeMB = fileInfo.size / MB;
            sb.append(sizeMB).append("MB");
        }
        if(fileInfo.isVideo()){
            sb.append("\t\t");
            sb.append(DateUtil.formatMillisToHMS(fileInfo.duration));
        }
        mMediaInfo.setText(sb.toString());
        mFilePath.setText(fileInfo.filePath);

        setTitle(R.string.media_info);
        // toolbar is inherited from the base activity.
        toolbar.setNavigationIcon(R.mipmap.ic_close_p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
