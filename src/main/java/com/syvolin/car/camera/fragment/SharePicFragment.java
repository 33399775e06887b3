/*
 * Shows a dimmed panel with a grid of share targets for one photo or video file, then hands the
 * file to the chosen app. `shareFilePath` packs the path and type into the fragment arguments and
 * shows it. `onCreate` reads them, initialises ShareSDK, lists the installed activities that
 * accept a JPEG `ACTION_SEND`, and builds `items`. The grid adapter renders that same list, so a
 * grid position maps straight to a `ShareItem`. A tap first checks that the target client is
 * installed. It then sends a system intent, opens `ShareMoreFragment`, or shares through a
 * ShareSDK platform with this fragment as listener, and finally dismisses the panel.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePicFragment extends DimPanelFragment implements AdapterView.OnItemClickListener, PlatformActionListener, DialogInterface.OnCancelListener {

    /**
     * Package and activity names used with `doShareBySystem`; that method puts only the package on
     * the intent, and `checkValid` matches `TWITTER_PACKAGE` against `resInfo`.
     */
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String TWITTER_ACTIVITY_NAME = "com.twitter.android.composer.ComposerShareActivity";

    public static final String YI_PACKAGE = "com.syvolin.car.camera";
    public static final String YI_ACTIVITY_NAME = "com.syvolin.car.camera.sns.CarShareActivity";

    /**
     * Used both to test that the Weibo client is installed and to restrict the system share intent
     * to it.
     */
    public static final String SINA_PACKAGE = "com.sina.weibo";

    private static final int CONNECT_WAIT_TIME = 60;


    private String shareType;
    private String filePath;
    private String shareText;

    /**
     * Type codes stored in `ShareItem.type`; `onItemClick` and `doShareVideo` switch on them, so
     * each value must stay distinct.
     */
    private final static int TYPE_SHARE_YI = 1;
    private final static int TYPE_SHARE_WEIXIN = 2;
    private final static int TYPE_SHARE_WEIXIN_MOMENT = 3;
    private final static int TYPE_SHARE_WEIBO = 4;
    private final static int TYPE_SHARE_TWITTER = 5;
    private final static int TYPE_SHARE_QQ = 6;
    private final static int TYPE_SHARE_FACEBOOK = 7;
    private final static int TYPE_SHARE_MORE = 8;
    private final static int TYPE_SHARE_WEB = 9;
    private final static int TYPE_SHARE_COPY = 10;


    private GridView gridView;
    /**
     * MIME type used for the installed-app query in `onCreate` and as the fallback type for any
     * share whose `shareType` is not "video".
     */
    public final static String SHARE_IMAGE = "image/jpeg";

    private String user;
    private String fileType;
    /**
     * Activities able to receive a JPEG via `ACTION_SEND`, filled once in `onCreate`; `checkValid`
     * scans it by package name.
     */
    private List<ResolveInfo> resInfo;
    private ShareItem shareItem;
    /**
     * Grid entries in display order; the adapter and `onItemClick` both index this list by
     * position, so it must be built before `onCreateView` attaches the adapter.
     */
    private List<ShareItem> items = null;

    private String urlTitle;

    public static final String SYVOLIN_WEBSITE = "http://www.syvolin.com/home/index.html";


    /**
     * Returns without showing anything when the activity is null or already destroyed. A
     * `shareType` of "video" selects the mp4 MIME type in later shares; any other value is treated
     * as an image.
     */
    public static void shareFilePath(BaseActivity activity,String filePath,String shareType) {
        if(activity == null || activity.isActivityDestroyed()){
            return;
        }
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        args.putString("shareType", shareType);
        SharePicFragment fragment = new SharePicFragment();
        fragment.setArguments(args);
        fragment.show(activity);
    }


    @Override
    protected int inflateLayout() {
        return R.layout.sns_share_pic_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //sharetext初始化
        shareText = this.getString(R.string.share_content);

        // 获取分享文件路径
        filePath = getArguments().getString("filePath");
        //分享类型,视频或者图片
        shareType = getArguments().getString("shareType");


        // Must run before the `ShareSDK.getPlatform` calls in `onItemClick` and the share methods.
        ShareSDK.initSDK(getActivity());

        ShareSDK.setConnTimeout(5000);
        ShareSDK.setReadTimeout(10000);

        // Only the MIME type is set, so the query returns every activity that can take a JPEG
        // send, regardless of package.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(SHARE_IMAGE);

        resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);

        items = new ArrayList<ShareItem>();

        // The community entry exists only in the China build, so every later entry shifts by one
        // position (WeChat is position 1 instead of 0). Lookups stay consistent because adapter
        // and click handler read the same list.
        if(AppUtil.isChinaApp()) { //如果是中国版本
            items.add(new ShareItem(TYPE_SHARE_YI, getString(R.string.yi_community), R.drawable.ic_yi_community));
        }
        items.add(new ShareItem(TYPE_SHARE_WEIXIN, getString(R.string.wechat), R.drawable.ic_wechat));
        items.add(new ShareItem(TYPE_SHARE_WEIXIN_MOMENT, getString(R.string.wechatmoments), R.drawable.ic_wechat_moment));
        items.add(new ShareItem(TYPE_SHARE_QQ, getString(R.string.qq), R.drawable.ic_qq));
        items.add(new ShareItem(TYPE_SHARE_WEIBO, getString(R.string.sinaweibo), R.drawable.ic_sina));
        items.add(new ShareItem(TYPE_SHARE_TWITTER, getString(R.string.twitter), R.drawable.ic_twitter));
        items.add(new ShareItem(TYPE_SHARE_FACEBOOK, getString(R.string.facebook), R.drawable.ic_facebook));
        items.add(new ShareItem(TYPE_SHARE_MORE, getString(R.string.menu_more), R.drawable.share_bar_more));

    }

    private View shareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shareView = super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by the base class must contain `R.id.gridView`, or the cast target is
        // null and the next calls fail.
        gridView = (GridView) shareView.findViewById(R.id.gridView);

        GridViewAdapter adapter = new GridViewAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        return shareView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareItem item = items.get(position);

        // This switch only validates the target, except for More, which opens its own panel. Each
        // failed check shows a toast and returns before `dismiss`, so the panel stays open for
        // another choice. The Yi entry has no case and is never checked.
        switch (item.type) {
            case TYPE_SHARE_FACEBOOK:
                // Facebook, WeChat and QQ are checked through ShareSDK's own client test; Twitter
                // and Weibo are checked against `resInfo` instead.
                if (!ShareSDK.getPlatform(Facebook.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.facebook_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_TWITTER:
                if (!checkValid(TWITTER_PACKAGE)) {
                    Toast.makeText(getActivity(), R.string.twitter_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_WEIBO:
                if (!checkValid(SINA_PACKAGE)) {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_WEIXIN:
            // Both WeChat entries depend on the same WeChat client, so one check covers friends
            // and moments.
            case TYPE_SHARE_WEIXIN_MOMENT:
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_QQ:
                if (!ShareSDK.getPlatform(QQ.NAME).isClientValid()) {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case TYPE_SHARE_MORE:
                // `shareType` must be non-null here. After this, control still reaches
                // `doShareVideo`, whose switch has no More case, so the only further effect is the
                // dismiss below.
                if(shareType.equals("video")) {
                    ShareMoreFragment.newInstance(filePath, "video/mp4", "").show((BaseActivity) getActivity());
                }else{
                    ShareMoreFragment.newInstance(filePath, "image/jpeg", "").show((BaseActivity) getActivity());
                }
                break;
        }

        // Twitter and Yi go through a system intent; every other type goes to `doShareVideo`,
        // where Weibo also ends in a system intent.
        if (item.type == TYPE_SHARE_TWITTER) { //如果是twitter,使用以下代码
            doShareBySystem(TWITTER_PACKAGE, TWITTER_ACTIVITY_NAME);
        }else if(item.type == TYPE_SHARE_YI){
            doShareBySystem(YI_PACKAGE, YI_ACTIVITY_NAME);
        } else {
            doShareVideo( item.type);
        }

        // Runs after the share has been started or the More panel shown, so the grid closes in
        // every non-failing path.
        dismiss();

    }


    private void doShareBySystem(String sharePkg, String shareClz) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video".equals(shareType) ? "video/mp4" : SHARE_IMAGE);
        Uri uriToImage = Uri.fromFile(new File(filePath));
        share.putExtra(Intent.EXTRA_STREAM, uriToImage);
        // Sends the raw path as an extra alongside the stream URI, for receivers that read a path
        // instead of the URI.
        share.putExtra("path", filePath);
        share.setPackage(sharePkg);
        Intent chooser = Intent.createChooser(share, "");
        startActivity(chooser);
    }

    /**
     * Routes the ShareSDK and Weibo targets to their share methods. When `filePath` is null,
     * nothing is shared, although the caller still dismisses the panel.
     */
    private void doShareVideo(int type) {
        if (filePath != null) {
            // Restores the default caption if `shareText` was cleared since `onCreate` set it.
            if(shareText==null || shareText.equals("")){
                shareText = getString(R.string.share_content);
            }

            switch (type) {
                case TYPE_SHARE_FACEBOOK:
                    doShareFacebookPic();
                    break;
                case TYPE_SHARE_TWITTER:
                    doShareTwitterPic();
                    break;
                case TYPE_SHARE_QQ:
                    doShareQQImage();
                    break;
                case TYPE_SHARE_WEIBO:
                    doShareWeiboPic();
                    break;
                case TYPE_SHARE_WEIXIN:
                    doShareWeixinImage(Wechat.NAME);
                    break;
                case TYPE_SHARE_WEIXIN_MOMENT:
                    doShareWeixinImage(WechatMoments.NAME);
                    break;
            }
        }
    }

    /**
     * Linear scan of the queried activities; returns true on the first package match and false for
     * an empty list or no match.
     */
    private boolean checkValid(String pkg) {
        for (final ResolveInfo app : resInfo) {
            String packageName = app.activityInfo.packageName;
            if (pkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the file as an image with `shareText` as title through ShareSDK; results come back to
     * this fragment's `PlatformActionListener` callbacks.
     */
    private void doShareTwitterPic() {
        Twitter.ShareParams sp = new Twitter.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareText);
        sp.setImagePath(filePath);
        Platform qq = ShareSDK.getPlatform(Twitter.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    /**
     * Same pattern as Twitter: an image share with title, reported back through this fragment's
     * listener callbacks.
     */
    private void doShareFacebookPic() {
        Facebook.ShareParams sp = new Facebook.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareText);
        sp.setImagePath(filePath);
        Platform qq = ShareSDK.getPlatform(Facebook.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }


    /**
     * Weibo is shared through a system intent limited to the Weibo package rather than through
     * ShareSDK.
     */
    private void doShareWeiboPic() {
        doShareBySystem(SINA_PACKAGE, "com.sina.weibo.composerinde.ComposerDispatchActivity");
    }

    /**
     * One WeChat parameter set serves both friends and moments; the platform name passed in picks
     * the destination.
     */
    private void doShareWeixinImage(String platform) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(shareText);
        sp.setImagePath(filePath);
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * QQ receives only the image path, with no share type or title set.
     */
    private void doShareQQImage() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setImagePath(filePath);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        // Any rotation to landscape closes the panel; portrait changes leave it open.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dismiss();
        }
    }

    /**
     * These callbacks only log the outcome; no result is shown to the user.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        L.e("error", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        L.e("onComplete", "----------onCancel---------" + platform.getName());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        L.e("onError", "----------onError---------" + platform.getName() + "------" + throwable.getMessage() + throwable.toString());
    }


    /**
     * One grid entry: a type code for dispatch, a display label and a drawable resource id.
     */
    class ShareItem {

        int type;
        String label;
        int icon;

        public ShareItem(int type, String label, int icon) {
            this.type = type;
            this.label = label;
            this.icon = icon;
        }
    }

    /**
     * Renders `items` in order; count and contents come from the outer fragment's list.
     */
    class GridViewAdapter extends BaseAdapter {

        Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * `onItemClick` reads `items` by position directly, so `getItem` and `getItemId` are not
         * used by this code.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // Recycled views are reused as they are, and the icon and label are reset below on
            // every call, so a reused cell never keeps the previous entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.share_item, null);
            }

            ShareItem item = items.get(i);
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivLogo);
            icon.setImageResource(item.icon);
            TextView toptip = (TextView) convertView.findViewById(R.id.tvLogo);
            toptip.setText(item.label);
            return convertView;
        }
    }


}
