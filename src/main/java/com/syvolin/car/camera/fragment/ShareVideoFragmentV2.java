/*
 * Static helpers that hand a file or a text message to Android's system share chooser.
 * shareFilePath picks a MIME type from the file kind and sends the file as EXTRA_STREAM.
 * shareFileUrl builds a text line and sends it, followed by the link, as EXTRA_TEXT. Both return
 * without doing anything when the activity is null or destroyed, and both launch the chooser with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.net.Uri;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;

import java.io.File;

public class ShareVideoFragmentV2 {


    public static  final String MP4="mp4";
    private static final String TWITTER_PACKAGENAME = "com.twitter.android";
    private static final String FACEBOOK_PACKAGENAME = "com.facebook.katana";
    private static final String MICHAT_PACKAGENAME = "com.xiaomi.channel";
    private static final int CONNECT_WAIT_TIME = 60;

    /******************************第三方分享
     * @param activity 传activity的contxet
     * @param videoPath    图片或者视频的路径
     * @param files  "mp4"类型为视频，其他为图片
     * @param isFromSns true 表示是三方联合的分享
     *****************************/
    public static void shareFilePath(BaseActivity activity, boolean isFromSns, String videoPath, String files) {
        if (activity == null || activity.isActivityDestroyed())return;
        String filesType;
        String path;
        // Only the exact lowercase "mp4" selects video/mp4; null, "MP4" or "jpg" all become
        // image/jpeg. The path is the same in both branches.
        if (files != null && files.equals("mp4")) {
            filesType = "video/mp4";
            path=videoPath;
        } else {
            filesType = "image/jpeg";
            path=videoPath;
        }
        doSystemShareImage(activity, filesType, path);
    }
    /**************************** 分享链接 ****************************************
     * @param activity 传activity的contxet
     * @param shareUrl 需要分享的播放链接
     * @param content  需要分享的内容
     * @param imageurl 缩略图的链接
     * @param isFromSns true 表示是三方联合的分享也就是需要分享链接
     * @param isUrl true 表示分享的是视频链接
     **/
    public static void shareFileUrl(BaseActivity activity,boolean isFromSns,String shareUrl, String content, String imageurl,boolean isUrl) {
        if (activity == null || activity.isActivityDestroyed())return;
        String videoUrl ;
        String url ;
        String mime = "text/plain";
        // Example: with isFromSns and isUrl both true and content "Trip", the text becomes the
        // share_content string plus " Trip". Otherwise it stays empty, and only a newline and the
        // link are shared.
        url="";
        videoUrl = activity.getString(R.string.share_content);
        if (isFromSns && isUrl) {
            url = videoUrl + " " + content ;
        }
        videoUrl=url;
        doSystemVideoUrl(activity, mime, videoUrl, shareUrl);
    }


    private static void doSystemShareImage(BaseActivity activity, String filesType, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(filesType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooseIntent = Intent.createChooser(shareIntent, activity.getString(R.string.share));
        chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooseIntent);
    }

    private static void doSystemVideoUrl(BaseActivity activity, String mime, String videoUrl, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mime);
        // Text and link are joined by a newline, e.g. "<share_content> Trip\n<shareUrl>".
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoUrl + "\n" + url.toString());
        Intent chooseIntent = Intent.createChooser(shareIntent, activity.getString(R.string.share));
        chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(chooseIntent);
    }
}
