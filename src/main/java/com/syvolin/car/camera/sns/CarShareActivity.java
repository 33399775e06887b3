/*
 * Lets the user post a local photo or video to the community with a caption, exactly one hot tag,
 * an optional location and an optional share target. onCreate reads the media from the launching
 * intent, wraps it in an Argument shared with a ShareMediaManager, and fills a horizontal hot-tag
 * strip from a cached preference, then from the network. Taps are routed through onClick: location
 * taps run a one-shot AMap fix, and post checks login before doUpload fills the Argument and
 * starts the share. The isShareNow flag blocks repeat posts until success, failure or cancel.
 * Results from the tag selector, login and POI search come back through onActivityResult.
 */
package com.syvolin.car.camera.sns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.community.location.CheckPermissionsActivity;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.share.ShareMediaManager;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.SearchLocationModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.RxUtil;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own click listener for the views, item listener for the platform grid, and cancel
 * listener that aborts a running share.
 */
public class CarShareActivity extends CheckPermissionsActivity implements DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = CarShareActivity.class.getName();
    @BindView(R.id.post)
    public TextView post;
    @BindView(R.id.ivCommunityShareImage)
    public ImageView imgMediaPreview;
    @BindView(R.id.location)
    public TextView location;
    @BindView(R.id.cancelLocation)
    public ImageView cancelLocation;
    @BindView(R.id.pinpoint)
    public ImageView pinpoint;
    @BindView(R.id.etReportContent)
    public EditText mReportEdit;
    @BindView(R.id.ivPlayIcon)
    public ImageView imgPlayIcon;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.llSwitchTips)
    public LinearLayout llSwitchTips;
    @BindView(R.id.gridSharePlatformList)
    public CustomGridView gridSharePlatformListView;
    /**
     * Horizontal strip of hot tags; it is bound by RelatedTagAdapter, which reads hotTags.
     */
    @BindView(R.id.tagList)
    RecyclerView tagList;

    private LocalMediaInfo mMediaInfo;
    /**
     * 1 marks a video and 2 an image; it picks the play icon in initView and the player or
     * full-screen viewer in onClick.
     */
    private int mMediaType = 2;
    private Argument argument;
    /**
     * Passed into the Argument as its origin and never changed in this class.
     */
    private int origin = 0;
    /**
     * Share-target code set by onItemClick; 0 means no target was picked, and doUpload maps the
     * code to a statistics label.
     */
    private int platform = 0;
    private String mMediaPath = "";
    private String mThumbPath = "";
    /**
     * All tags returned by the tag selector; getTags copies their ids onto selectedTagList entries
     * with equal names.
     */
    private List<TagModel> mTagList = new ArrayList<>();
    /**
     * Set when a post starts and cleared on every early return, on success, on failure and on
     * cancel, so a second tap on post is ignored while a share is running.
     */
    private boolean isShareNow = false;
    /**
     * Null while no place is chosen; filled by a location fix or a POI search result, and copied
     * into the Argument by doUpload.
     */
    private SearchLocationModel locationModel;
    /**
     * True when AMap reports map data for the last fixed point; it decides between opening the POI
     * search and writing a text address directly.
     */
    private boolean isChina;
    private ShareMediaManager shareMediaManager;
    /**
     * Hot tags shown in the strip; loadHotTag and tag taps keep at most one entry selected, and
     * tagSelected posts with that one.
     */
    private List<TagModel> hotTags = new ArrayList<>();
    private RelatedTagAdapter relatedTagAdapter;
    /**
     * Grid position drawn as activated; -1 means none.
     */
    private int selectedPlatformPosition = -1;
    private List<PlatformItem> platformList = new ArrayList<>();
    private SharePlatformAdapter sharePlatformAdapter;
    private MDProgressDialog uploadProgressDialog;
    /**
     * Separator placed between the city and the place name in the location label.
     */
    private static final String SPIT_TAG = "·";
    AMapLocationClient locationClient;
    /**
     * Only logs edits to the caption; it never changes the text, and beforText and startIndex keep
     * their initial values.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        int startIndex;
        private String beforText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.print(TAG, "beforeTextChanged s : " + beforText + "  startIndex = " + startIndex);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.print(TAG, "onTextChanged s : " + s + " start = " + start + " before = " + before + " count = " + count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * HTML non-breaking space written after each inserted tag, so the gap survives Html.fromHtml.
     */
    private String space = "&nbsp;";
    /**
     * Tag list read by filterAndSaveTags, vaidateTags and getTags.
     */
    private List<TagModel> selectedTagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d("on create");
        // Clears the inherited isNeedCheck flag; location taps call checkPermissions themselves.
        isNeedCheck = false;
        setContentView(R.layout.activity_car_share);
        // Binding must come before initData, which already uses tagList.
        ButterKnife.bind(this);
        initData();
        // initView runs after initData because it needs sharePlatformAdapter and the resolved
        // mMediaType.
        initView();
        hideSystemKeyBoard();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stops the running share and re-enables the post button.
        shareMediaManager.cancel();
        isShareNow = false;
    }

    private void initData() {
        Intent intent = getIntent();
        // Media picked inside the app arrives as a LocalMediaInfo with a path and a thumbnail.
        mMediaInfo = (LocalMediaInfo) intent.getSerializableExtra("local_media_info");
        if (mMediaInfo != null) {
            mMediaPath = mMediaInfo.filePath;
            mThumbPath = mMediaInfo.thumb;
            // A LocalMediaInfo type of 0 is treated as video.
            if (mMediaInfo.type == 0) {
                mMediaType = 1;
            }
        } else {
            // Without a LocalMediaInfo the intent must carry a MIME type; any type containing
            // "video" is taken as video, anything else as an image.
            if (intent.getType().contains("video")) {
                mMediaType = 1;
            } else {
                mMediaType = 2;
            }
            // In this branch no thumbnail path is given, so mThumbPath stays "".
            mMediaPath = intent.getStringExtra("path");
            L.d("media path = " + mMediaPath);
        }
        relatedTagAdapter = new RelatedTagAdapter(R.layout.tag_related_item);
        // One row laid out horizontally, so the tags scroll sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        tagList.setLayoutManager(layoutManager);
        tagList.setAdapter(relatedTagAdapter);

        // This one Argument object goes to ShareMediaManager below and is filled further in
        // doUpload before the share starts.
        argument = new Argument(mMediaPath, mMediaType, mThumbPath, origin);
        loadPlatforms();
        sharePlatformAdapter = new SharePlatformAdapter();
        shareMediaManager = new ShareMediaManager(CarShareActivity.this, argument);
        // Cached tags are shown at once, before the network call below returns.
        loadHotTag(PreferenceUtil.getInstance().getString("hot_tags"));
        RetrofitSourceData.getInstance().getTags().map(new TransformerString())
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String data) {
                        // The network result is drawn only when nothing was cached; otherwise it
                        // is just saved and shows on the next launch.
                        if (IsUtils.isNullOrEmpty(PreferenceUtil.getInstance().getString("hot_tags"))) {
                            loadHotTag(data);
                        }
                        PreferenceUtil.getInstance().putString("hot_tags", data);
                    }
                });
    }

    /**
     * The order fixes the grid positions that onItemClick maps to platform codes, so both must
     * change together.
     */
    private void loadPlatforms() {
        platformList.clear();
        platformList.add(new PlatformItem(R.string.wechat, R.drawable.ic_wechat_share));
        platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.ic_moment_share));
        platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.ic_sina_share));
        platformList.add(new PlatformItem(R.string.qq, R.drawable.ic_qq_icon));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.ic_twitter_share));
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.ic_facebook_share));
    }

    // convert content url to real path
    private String getRealPathFromURI(Uri contentUri) {
        // When the resolver returns no cursor the URI's own path is used; otherwise the DATA
        // column of the first row is read.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String path;
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            try {
                cursor.close();
            } catch (Throwable e) {

            }
        }
        return path;
    }

    /**
     * Replaces hotTags with the parsed list and preselects the tag whose name equals the fixed
     * default string, so a post can go out without a tag tap. Null or empty data leaves the
     * current list untouched.
     */
    private void loadHotTag(String data) {
        if (!IsUtils.isNullOrEmpty(data)) {
            hotTags = TagModel.parseJsonForTag(data);
            // parseJsonForTag can yield null, which getItemCount treats as an empty strip.
            if (hotTags != null) {
                for (TagModel tag : hotTags) {
                    if ("车闻八卦".equals(tag.name)) {
                        tag.selected = true;
                    } else {
                        tag.selected = false;
                    }
                }
            }
            if (relatedTagAdapter != null) {
                relatedTagAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the progress banner with the given text; closeSwitchTips hides it again.
     */
    private void showSwitchTips(String locating) {
        llSwitchTips.setVisibility(View.VISIBLE);
        TextView textView = (TextView) llSwitchTips.findViewById(R.id.tvProgressTips);
        textView.setText(locating);
    }

    private void closeSwitchTips() {
        llSwitchTips.setVisibility(View.GONE);
    }

    /**
     * Returns false and opens the login page when no user is logged in; the caller then stops.
     */
    private boolean checkLoginStatus() {
        boolean status = true;
        if (!YiSnsSdk.getUserManager().isLogin()) {
            status = false;
            Intent intent = new Intent("action.PAGE_LOGIN");
            SnsRouter.with(this).startActivity(intent);
        }
        return status;
    }

    private void initView() {
        setTitle(R.string.share);
        location.setOnClickListener(this);
        pinpoint.setOnClickListener(this);
        cancelLocation.setOnClickListener(this);
        post.setOnClickListener(this);
        mReportEdit.addTextChangedListener(textWatcher);
        gridSharePlatformListView.setAdapter(sharePlatformAdapter);
        gridSharePlatformListView.setOnItemClickListener(this);
        // Both branches load the same preview; only a video also shows the play icon.
        if (mMediaType == 1) {
            imgPlayIcon.setVisibility(View.VISIBLE);
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        } else {
            YiImageLoader.loadFileImage(this, mMediaPath, imgMediaPreview, R.drawable.default_bg_white);
        }
        imgMediaPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the tag selector and forwards the subtag extra; its result returns through
        // onActivityResult as RESULT_CODE_REQUESET_TAG.
        if (v.getId() == R.id.tvAddTag) {
            Intent ints = new Intent("action.PAGE_TAG_SELECT");
            ints.putExtra("subtag", getIntent().getStringExtra("subtag"));
            SnsRouter.with(this).startActivityForResult(ints, RequestCode.RESULT_CODE_REQUESET_TAG);
        } else if (v.getId() == R.id.ivCommunityShareImage) {
            hideSystemKeyBoard();
            if (mMediaType == 1) {
                Intent intent = new Intent("action.PAGE_VIDEO_PLAYER");
                intent.putExtra("video_player_path", mMediaPath);
                SnsRouter.with(this).startActivity(intent);
            } else {
                Intent imgIntent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                imgIntent.putExtra("IMAGE_URL", mMediaPath);
                SnsRouter.with(this).startActivity(imgIntent);
            }
        } else if (v.getId() == R.id.location || v.getId() == R.id.pinpoint) {
            //location service
            if (checkPermissions(needPermissions)) {
                // The first tap fixes the location. A later tap reuses the model for a POI search
                // when the point lies inside AMap data, and fixes the location again otherwise.
                if (locationModel == null) {
                    startLocate();
                } else if (isChina) {
                    Intent intent = new Intent(CarShareActivity.this, CarLocationSearchActivity.class);
                    intent.putExtra("LocationModel", locationModel);
                    startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                } else {
                    startLocate();
                }
            }
        } else if (v.getId() == R.id.cancelLocation) {
            // Only the model and the label are reset here; the Argument is filled again from
            // locationModel in doUpload.
            locationModel = null;
            cancelLocation.setVisibility(View.GONE);
            location.setText(getString(R.string.addLocation));
        } else if (v.getId() == R.id.post) {
            if (!checkLoginStatus()) {
                return;
            }

            // Stays true until the share ends, so repeated taps start only one upload.
            if (!isShareNow) {
                isShareNow = true;
                doUpload();
            }
        }
    }

    /**
     * Runs a single AMap location fix and shows the "locating" banner until its callback arrives.
     * The callback either opens the POI search or builds a text label straight from the fix.
     */
    @Override
    protected void startLocate() {
        super.startLocate();
        // Each call releases any previous client before creating a new one. onDestroy stops and
        // releases the client held at that moment.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Uses the application context, so the client does not depend on this activity's context.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // The banner closes on every callback, whether the fix worked or failed.
                closeSwitchTips();
                if (amapLocation != null) {
                    Logger.print(TAG, amapLocation.toString());
                    if (amapLocation.getErrorCode() == 0) {
                        new CoordinateConverter(CarShareActivity.this);
                        // Decides the branch below: a true result leads to a POI search, a false
                        // one to a label built from the fix's own address fields.
                        isChina = CoordinateConverter.isAMapDataAvailable(amapLocation.getLatitude(), amapLocation.getLongitude());
                        if (isChina) {
                            // The fix fills city data into the model, and the search screen's
                            // result comes back as REQUEST_SEACH_LOCATION; the return skips the
                            // failure toast.
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.latitude = amapLocation.getLatitude();
                            locationModel.longitude = amapLocation.getLongitude();
                            locationModel.cityCode = amapLocation.getCityCode();
                            locationModel.cityName = amapLocation.getCity();
                            Intent intent = new Intent(CarShareActivity.this, CarLocationSearchActivity.class);
                            intent.putExtra("LocationModel", locationModel);
                            startActivityForResult(intent, RequestCode.REQUEST_SEACH_LOCATION);
                            return;
                        } else {
                            if (locationModel == null) {
                                locationModel = new SearchLocationModel();
                            }
                            locationModel.longitude = amapLocation.getLongitude();
                            locationModel.latitude = amapLocation.getLatitude();
                            // The label is the city plus "·" plus the first non-empty POI, AOI or
                            // address. City C with POI P gives "C·P"; with no city it is just P,
                            // or the next non-empty field.
                            StringBuilder sb = new StringBuilder();
                            if (!TextUtils.isEmpty(amapLocation.getCity())) {
                                sb.append(amapLocation.getCity());
                                if (!TextUtils.isEmpty(amapLocation.getPoiName())) {
                                    sb.append(SPIT_TAG).append(amapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(amapLocation.getAoiName())) {
                                    sb.append(SPIT_TAG).append(amapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                                    sb.append(SPIT_TAG).append(amapLocation.getAddress());
                                }
                            } else {
                                if (!TextUtils.isEmpty(amapLocation.getPoiName())) {
                                    sb.append(amapLocation.getPoiName());
                                } else if (!TextUtils.isEmpty(amapLocation.getAoiName())) {
                                    sb.append(amapLocation.getAoiName());
                                } else if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                                    sb.append(amapLocation.getAddress());
                                }
                            }
                            locationModel.title = sb.toString();
                            String desc = locationModel.title;
                            // The label is cut to 20 characters plus "...", so a 25-character
                            // title shows its first 20; locationModel.title keeps the full text.
                            if (desc != null && desc.length() > 20) {
                                desc = desc.substring(0, 20);
                                desc = desc + "...";
                            }
                            location.setText(desc);
                            // The Argument is updated at once in this branch; the POI path leaves
                            // that to doUpload.
                            argument.setLatitude(locationModel.latitude);
                            argument.setLongitude(locationModel.longitude);
                            argument.setLocationDesc(locationModel.title);
                            cancelLocation.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        Logger.print(TAG, amapLocation.getErrorInfo());
                    }
                }
                // Reached on a null location or a non-zero error code.
                Toast.makeText(CarShareActivity.this, R.string.locateFailed, Toast.LENGTH_SHORT).show();
            }
        });
        // 启动定位
        locationClient.startLocation();
        // Shown after startLocation; the callback's closeSwitchTips hides it.
        showSwitchTips(getString(R.string.locating));
        Logger.print(TAG, "start location");
    }

    /**
     * Shows a non-cancelable prompt whose positive button opens the app settings through
     * startAppSettings; the negative button only logs.
     */
    @Override
    protected void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.permissionRequired);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Logger.print(TAG, "user cancel");
                    }
                });
        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Requests a single high-accuracy fix with address data, no GPS preference and a 30-second
     * HTTP timeout.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        return mOption;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions map to platform codes 0→1, 1→2, 2→4, 3→3, 4→6 and 5→5, matching the
        // labels in doUpload (for example, 2→4 is "WEIBO"). Tapping again keeps the selection.
        selectedPlatformPosition = position;
        switch (position) {
            case 0:
                platform = 1;
                break;
            case 1:
                platform = 2;
                break;
            case 2:
                platform = 4;
                break;
            case 3:
                platform = 3;
                break;
            case 4:
                platform = 6;
                break;
            case 5:
                platform = 5;
                break;
        }
        sharePlatformAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the gray font and opens a green one around the name, for use inside gray-wrapped
     * HTML.
     */
    private String getSpecialText(String name) {
        return "</font><font color ='#0bd542'>" + name + "</font><font color = '#707070'>";
    }

    /**
     * Marks each hot tag whose name ends with a selected tag's name; endsWith lets "#x" match "x".
     * Only the first match for each selected tag is marked.
     */
    private void updateTagList(List<TagModel> selectedTagList) {
        //update tagView selected
        for (TagModel select : selectedTagList) {
            for (TagModel tag : hotTags) {
                if (tag.name.endsWith(select.name)) {
                    tag.selected = true;
                    break;
                }
            }
        }
        relatedTagAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps the tag text in a gray font tag for Html.fromHtml.
     */
    public String changeToHtmlString(String tags) {
        String text = String.format("<font color = '#707070'>%s</font>", tags);
        return text;
    }

    /**
     * Hides the soft keyboard through the caption field's window token.
     */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mReportEdit.getWindowToken(), 0);
    }

    /**
     * Posts an UploadTaskEvent on the default EventBus before closing, so subscribers learn of the
     * finished upload.
     */
    private void finishShare() {
        UploadTaskEvent event = new UploadTaskEvent();
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 校验tags
     */
    private void vaidateTags() {
        // Tags with names over 20 characters are removed, walking backwards so removals don't
        // shift unvisited indexes; the list is then cut to 20, so 25 valid tags leave the first
        // 20.
        if (selectedTagList != null) {
            int size = selectedTagList.size();
            //vaidate tag name length
            for (int i = size - 1; i >= 0; i--) {
                if (selectedTagList.get(i).name.length() > 20) {
                    Logger.print("tag name length is larger than 20, remove");
                    selectedTagList.remove(i);
                }
            }
            //vaidate tag list size
            if (selectedTagList.size() > 20) {
                Logger.print("tag list is larger than 20, remove");
                selectedTagList = selectedTagList.subList(0, 20);
            }
            Logger.print("final selected tag size = " + selectedTagList.size());
        }
    }

    /**
     * Returns the first selected hot tag as {JSON array holding just that tag, its name}, or null
     * when none is selected.
     */
    private String[] tagSelected() {
        String[] tagNames = null;
        for (TagModel tag : hotTags) {
            if (tag.selected) {
                List<TagModel> list = new ArrayList<>(1);
                list.add(tag);
                tagNames = new String[]{JSON.toJSON(list).toString(), tag.name};
                break;
            }
        }
        return tagNames;
    }

    /**
     * Checks the media and the tag, fills the Argument with the caption, tag, user and location,
     * attaches the listener, and starts the share. It then reports the chosen platform to
     * statistics.
     */
    private void doUpload() {
        hideSystemKeyBoard();
        // Each early return clears isShareNow so post can be tapped again.
        if (IsUtils.isNullOrEmpty(mMediaPath)) {
            isShareNow = false;
            Toast.makeText(this, getResources().getString(R.string.no_media), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] tagNames = tagSelected();
        if (tagNames == null) {
            isShareNow = false;
            Toast.makeText(this, R.string.select_tag, Toast.LENGTH_SHORT).show();
            return;
        }
        final String selectedTags = tagNames[0];
        // The timer callback runs on the main thread after this method returns, so the progress
        // dialog appears after doShare has been called below.
        Observable.timer(500, TimeUnit.MICROSECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                uploadProgressDialog = new MDProgressDialog(CarShareActivity.this);
                uploadProgressDialog.setContent(getString(R.string.uploading, 0));
                uploadProgressDialog.setCancelable(false);
                uploadProgressDialog.show();
            }
        });
        argument.setPlatform(platform);
        // getContent ends in a space, so caption "hi" with tag "t" gives the title "hi  #t".
        argument.setTitle(getContent() + " #" + tagNames[1]);
        argument.setContent(getResources().getString(R.string.share_content));
        // The current time in milliseconds serves as the task id.
        argument.setTaskId(System.currentTimeMillis());
        argument.setTag(selectedTags);
        argument.setUserName(YiSnsSdk.getUserManager().getLoginUser().name);

        // Copies the chosen place into the Argument; this covers the POI-search path, which does
        // not touch the Argument itself.
        if (locationModel != null) {
            argument.setLatitude(locationModel.latitude);
            argument.setLongitude(locationModel.longitude);
            argument.setLocationDesc(locationModel.title);
        }
        // Also called again on success.
        filterAndSaveTags();
        shareMediaManager.updateArgument(argument);
        shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
            @Override
            public void onUpload(final int process) {
                // Progress may arrive off the main thread, so the dialog text is set through
                // runOnUiThread.
                runOnUiThread(() -> uploadProgressDialog.setContent(getString(R.string.uploading, process)));
            }

            @Override
            public void onSuccess() {
                Logger.print(TAG, "onSuccess:");
                int tid = R.string.share_community_success;
                isShareNow = false;
                // Shows the success state and then closes the screen through finishShare.
                uploadProgressDialog.changeToSuccessState(tid);
                filterAndSaveTags();
                finishShare();
            }

            @Override
            public void onFailure(int code) {
                Logger.print(TAG, "onFailure:" + code);
                if (uploadProgressDialog != null) {
                    uploadProgressDialog.dismiss();
                }
                isShareNow = false;
                StringBuilder content = new StringBuilder(getResources().getString(R.string.share_community_fail));
                // Codes 1006, 1002, 1005 and 1004 add a detail line under the generic failure
                // text; any other code shows the generic text alone.
                switch (code) {
                    case 1006:
                        content.append("\n").append(getResources().getString(R.string.thumb_load_fail));
                        break;
                    case 1002:
                        content.append("\n").append(getResources().getString(R.string.net_error));
                        break;
                    case 1005:
                        content.append("\n").append(getResources().getString(R.string.server_timeout));
                        break;
                    case 1004:
                        content.append("\n").append(getResources().getString(R.string.server_not_response));

                        break;
                }
                Toast.makeText(CarShareActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
        shareMediaManager.doShare();
        String pName;
        // Maps the platform code to a statistics label; unknown codes fall back to "NONE".
        switch (platform) {
            case 0:
                pName = "NONE";
                break;
            case 7:
                pName = "INSTAGRAM";
                break;
            case 8:
                pName = "LINE";
                break;
            case 2:
                pName = "MOMENTS";
                break;
            case 3:
                pName = "QQ";
                break;
            case 4:
                pName = "WEIBO";
                break;
            case 1:
                pName = "WECHAT";
                break;
            case 6:
                pName = "TWITTER";
                break;
            case 5:
                pName = "FACEBOOK";
                break;
            default:
                pName = "NONE";
        }
        StatisticHelper.onEditSharePlatformSelected(pName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSystemKeyBoard();
        L.d("on pause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("on resume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.d("on start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d("on stop");
    }

    /**
     * Turns each whitespace character into a space and appends one more, so "a\nb" becomes "a b ".
     */
    private String getContent() {
        String ReportContent = mReportEdit.getText().toString();
        ReportContent = ReportContent.replaceAll("\\s", " ") + " ";
        Logger.print(TAG, "ReportContent down:  " + ReportContent);
        return ReportContent;
    }

    /**
     * Runs only when selectedTagList is non-empty. It writes a JSON array to the history_tags
     * preference, and the array holds the first selected tag's id and name.
     */
    private void filterAndSaveTags() {
        if (selectedTagList.size() > 0) {
            String hisTags = PreferenceUtil.getInstance().getString("history_tags");
            Logger.print(TAG, "Pre save history tags : " + hisTags);
            List<TagModel> newHistoryTags = new ArrayList<>();
            List<TagModel> alreadySaveHistoryTags = new ArrayList<>();
            if (!IsUtils.isNullOrEmpty(hisTags)) {
                alreadySaveHistoryTags = JSON.parseArray(hisTags, TagModel.class);
            }
            newHistoryTags.add(new TagModel(selectedTagList.get(0).id, selectedTagList.get(0).name));
            //处理最新点击的tag
            for (TagModel tag : selectedTagList) {
                for (int i = 0; i < newHistoryTags.size(); i++) {
                    if (newHistoryTags.get(i).name.equals(tag.name)) {
                        break;
                    } else {
                        if (i == newHistoryTags.size() - 1) {
                            break;
                        }
                    }
                }
            }
            //处理缓存的标签
            if (alreadySaveHistoryTags.size() > 0) {
                for (TagModel tag : alreadySaveHistoryTags) {
                    for (int i = 0; i < newHistoryTags.size(); i++) {
                        if (newHistoryTags.get(i).name.equals(tag.name)) {
                            break;
                        } else {
                            if (i == newHistoryTags.size() - 1) {
                                break;
                            }
                        }
                    }
                }
            }
            JSONArray object = (JSONArray) JSON.toJSON(newHistoryTags);
            Logger.print(TAG, "New add history tags : " + object.toString());
            PreferenceUtil.getInstance().putString("history_tags", object.toString());
        }
    }

    /**
     * Copies ids from mTagList onto selected tags with equal names, then returns them as a JSON
     * array string, or "" when none are selected.
     */
    private String getTags() {
        for (int i = 0; i < selectedTagList.size(); i++) {
            for (int j = 0; j < mTagList.size(); j++) {
                if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                    Logger.print(TAG, "selected tag id = " + mTagList.get(j).id);
                    selectedTagList.get(i).id = mTagList.get(j).id;
                }
            }
        }
        String tagsJson = "";
        if (selectedTagList.size() > 0) {
            JSONArray object = (JSONArray) JSON.toJSON(selectedTagList);
            Logger.print(TAG, "tags_json:  " + object.toJSONString());
            tagsJson = object.toJSONString();
        }
        return tagsJson;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            // After a successful login the post is retried.
            if (requestCode == RequestCode.REQUEST_CODE_LOGIN) {//login
                doUpload();
            } else if (requestCode == RequestCode.RESULT_CODE_REQUESET_TAG) {//tag select
                // mTagList is replaced with all tags from the selector. Each selected name is
                // inserted as "#name&nbsp;", so tags A and B give "#A&nbsp;#B&nbsp;", rendered in
                // gray.
                mTagList = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_ALL_TAGS");
                List<TagModel> tagModels = (List<TagModel>) data.getSerializableExtra("TAG_SELECT_FUNC_SELECTED_TAGS");
                StringBuffer selectedTags = new StringBuffer();
                if (tagModels != null) {
                    for (TagModel model : tagModels) {
                        selectedTags.append("#" + model.name + space);
                    }
                    Logger.print(TAG, "Selected tags = " + selectedTags.toString());
                    updateEditContent(selectedTags.toString());
                }
            } else if (requestCode == RequestCode.REQUEST_SEACH_LOCATION) {
                // A chosen POI replaces the model's coordinates and title, and the label shows
                // city·title.
                PoiItem poiItem = data.getParcelableExtra("LocationModel");
                if (poiItem != null) {
                    Logger.print(TAG, "poiitem = " + poiItem.toString());
                    if (locationModel == null) {
                        locationModel = new SearchLocationModel();
                    }
                    locationModel.latitude = poiItem.getLatLonPoint().getLatitude();
                    locationModel.longitude = poiItem.getLatLonPoint().getLongitude();
                    locationModel.title = poiItem.getTitle();
                    location.setText(poiItem.getCityName() + "·" + poiItem.getTitle());
                    cancelLocation.setVisibility(View.VISIBLE);
                } else {
                    // Without a POI only the title is cleared; the model's coordinates are kept.
                    locationModel.title = null;
                    location.setText(R.string.addLocation);
                    cancelLocation.setVisibility(View.GONE);
                }
            }
        }
    }

    private void updateEditContent(String bufferTag) {
        // Tags are inserted at the cursor only while the text is under 140 characters. For
        // statistics, &nbsp; and # are stripped from the inserted text.
        if (mReportEdit.getText().toString().length() < 140 && !IsUtils.isNullOrEmpty(bufferTag)) {
            // Inserts at the cursor; Html.fromHtml turns each &nbsp; into a non-breaking space and
            // drops the font markup.
            int index = mReportEdit.getSelectionStart();
            Logger.print(TAG, "updateEditContent Index = " + index);
            Editable editable = mReportEdit.getEditableText();
            editable.insert(index, Html.fromHtml(changeToHtmlString(bufferTag)));
            StatisticHelper.onEditShareHotTagClick(bufferTag.replace(space, " ").replace("#", " ").trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the custom_tags preference and lets ShareMediaManager clean up.
        PreferenceUtil.getInstance().putString("custom_tags", "");
        shareMediaManager.clean();
        // Stops and releases the location client and drops the reference, as startLocate does
        // before creating a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        L.d("back pressed ");
        Logger.print("back is pressed");
        finish();
    }

    /**
     * Holds only the icon resource; the grid shows icons without names.
     */
    private class PlatformItem {
        public int icon;

        public PlatformItem(int name, int icon) {
            this.icon = icon;
        }
    }

    /**
     * Serves platformList to the grid and reuses each cell's PlatformHolder across recycled views.
     */
    private class SharePlatformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Logger.print(TAG, "Platform list size:" + platformList.size());
            return platformList.size();
        }

        @Override
        public Object getItem(int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlatformHolder holder = null;
            if (convertView == null) {
                holder = new PlatformHolder();
                convertView = LayoutInflater.from(CarShareActivity.this).inflate(R.layout.item_grid_platform, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.imgPlatformIcon);
                convertView.setTag(holder);
            } else {
                holder = (PlatformHolder) convertView.getTag();
            }
            holder.icon.setImageResource(platformList.get(position).icon);
            // Cleared first because a recycled view may still be activated from an earlier
            // position.
            holder.icon.setActivated(false);
            if (selectedPlatformPosition == position) {
                holder.icon.setActivated(true);
            }
            return convertView;
        }
    }

    private static class PlatformHolder {
        public ImageView icon;
    }

    /**
     * Binds hotTags to the strip; tapping a tag makes it the only selected one, and taps are
     * throttled to one per 2 seconds.
     */
    private class RelatedTagAdapter extends BaseRecyclerAdapter {

        public RelatedTagAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(BaseRecyclerAdapter.ViewHolder holder, int position) {
            final TagModel tagModel = hotTags.get(position);
            String tagName = tagModel.name;
            // Adds a "#" prefix unless the name already contains one.
            if (tagName != null && tagName.contains("#")) {
                Logger.print("already has #, skip");
            } else {
                tagName = "#" + tagName;
            }
            holder.getTextView(R.id.tagView).setText(tagName);
            holder.getTextView(R.id.tagView).setSelected(tagModel.selected);
            RxUtil.onClick(holder.getTextView(R.id.tagView).getRootView())
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<View>() {
                        @Override
                        public void call(View view) {
                            // Compares by identity, so exactly the tapped object is selected and
                            // every other tag is cleared.
                            for (TagModel tag : hotTags) {
                                if (tag == tagModel) {
                                    tag.selected = true;
                                } else {
                                    tag.selected = false;
                                }
                            }
                            notifyDataSetChanged();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // A null list from parseJsonForTag counts as zero items.
            return hotTags == null ? 0 : hotTags.size();
        }
    }
}
