/*
 * Lets the user write a caption for one local photo or video, add topic tags, optionally attach an
 * AMap location, and then queue the upload. initData turns the launching intent's LocalMediaInfo
 * into one Argument. The location callback, the location-picker result and doUpload all write into
 * that Argument before finishShare posts it on EventBus as an UploadTaskEvent and closes the
 * screen. A TextWatcher keeps the caption as grey HTML with each "#tag&nbsp;" marker in green.
 * When posting, the chosen tags are merged into a capped tag history kept in preferences.
 */
package com.syvolin.snssdk.community.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.PoiItem;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.location.CheckPermissionsActivity;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.fragment.HorizontalProgressDialogFragment;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.ClubModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * Extends CheckPermissionsActivity for the permission check and the settings shortcut, and routes
 * every click of its bound views through onClick by view id. As a dialog cancel listener, it stops
 * shareMediaManager and lets the user post again.
 */
public class ShareActivity extends CheckPermissionsActivity implements DialogInterface.OnCancelListener, View.OnClickListener {

    public static final String TAG = ShareActivity.class.getName();

    public static final String EFFECT_TAG = "EFFECT_TAG";
    public static final String SPECIAL_TAG = "SPECIAL_TAG";

    /**
     * Upper bound on how many tags filterAndSaveTags keeps in the stored "history_tags" list; it
     * is a mutable static, so changing it affects every instance.
     */
    public static int LOCAL_SAVE_HISTORY_TAG_MAX_SIZE = 10;
    /**
     * Intent extra key; when its string is non-empty, doUpload copies it into the Argument's exif
     * info.
     */
    public static final String EXIF_INFO = "EXIF_INFO";

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and stay null before that
     * call.
     */
    @BindView(R.id.post)
    public TextView post;

    @BindView(R.id.rcyReferListView)
    public RecyclerView rcyReferListView;

    @BindView(R.id.clubTitleBar)
    public CustomTitleBar titleBar;

    @BindView(R.id.rllRemind)
    public RelativeLayout rllRemind;

    @BindView(R.id.tvAlsoShare)
    public TextView tvAlsoShare;

    @BindView(R.id.tvStartLocation)
    public TextView location;

    @BindView(R.id.pinpoint)
    public ImageView pinpoint;

    @BindView(R.id.cancelLocation)
    public ImageView cancelLocation;

    @BindView(R.id.line)
    public View line;

    @BindView(R.id.tvAddTag)
    public TextView tvAddTag;

    @BindView(R.id.tvAddToClubs)
    public TextView addToClub;

    /**
     * Caption editor; textWatcher rewrites its content after each change, and updateEditContent
     * inserts picked tags at the cursor.
     */
    @BindView(R.id.etReps)
    public EditText mReportEdit;

    @BindView(R.id.ivCommunityShareImage)
    public ImageView imgMediaPreview;

    @BindView(R.id.ivPlayIcon)
    public ImageView imgPlayIcon;

    /**
     * Overlay that shows a "locating" message from when startLocate begins until the location
     * callback fires.
     */
    @BindView(R.id.llSwitchTips)
    public LinearLayout llSwitchTips;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    /**
     * Media passed in by the caller; it may be null, and then the paths stay empty and doUpload
     * refuses to post.
     */
    private LocalMediaInfo mMediaInfo;

    /**
     * Stays 2 unless the intent's media info has type 0, which makes it 1.
     */
    private int mMediaType = 2;  //1:视频 2:图片
    /**
     * Passed to the Argument constructor; this class never changes it from 0.
     */
    private int origin = 0;
    /**
     * Copied into the Argument and mapped to a statistic name; this class never reassigns it, so
     * the name logged is "NONE".
     */
    private int platform = 0;

    private String mMediaPath = "";
    private String mThumbPath = "";
    /**
     * Full tag list returned by the tag picker; getTags uses it to look up tag ids by name.
     */
    private List<TagModel> mTagList = new ArrayList<>();

    /**
     * The single upload description that every step of this screen edits; finishShare hands this
     * same object to the event.
     */
    private Argument argument;
    private int selectedPlatformPosition = -1;
    /**
     * Filled by loadChinaPlatforms or loadAbroadPlatforms, each of which clears it first.
     */
    private List<PlatformItem> platformList = new ArrayList<>();

