/*
 * Shows a dim panel with a four-column grid of share targets for one piece of content, given as a
 * MIME type plus either a file path or a text string. onCreate reads the arguments, and initData
 * fills shareItems in display order and caches the apps that answer a video/mp4 ACTION_SEND.
 * onCreateView binds that list to a FlexibleAdapter. A tap reaches onItemClick, which maps the
 * item id to an explicit share intent, a browser view, a clipboard copy or the ShareMoreFragment
 * grid, then dismisses the panel. shareItems is read by position, so its order must match the
 * adapter's.
 */
package com.syvolin.car.camera.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.items.ShareItem;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DimPanelFragment implements FlexibleAdapter.OnItemClickListener{
    /**
     * Set to the instance most recently built by newInstance and overwritten on every call.
     */
    private static ShareDialogFragment fragment;
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_CONTENT = "share_content";
    /**
     * MIME types accepted as share_type; doShareBySystem sends SHARE_TEXT as EXTRA_TEXT and treats
     * any other type as a file stream.
     */
    public static final String SHARE_IMAGE = "image/jpeg";
    public static final String SHARE_VIDEO = "video/mp4";
    public static final String SHARE_TEXT = "text/plain";
    /**
     * Package and activity pairs that address each target app directly through
     * Intent.setClassName.
     */
    public static final String SINA_PACKAGE = "com.sina.weibo";
    public static final String SINA_ACTIVITY_NAME = "com.sina.weibo.composerinde.ComposerDispatchActivity";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String WECHAT_ACTIVITY_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
    public static final String WECHAT_TIMELINE_ACTIVITY_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public final static String TWITTER_ACTIVITY_NAME = "com.twitter.android.composer.ComposerShareActivity";
    public final static String QQ_PACKAGE = "com.tencent.mobileqq";
    public final static String QQ_ACTIVITY_NAME = "com.tencent.mobileqq.activity.JumpActivity";
    public final static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public final static String FACEBOOK_ACTIVITY_NAME = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
    public final static String YI_PACKAGE = "com.syvolin.car.camera";
    public final static String YI_ACTIVITY_NAME = "com.syvolin.car.camera.activity.YiPlayerForPublishActivity";
    /**
     * Item ids stored in ShareItem.id and switched on in onItemClick; they only need to be
     * distinct.
     */
    private static final int TYPE_SHARE_YI = 1;
    private static final int TYPE_SHARE_WEIXIN = 2;
    private static final int TYPE_SHARE_WEIXIN_MOMENT = 3;
    private static final int TYPE_SHARE_WEIBO = 4;
    private static final int TYPE_SHARE_TWITTER = 5;
    private static final int TYPE_SHARE_QQ = 6;
    private static final int TYPE_SHARE_FACEBOOK = 7;
    private static final int TYPE_SHARE_MORE = 8;
    private static final int TYPE_SHARE_WEB = 9;
    private static final int TYPE_SHARE_COPY = 10;

    /**
     * Both come from the arguments in onCreate; shareContent is a file path for image or video,
     * and the text or URL itself for SHARE_TEXT.
     */
    private String shareType;
    private String shareContent;
    /**
     * Activities that accept an ACTION_SEND of video/mp4. They are queried once in initData, and
     * checkValid uses them for every target whatever shareType is.
     */
    private List<ResolveInfo> resInfo;

    @BindView(R.id.shareRecyclerView)
    RecyclerView mRecyclerView;
    private FlexibleAdapter mAdapter;
    /**
     * onItemClick indexes this list by adapter position, so items must be added before initView
     * builds the adapter and must not be reordered afterwards.
     */
    List<ShareItem> shareItems = new ArrayList<>();


    public ShareDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Packs the MIME type and the content (path or text) into the arguments bundle so they survive
     * recreation; onCreate reads both back.
     */
    public static ShareDialogFragment newInstance(String shareType, String imagePath) {
        Bundle args = new Bundle();
        args.putString(SHARE_TYPE, shareType);
        args.putString(SHARE_CONTENT, imagePath);
        fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int inflateLayout() {
        return R.layout.share_dialog_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Without arguments, initData never runs, which leaves shareItems empty and resInfo null.
        if (getArguments() != null) {
            shareType = getArguments().getString(SHARE_TYPE);
            shareContent = getArguments().getString(SHARE_CONTENT);
            initData();
        }
    }

    /**
     * Item order decides grid order. An image in a China build gives YI, QQ, WEIXIN,
     * WEIXIN_MOMENT, WEIBO, TWITTER, FACEBOOK and MORE, which is eight cells or two full rows. A
     * video outside China gives QQ, WEIXIN, WEIBO, TWITTER, FACEBOOK and MORE. shareType must be
     * non-null here or the first equals throws.
     */
    private void initData() {
        // This intent is used only for the package query below, so availability is always judged
        // against video/mp4 receivers.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(SHARE_VIDEO);

        // Text gets the browser and clipboard cells first. They carry empty package names because
        // onItemClick never builds a share intent for them.
        if (shareType.equals(SHARE_TEXT)) {
            addItems(TYPE_SHARE_WEB, R.drawable.ic_web, R.string.open_with_web, "", "");
            addItems(TYPE_SHARE_COPY, R.drawable.ic_copy, R.string.copy_clipboard, "", "");
        }
        if (AppUtil.isChinaApp()) {
            // YI is offered only for media, never for text, and only in a China build.
            if (SHARE_IMAGE.equals(shareType) || SHARE_VIDEO.equals(shareType)) {
                addItems(TYPE_SHARE_YI, R.drawable.ic_yi_community, R.string.yi_community, YI_PACKAGE, YI_ACTIVITY_NAME);
            }
        }
        resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

        addItems(TYPE_SHARE_QQ, R.drawable.ic_qq, R.string.qq, QQ_PACKAGE, QQ_ACTIVITY_NAME);
        addItems(TYPE_SHARE_WEIXIN, R.drawable.ic_wechat,
                R.string.wechat, WECHAT_PACKAGE, WECHAT_ACTIVITY_NAME);
        // The timeline target is added only for images.
        if (SHARE_IMAGE.equals(shareType)) {
            addItems(TYPE_SHARE_WEIXIN_MOMENT, R.drawable.ic_wechat_moment,
                    R.string.wechatmoments, WECHAT_PACKAGE, WECHAT_TIMELINE_ACTIVITY_NAME);
        }
        addItems(TYPE_SHARE_WEIBO, R.drawable.ic_sina,
                R.string.sinaweibo, SINA_PACKAGE, SINA_ACTIVITY_NAME);
        addItems(TYPE_SHARE_TWITTER, R.drawable.ic_twitter, R.string.twitter,
                TWITTER_PACKAGE, TWITTER_ACTIVITY_NAME);

        addItems(TYPE_SHARE_FACEBOOK, R.drawable.ic_facebook, R.string.facebook,
                FACEBOOK_PACKAGE, FACEBOOK_ACTIVITY_NAME);


        // Null package and activity, because MORE opens ShareMoreFragment instead of an explicit
        // intent.
        addItems(TYPE_SHARE_MORE, R.drawable.share_bar_more, R.string.menu_more, null, null);
    }

    /**
     * Resolves the label through getString, so the fragment must be attached to a context when
     * this is called; each item is appended to the end of shareItems.
     */
    private void addItems(int id, int icRes, int nameRes, String packageName, String activityName) {
        ShareItem shareItem = new ShareItem(id);
        shareItem.iconResId = icRes;
        shareItem.name = getString(nameRes);
        shareItem.packageName = packageName;
        shareItem.activityName = activityName;
        shareItems.add(shareItem);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mAdapter = new FlexibleAdapter(shareItems, this);
        // Four columns; SpaceItemDecoration assumes the same span count when it works out the last
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(30)));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        // Rotating to landscape closes the panel instead of laying it out again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }

    @Override
    public boolean onItemClick(int position) {
        ShareItem item = shareItems.get(position);
        switch (item.id) {
            // YI skips the availability check and goes straight to the explicit intent.
            case TYPE_SHARE_YI:
                doShareBySystem(item.packageName, item.activityName);
                break;
            case TYPE_SHARE_QQ:
                // checkValid looks the package up in the resInfo built by initData, that is, among
                // video/mp4 receivers.
                if (checkValid(QQ_PACKAGE)) {
                    doShareBySystem(item.packageName, item.activityName);
                } else {
                    Toast.makeText(getActivity(), R.string.qq_client_inavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_SHARE_WEIXIN:
            case TYPE_SHARE_WEIXIN_MOMENT:
                if (checkValid(WECHAT_PACKAGE)) {
                    doShareBySystem(item.packageName, item.activityName);
                } else {
                    Toast.makeText(getActivity(), R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_SHARE_WEIBO:
                if (checkValid(SINA_PACKAGE)) {
                    doShareBySystem(item.packageName, item.activityName);
                } else {
                    Toast.makeText(getActivity(), R.string.sinaweibo_client_inavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_SHARE_TWITTER:
                if (checkValid(TWITTER_PACKAGE)) {
                    doShareBySystem(item.packageName, item.activityName);
                } else {
                    Toast.makeText(getActivity(), R.string.twitter_client_inavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_SHARE_FACEBOOK:
                if (checkValid(FACEBOOK_PACKAGE)) {
                    doShareBySystem(item.packageName, item.activityName);
                } else {
                    Toast.makeText(getActivity(), R.string.facebook_client_inavailable, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case TYPE_SHARE_WEB:
                openWithWeb();
                break;
            case TYPE_SHARE_MORE:
                // Passes shareContent as the path and an empty title, so ShareMoreFragment takes
                // its stream-share branch.
                ShareMoreFragment.newInstance(shareContent, shareType, "").show((BaseActivity) getActivity());
                break;
            case TYPE_SHARE_COPY:
                copyToClipBoard();
                break;
            default:
                break;
        }
        // dismissAllowingStateLoss does not throw if the activity state was already saved.
        dismissAllowingStateLoss();
        return false;
    }

    private void copyToClipBoard() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed to "content", and the copied text is shareContent unchanged.
        ClipData textCd = ClipData.newPlainText("content", shareContent);
        clipboard.setPrimaryClip(textCd);
    }

    private void openWithWeb() {
        // shareContent is read as a URI string here; this item is added only when shareType is
        // SHARE_TEXT.
        Uri uri = Uri.parse(shareContent);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Linear scan that stops at the first activity whose package matches exactly; an empty resInfo
     * gives false. initData must have filled resInfo first.
     */
    private boolean checkValid(String packageName) {
        boolean hasApp = false;
        for (ResolveInfo info : resInfo) {
            String pkgName = info.activityInfo.packageName;
            if (packageName.equals(pkgName)) {
                hasApp = true;
                break;
            }
        }

        return hasApp;
    }

    private void doShareBySystem(String packageName, String activityName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(shareType);
        if (shareType.equals(SHARE_TEXT)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        } else {
            Uri uri = Uri.fromFile(new File(shareContent));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // setClassName pins a single activity, and the chooser wraps that explicit intent.
        shareIntent.setClassName(packageName, activityName);
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }


    /**
     * Adds bottom spacing under every cell except the cells in the last row of the four-column
     * grid.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows are counted from the adapter size. With 6 items, ceil(6/4.0) = 2 rows, so
            // positions 0-3 get the gap and 4-5 do not; 8 items also give 2 rows, and positions
            // 4-7 stay flush. With no items, row is 0 and no cell gets a gap.
            int count = mAdapter.getItemCount();
            int row = (int) Math.ceil(count / 4.0);
            if (parent.getChildLayoutPosition(view) < (row - 1) * 4) {
                outRect.bottom = space;
            }
        }
    }

    /**
     * Puts read permission on the intent, plus write when isContentPath is true. It also grants
     * the same modes on shareUri to every package whose default-category activity resolves the
     * intent. The intent's action, type and data must be set first, because the query resolves
     * against them.
     */
    public static void grantPermissions(Context context, Intent intent, Uri shareUri, boolean isContentPath) {
        int modeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        if (isContentPath) {
            modeFlags = modeFlags | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        }
        intent.addFlags(modeFlags);
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, shareUri, modeFlags);
        }
    }

}