    private HorizontalProgressDialogFragment uploadProgressDialog;

    /**
     * Set when posting starts, so repeated taps on post start only one upload; only onCancel sets
     * it back to false.
     */
    private boolean isShareNow = false;


    private ArrayList<ClubModel> clubModelArrayList = new ArrayList<>();

    /**
     * Result of the last successful location fix; it decides whether a later tap on the location
     * views opens the picker or locates again.
     */
    private boolean isChina;

    /**
     * Replaced on each startLocate and released in onDestroy.
     */
    AMapLocationClient locationClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //skip the automatic permission check of the base activity
        isNeedCheck = false;
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        initData();
        initView();
        checkNetEnvironment();
        hideSystemKeyBoard();
    }

    private void initData() {
        // Media type 0 from the intent is treated as video; any other value keeps the image
        // default.
        mMediaInfo = (LocalMediaInfo) getIntent().getSerializableExtra("local_media_info");
        if (mMediaInfo != null) {
            mMediaPath = mMediaInfo.filePath;
            mThumbPath = mMediaInfo.thumb;
            if (mMediaInfo.type == 0) {
                //视频
                mMediaType = 1;
            }
        }
        // The Argument starts with only the media data; the caption, tags, location and user are
        // added later by doUpload. shareMediaManager is built on this same Argument.
        argument = new Argument(mMediaPath, mMediaType, mThumbPath, origin);
        shareMediaManager = new ShareMediaManager(this, argument);
    }

    //加载国内分享平台
    private void loadChinaPlatforms() {
        platformList.clear();
        if (mMediaType == 2) {
            platformList.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.icon_moment_share));
            platformList.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.icon_sina_share));
            platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        } else {
            platformList.add(new PlatformItem(R.string.wechat, R.drawable.icon_wechat_share));
            platformList.add(new PlatformItem(R.string.qq, R.drawable.icon_qq_icon));
            platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
        }
    }


    //加载国外分享平台
    private void loadAbroadPlatforms() {
        // Images get four entries with Instagram first; videos get three.
        platformList.clear();
        if (mMediaType == 2) {
            //只有图片才显示 instagram
            platformList.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        }
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platformList.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
    }

    private void checkNetEnvironment() {
    }

    /**
     * Each subscription checks the network at that moment. It emits true when the network is
     * available and otherwise calls onError with a bare Throwable.
     */
    private Observable<Boolean> checkNetStatus(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.print(TAG, "checkNetStatus", new Object[0]);
                if (YiSnsSdk.getNetworkState().isNetworkAvailable()) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onError(new Throwable());
                }
            }
        });
    }

    private void showSwitchTips(String tips) {
        llSwitchTips.setVisibility(View.VISIBLE);
        TextView textView = (TextView) llSwitchTips.findViewById(R.id.tvProgressTips);
        textView.setText(tips);
    }

    private void closeSwitchTips() {
        llSwitchTips.setVisibility(View.GONE);
    }

    /**
     * When no user is logged in, opens the login page and returns false, so the current post tap
     * does nothing more.
     */
    private boolean checkLoginStatus() {
        boolean isLogin = true;
        if (!YiSnsSdk.getUserManager().isLogin()) {
            Intent intent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(this).startActivity(intent);
            isLogin = false;
        }
        return isLogin;
    }

    /**
     * Both branches load the same file as the preview; a video only adds the play icon on top.
     */
    private void initView() {
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });

        rllRemind.setOnClickListener(this);
        tvAddTag.setOnClickListener(this);
        addToClub.setOnClickListener(this);
        location.setOnClickListener(this);
        pinpoint.setOnClickListener(this);
        cancelLocation.setOnClickListener(this);
        post.setOnClickListener(this);
        mReportEdit.addTextChangedListener(textWatcher);

        if (mMediaType == 1) {
            imgPlayIcon.setVisibility(View.VISIBLE);
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        } else {
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        }
        imgMediaPreview.setOnClickListener(this);

    }

    /**
     * Each branch is chosen by view id: tag picker, full-screen preview, location, clearing the
     * location, or posting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAddTag) {
            Intent ints = new Intent("action.PAGE_TAG_SELECT");
            ints.putExtra("subtag", getIntent().getStringExtra("subtag"));
            SnsRouter.with(this).startActivityForResult(ints, RequestCode.RESULT_CODE_REQUESET_TAG);
        } else if (v.getId() == R.id.ivCommunityShareImage) {
            hideSystemKeyBoard();
            if (mMediaType == 1) {
                Intent videoIntent = new Intent("action.PAGE_VIDEO_PLAYER");
                videoIntent.putExtra("video_player_path", mMediaPath);
                SnsRouter.with(ShareActivity.this).startActivity(videoIntent);
            } else {
                Intent imgIntent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                imgIntent.putExtra("IMAGE_URL", mMediaPath);
                SnsRouter.with(ShareActivity.this).startActivity(imgIntent);
            }
        } else if (v.getId() == R.id.tvStartLocation || v.getId() == R.id.pinpoint) {
            // checkPermissions and needPermissions come from the base activity; when it returns
            // false, the tap does nothing more here.
            if (checkPermissions(needPermissions)) {
                // The first tap finds a position. Later taps open the picker inside China, seeded
                // with the current model, and locate again elsewhere.
                if (locationModel == null) {
                    startLocate();
                } else {
                    if (isChina) {
                        Intent intent = new Intent("action.PAGE_LOCATION_SELECT");
                        intent.putExtra("LocationModel", locationModel);
                        SnsRouter.with(this).startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                    } else {
                        startLocate();
                    }
                }
            }
        } else if (v.getId() == R.id.cancelLocation) {
            // Clearing the model means doUpload no longer copies a location into the Argument.
            locationModel = null;
            cancelLocation.setVisibility(View.GONE);
            location.setText(getString(R.string.addLocation));
        } else if (v.getId() == R.id.post) {
            // Login is checked first; isShareNow then blocks a second upload while one is already
            // under way.
            if (checkLoginStatus()) {
                if (!isShareNow) {
                    isShareNow = true;
                    doUpload();
                }
            }
        }
    }

    /**
     * Any earlier client is stopped and destroyed before a new one is made, so only one listener
     * can deliver results.
     */
    @Override
    protected void startLocate() {
        super.startLocate();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The tips close on every callback, whether it succeeded or failed.
                closeSwitchTips();
                if (null != aMapLocation) {
                    Logger.print(TAG, aMapLocation.toString(), new Object[0]);
                    // Error code 0 marks a valid fix; any other code is logged and falls through
                    // to the failure toast.
                    if (aMapLocation.getErrorCode() == 0) {
                        CoordinateConverter converter = new CoordinateConverter(ShareActivity.this);
                        // If AMap has data for this point, the point counts as being in China;
                        // that choice picks the picker flow or the text-only flow.
                        isChina = converter.isAMapDataAvailable(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // In China, the model is filled with the city and handed to the location
                        // picker; the chosen place comes back in onActivityResult.
                        if (isChina) {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.latitude = aMapLocation.getLatitude();
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.cityCode = aMapLocation.getCityCode();
                            locationModel.cityName = aMapLocation.getCity();

                            Intent intent = new Intent("action.PAGE_LOCATION_SELECT");
                            intent.putExtra("LocationModel", locationModel);
                            SnsRouter.with(ShareActivity.this).startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                        } else {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.longitude = aMapLocation.getLongitude();
                            locationModel.latitude = aMapLocation.getLatitude();
                            StringBuilder stringBuilder = new StringBuilder();
                            if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                                stringBuilder.append(aMapLocation.getCity());
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    stringBuilder.append(SPIT_TAG).append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    stringBuilder.append(SPIT_TAG).append(aMapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    stringBuilder.append(SPIT_TAG).append(aMapLocation.getAddress());
                                }
                            } else {
                                if (!TextUtils.isEmpty(aMapLocation.getPoiName())) {
                                    stringBuilder.append(aMapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAoiName())) {
                                    stringBuilder.append(aMapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                                    stringBuilder.append(aMapLocation.getAddress());
                                }
                            }

                            locationModel.title = stringBuilder.toString();

                            String title = locationModel.title;
                            // Only the shown text is shortened: a 25-character title shows its
                            // first 20 characters plus "...". The model and the Argument keep the
                            // full title.
                            if (title != null && title.length() > 20) {
                                title = title.substring(0, 20);
                                title = title + "...";
                            }

                            location.setText(title);
                            argument.setLatitude(locationModel.latitude);
                            argument.setLongitude(locationModel.longitude);
                            argument.setLocationDesc(locationModel.title);

                            cancelLocation.setVisibility(View.VISIBLE);
                        }
                        // Success returns early; a null location or an error code reaches the
                        // toast below.
                        return;
                    }else {
                        Logger.print(TAG, aMapLocation.getErrorInfo(), new Object[0]);
                    }
                }
                Toast.makeText(ShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
            }
        });
        // The option sets a single fix, so this request delivers one result to the listener above.
        locationClient.startLocation();

        showSwitchTips(getString(R.string.locating));
        Logger.print(TAG, "start location", new Object[0]);
    }

    @Override
    protected void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.permissionRequired);

        // Cancel
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.print(TAG, "user cancel", new Object[0]);
                    }
                });

        // go settings
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Requests a single high-accuracy fix that includes reverse-geocoded address fields, which the
     * non-China branch needs to build its title.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        return mOption;
    }


    private void doShareMore() {

    }

    /**
     * Holds a string resource id for the label and a drawable resource id for the icon.
     */
    private class PlatformItem {
        public PlatformItem(int name, int icon) {
            this.name = name;
            this.icon = icon;
        }

        public int name;
        public int icon;
    }

    private static class PlatformHolder {
        public ImageView icon;
        public TextView name;
    }

    /**
     * Keeps the caption as grey HTML with each selected tag in green. Whitespace is turned into
     * &nbsp; before comparing, so the before and after strings match the HTML form that
     * "#tag&nbsp;" markers use.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // beforText is the normalized text just before an edit, and startIndex is the cursor
        // position at that moment; afterTextChanged uses both.
        String beforText = "";
        int startIndex;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            beforText = charSequence.toString().replaceAll("\\s", SPEC);
            startIndex = mReportEdit.getSelectionStart();
            Logger.print(TAG, "beforeTextChanged s : " + beforText + "  startIndex = " + startIndex, new Object[0]);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Logger.print(TAG, "onTextChanged s : " + charSequence + " start = " + start + " before = " + before + " count = " + count, new Object[0]);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //将所有的空白字符替换成&nbsp;
            String afterText = editable.toString().replaceAll("\\s", SPEC);
            Logger.print(TAG, " afterText = " + afterText + " beforeText = " + beforText, new Object[0]);

            // The text is rebuilt only when the normalized content really changed. The setText
            // below fires this watcher again, and this check lets that nested pass stop once the
            // text no longer changes.
            if (!afterText.equals(beforText)) {
                //去掉文本中已不存在的标签
                TagModel.Filter.filterTagList(selectedTagList, afterText, SPEC);
                //将剩余的标签高亮后重新拼接文本
                String realContent = changeToHtmlString(afterText);
                for (TagModel tag : selectedTagList) {
                    // The marker must match what updateEditContent inserts: tag "trip" becomes
                    // "#trip&nbsp;", which is then wrapped in green.
                    String realTag = "#" + tag.name + SPEC;
                    Logger.print(TAG, " realTag = " + realTag, new Object[0]);
                    realContent = realContent.replace(realTag, getSpecialText(realTag));
                }
                Logger.print(TAG, " realContent pre = " + realContent, new Object[0]);
                Logger.print(TAG, " realContent down = " + Html.fromHtml(realContent).toString(), new Object[0]);
                // Setting the HTML replaces the whole editor content, so the cursor has to be
                // placed again afterwards.
                mReportEdit.setText(Html.fromHtml(realContent));

            }
            // The cursor goes back to where it was before the edit, or one place earlier when the
            // text is now shorter than that index. For example, deleting the last of three
            // characters with the cursor at 3 puts it at 2.
            Selection.setSelection(editable, startIndex > editable.toString().length() ? (startIndex - 1) : startIndex);

        }

        private String getSpecialText(String content) {
            // Closes the grey font opened by changeToHtmlString, wraps the tag in green, then
            // reopens grey so the rest of the text stays grey. For example, "<font color =
            // '#707070'>hi #trip&nbsp;x</font>" becomes grey "hi ", green "#trip&nbsp;", then grey
            // "x".
            return "</font><font color ='#0bd542'>" + content + "</font><font color = '#707070'>";
        }

    };

    /**
     * Non-breaking-space entity that ends each tag marker and stands in for whitespace in the HTML
     * form of the caption.
     */
    private String SPEC = "&nbsp;";
    /**
     * Tags treated as chosen. The watcher removes tags whose marker has left the text, vaidateTags
     * caps them, and doUpload uses them for the Argument and the history.
     */
    private List<TagModel> selectedTagList = new ArrayList<>();

    /**
     * Separator between the city and the place name in location titles.
     */
    private static final String SPIT_TAG = "·";

    /**
     * Null means no location is attached. It is set by the location callback or the picker result,
     * and cleared by the cancel button.
     */
    private SearchLocationModel locationModel;
    /**
     * Cancelled from onCancel and cleaned up in onDestroy.
     */
    private ShareMediaManager shareMediaManager;
    private ClubModel clubModel;
    private TagModel clubTag;

    /**
     * Wraps the text in the grey font that getSpecialText closes and reopens around each tag.
     */
    public String changeToHtmlString(String content) {
        return "<font color = '#707070'>" + content + "</font>";
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    /**
     * The editor gets focus first so the soft keyboard has a focused view to attach to.
     */
    public void showSystemKeyBoard() {
        mReportEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mReportEdit, 0);
    }

    /**
     * No upload happens here: any EventBus subscriber to UploadTaskEvent receives the Argument,
     * and the screen closes right away.
     */
    private void finishShare() {
        //通过eventbus发送上传任务
        UploadTaskEvent event = new UploadTaskEvent();
        event.argument = argument;
        EventBus.getDefault().post(event);

        //关闭分享界面
        finish();
    }

    /**
     * Walks backwards so that removing an entry doesn't shift indexes not yet visited. It drops
     * names longer than 20 characters, then keeps only the first 20 tags. For example, 22 tags
     * with one name too long leave 21, of which the first 20 are kept.
     */
    private void vaidateTags() {
        if (null != selectedTagList) {
            int size = selectedTagList.size();
            for (int i = size - 1; i >= 0; i--) {
                if (selectedTagList.get(i).name.length() > 20) {
                    Logger.print("tag name length is larger than 20, remove");
                    selectedTagList.remove(i);
                }
            }
            if (selectedTagList.size() > 20) {
                Logger.print("tag list is larger than 20, remove");
                selectedTagList = selectedTagList.subList(0, 20);
            }
            Logger.print("final selected tag size = " + selectedTagList.size());
        }
    }

    /**
     * With no media path it only shows a toast. Otherwise it fills the Argument, stores the tag
     * history, posts the event and closes, and only then logs the platform statistic.
     */
    private void doUpload() {
        hideSystemKeyBoard();
        if (IsUtils.isNullOrEmpty(mMediaPath)) {
            Toast.makeText(this, getResources().getString(R.string.no_media), Toast.LENGTH_SHORT).show();
        } else {
            argument.setPlatform(platform);
            // The title is the user's caption; the content is a fixed string resource.
            argument.setTitle(getContent());
            argument.setContent(getResources().getString(R.string.share_content));
            // The current time in milliseconds serves as the task id.
            argument.setTaskId(System.currentTimeMillis());
            // Tags are capped before they go into the Argument, so only validated tags are sent.
            vaidateTags();
            argument.setTag(TagModel.Filter.getTags(selectedTagList, mTagList));
            argument.setUserName(YiSnsSdk.getUserManager().getLoginUser().name);
            // The location is copied again because the picker result only updates locationModel,
            // not the Argument.
            if (locationModel != null) {
                argument.setLatitude(locationModel.latitude);
                argument.setLongitude(locationModel.longitude);
                argument.setLocationDesc(locationModel.title);
            }

            String exifInfo = getIntent().getStringExtra(EXIF_INFO);
            if (!TextUtils.isEmpty(exifInfo)) {
                argument.setExifInfo(exifInfo);
            }

            // History is saved before finishShare, while selectedTagList still holds this post's
            // tags.
            filterAndSaveTags();

            finishShare();

            // Platform codes 0–8 map to statistic names; any other value keeps "NONE".
            String platformName = "NONE";
            switch (platform) {
                case 0: {
                    platformName = "NONE";
                }
                break;
                case 1: {
                    platformName = "WECHAT";
                }
                break;
                case 2: {
                    platformName = "MOMENTS";
                }
                break;
                case 3: {
                    platformName = "QQ";
                }
                break;
                case 4: {
                    platformName = "WEIBO";
                }
                break;
                case 5: {
                    platformName = "FACEBOOK";
                }
                break;
                case 6: {
                    platformName = "TWITTER";
                }
                break;
                case 7: {
                    platformName = "INSTAGRAM";
                }
                break;
                case 8: {
                    platformName = "LINE";
                }
                break;
                default: {

                }
                break;
            }
            StatisticHelper.onEditSharePlatformSelected(platformName);

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        shareMediaManager.cancel();
        isShareNow = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemKeyBoard();
    }

    /**
     * Each whitespace character becomes one space, and a space is added at the end. For example,
     * "a\nb" becomes "a b ".
     */
    private String getContent() {
        String ReportContent = mReportEdit.getText().toString().replaceAll("\\s", " ") + " ";
        Logger.print(TAG, "ReportContent down:  " + ReportContent, new Object[0]);
        return ReportContent;
    }

    /**
     * Builds the new history with this post's tags first, in order and without repeated names,
     * then the older entries, up to LOCAL_SAVE_HISTORY_TAG_MAX_SIZE. For example, selected [a, b]
     * and stored [b, c] give [a, b, c]. Nothing is written when no tag is selected.
     */
    private void filterAndSaveTags() {
        if (selectedTagList.size() > 0) {
            boolean isExist = false;
            String hisTags = PreferenceUtil.getInstance().getString("history_tags");
            Logger.print(TAG, "Pre save history tags : " + hisTags, new Object[0]);
            List<TagModel> newHistoryTags = new ArrayList<>();
            List<TagModel> alreadySaveHistoryTags = new ArrayList<>();
            if (!IsUtils.isNullOrEmpty(hisTags)) {
                alreadySaveHistoryTags = JSON.parseArray(hisTags, TagModel.class);
            }

            //将第一个选中的标签添加到第一位
            newHistoryTags.add(new TagModel(selectedTagList.get(0).id, selectedTagList.get(0).name));

            //依次添加选中的标签到newHistoryTags中，直到上限为止
            for (TagModel tag : selectedTagList) {
                int newHisTagSize = newHistoryTags.size();
                for (int i = 0; i < newHisTagSize; i++) {
                    if (newHistoryTags.get(i).name.equals(tag.name)) {
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                }

                // Once the list is full, the first new name stops the loop, so later selected tags
                // are dropped.
                if (!isExist) {
                    //不存在，如果newHistoryTags已满，跳出循环，否则将其添加到newHistoryTags中
                    if (newHistoryTags.size() < LOCAL_SAVE_HISTORY_TAG_MAX_SIZE) {
                        newHistoryTags.add(new TagModel(tag.id, tag.name));
                    } else {
                        break;
                    }
                }
            }

            //将之前的历史记录添加进来，直到上限或者没有为止
            if (alreadySaveHistoryTags.size() > 0) {
                for (TagModel tag : alreadySaveHistoryTags) {
                    int newHisTagSize = newHistoryTags.size();
                    for (int i = 0; i < newHisTagSize; i++) {
                        if (newHistoryTags.get(i).name.equals(tag.name)) {
                            isExist = true;
                            break;
                        } else {
                            isExist = false;
                        }
                    }

                    if (!isExist) {
                        //不存在，如果newHistoryTags已满或者tag.name为空，跳出循环，否则将其添加到newHistoryTags中
                        if (newHistoryTags.size() < LOCAL_SAVE_HISTORY_TAG_MAX_SIZE && !TextUtils.isEmpty(tag.name)) {
                            newHistoryTags.add(tag);
                        } else {
                            break;
                        }
                    }
            }
            }

            JSONArray newHistoryTagsJsonArray = (JSONArray) JSON.toJSON(newHistoryTags);
            Logger.print(TAG, "New add history tags : " + newHistoryTagsJsonArray.toString(), new Object[0]);

            //结束以后，将newHistoryTags保存
            PreferenceUtil.getInstance().putString("history_tags", newHistoryTagsJsonArray.toString());
        }
    }

    /**
     * Copies ids from mTagList onto selected tags that have the same name. It returns their JSON
     * array, or an empty string when no tag is selected.
     */
    private String getTags() {
        String tags_json = "";
        for (int i = 0; i < selectedTagList.size(); i++) {
            for (int j = 0; j < mTagList.size(); j++) {
                if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                    Logger.print(TAG, "selected tag id = " + mTagList.get(j).id, new Object[0]);
                    selectedTagList.get(i).id = mTagList.get(j).id;
                }
            }
        }
        if (selectedTagList.size() > 0) {
            JSONArray tags = (JSONArray) JSON.toJSON(selectedTagList);
            Logger.print(TAG, "tags_json:  " + tags.toJSONString(), new Object[0]);
            tags_json = tags.toJSONString();
        }

        return tags_json;
    }

    /**
     * Only results with RESULT_OK are handled; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Coming back from login with success starts the upload again.
            if (requestCode == RequestCode.REQUEST_CODE_LOGIN) {
                doUpload();
            } else if (requestCode == RequestCode.RESULT_CODE_GET_SHARE_TAG) {

            } else if (requestCode == RequestCode.RESULT_CODE_REQUESET_TAG) {
                // Each picked tag becomes a "#name&nbsp;" marker; for example, [a, b] gives
                // "#a&nbsp;#b&nbsp;", which is inserted at the cursor.
                mTagList = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
                List<TagModel> tagModels = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
                StringBuffer selectedTags = new StringBuffer();
                if (null != tagModels) {
                    for (TagModel tag : tagModels) {
                        selectedTags.append("#" + tag.name + SPEC);
                    }
                    Logger.print(TAG, "Selected tags = " + selectedTags.toString(), new Object[0]);
                    updateEditContent(selectedTags.toString());
                }
            } else if (RequestCode.REQUEST_SEACH_LOCATION == requestCode) {
                //获取选中的地址信息
                PoiItem poiItem = data.getParcelableExtra("LocationModel");
                Logger.print(TAG, "poiitem = " + poiItem.toString(), new Object[0]);
                if (locationModel == null) {
                    locationModel = new SearchLocationModel();
                }
                locationModel.latitude = poiItem.getLatLonPoint().getLatitude();
                locationModel.longitude = poiItem.getLatLonPoint().getLongitude();
                // Unlike the title built from an automatic fix, this "city·place" title is shown
                // without being shortened.
                locationModel.title = poiItem.getCityName() + SPIT_TAG + poiItem.getTitle();
                location.setText(locationModel.title);
                cancelLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inserts only while the caption is under 140 characters and there is tag text. The insert
     * goes through the text watcher, which turns the new markers green.
     */
    private void updateEditContent(String tags) {
        //添加话题标签到文本里
        if (mReportEdit.getText().toString().length() < 140 && !IsUtils.isNullOrEmpty(tags)) {
            int index = mReportEdit.getSelectionStart();
            Logger.print(TAG, "updateEditContent Index = " + index, new Object[0]);
            Editable editable = mReportEdit.getEditableText();
            editable.insert(index, Html.fromHtml(changeToHtmlString(tags)));
            // The statistic label strips the markers. For example, "#a&nbsp;#b&nbsp;" becomes "a
            // b".
            StatisticHelper.onEditShareHotTagClick(tags.replace(SPEC, " ").replace("#", " ").trim());
        }
    }

    /**
     * Clears the "custom_tags" preference, cleans up shareMediaManager, and stops and releases the
     * location client so it delivers no more callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtil.getInstance().putString("custom_tags", "");
        shareMediaManager.clean();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

}
