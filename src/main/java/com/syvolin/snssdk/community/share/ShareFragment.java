/*
 * Shows a dimmed panel with a grid of share targets for a local media item and starts a share when
 * a tile is tapped. onCreate copies the LocalMediaInfo argument into fields, picks the China or
 * abroad target list, and builds an Argument and a ShareMediaManager. onCreateView binds the grid
 * to an adapter over that list. onItemClick turns the tapped position into a platform code and
 * either hands it to the manager or, for the last tile, opens ShareMoreFragment with an
 * intent-style payload.
 */
package com.syvolin.snssdk.community.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的fragment
 */
public class ShareFragment extends DimPanelFragment implements AdapterView.OnItemClickListener
{
    public static final String TAG = ShareFragment.class.getName();
    public CustomGridView gridSharePlatformListView;
    private SharePlatformAdapter sharePlatformAdapter;
    /**
     * Filled once in onCreate; the adapter reads it directly, so its order decides what each grid
     * position means.
     */
    private List<PlatformItem> platformList = new ArrayList<PlatformItem>();
    private Argument argument;
    /**
     * Assigned only here; doShareMore uses it to pick a text/plain payload.
     */
    private int origin = 1;
    /**
     * Platform code as read by ShareMediaManager.initPlatform, where 1 to 8 each select a
     * SharePlatform subclass; 0 is stored before the more option opens.
     */
    private int platform = 0;
    private ShareMediaManager shareMediaManager;
    /**
     * 2 and 1 pick the image or the video ShareInfoBuilder in ShareMediaManager, and they also
     * change the abroad tile list.
     */
    private int mMediaType = 2;//默认给图片
    private String mMediaPath = "";

    private String title;
    private String content;
    private String userName;
    private String thumb;


    @Override
    protected int inflateLayout () {
        return R.layout.sns_fragment_share;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.print(TAG, "onCreate");

        // getArguments is dereferenced without a check, so it must be non-null. A missing info
        // entry keeps the defaults: image type and empty path.
        LocalMediaInfo info = (LocalMediaInfo)getArguments().getSerializable("info");
        if (info != null)
        {
            this.title = info.title;
            this.thumb=info.thumb;
            this.content = info.content;
            this.userName = info.name;
            mMediaPath = info.filePath;
            // Source type 0 maps to media type 1; every other value keeps the image default 2.
            if (info.type == 0)
            {
                mMediaType = 1;
            }

        }

        // 平台列表须与 onItemClick 中的位置映射一致
        if(YiSnsSdk.getUserManager().isChinaUser()) {
            loadChinaPlatforms();
        } else {
            // This call comes after mMediaType is set because loadAbroadPlatforms adds the
            // Instagram tile only for type 2.
            loadAbroadPlatforms();
        }

        sharePlatformAdapter = new SharePlatformAdapter();

        argument = new Argument(mMediaPath, mMediaType, thumb, origin);

        argument.setContent(content);
        argument.setUserName(userName);
        // The title passed on is the fixed share_content string, not the media title read above.
        argument.setTitle(getResources().getString(R.string.share_content));

        // The manager registers itself with EventBus here; onDestroy undoes that through clean.
        shareMediaManager = new ShareMediaManager(getActivity(), argument);
    }

    @Override
    public View onCreateView (LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Logger.print(TAG, "onCreateView");
        View contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        gridSharePlatformListView = (CustomGridView)contentView.findViewById(R.id.gridSharePlatformList);
        // sharePlatformAdapter is created in onCreate, which runs before onCreateView, so it is
        // set by this point.
        gridSharePlatformListView.setAdapter(sharePlatformAdapter);
        gridSharePlatformListView.setOnItemClickListener(this);
        return contentView;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int postion, long id) {
        // The user region is read again here rather than remembered, so it must give the same
        // answer as in onCreate for positions to line up. Example: a China user tapping position
        // 4, the Twitter tile, gets code 6, which initPlatform maps to TwitterSharePlatform.
        if(YiSnsSdk.getUserManager().isChinaUser()) {
            switch (postion) {
                case 0:
                    platform = 1;
                    break;
                case 1:
                    platform = 2;
                    break;
                case 2:
                    platform = 3;
                    break;
                case 3:
                    platform = 4;
                    break;
                case 4:
                    platform = 6;
                    break;
                case 5:
                    platform = 5;
                    break;
                case 6:
                    platform = 0;
                    doShareMore();
                    return;
            }
        } else if(mMediaType == 1) {
            // Abroad with video there is no Instagram tile, so Facebook sits at position 0.
            switch (postion) {
                case 0:
                    platform = 5;
                    break;
                case 1:
                    platform = 6;
                    break;
                case 2:
                    platform = 8;
                    break;
                case 3:
                    platform = 0;
                    doShareMore();
                    return;
            }
        } else {
            // Abroad with an image, Instagram takes position 0 and pushes the rest one slot down,
            // so Line is at position 3 (code 8) instead of 2.
            switch (postion) {
                case 0:
                    platform = 7;
                    break;
                case 1:
                    platform = 5;
                    break;
                case 2:
                    platform = 6;
                    break;
                case 3:
                    platform = 8;
                    break;
                case 4:
                    platform = 0;
                    doShareMore();
                    return;
            }
        }
        // A position outside every table falls through to here and shares with whatever platform
        // code was stored last.
        doShare();

    }

    private void doShare () {

        // updateArgument makes the manager build a new SharePlatform for this code. The listener
        // is set afterwards so the new platform receives it; doing these in the other order would
        // leave the platform without a listener.
        argument.setPlatform(platform);
        shareMediaManager.updateArgument(argument);
        shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
            @Override
            public void onUpload(int progress) {
            }

            @Override
            public void onSuccess() {
                Logger.print(TAG, "onSuccess: " + platform);


                // The state-loss variant avoids the exception that dismiss throws when success
                // arrives after the activity has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(int error) {
                Logger.print(TAG, "onFailure:" + error);

                // The application context does not depend on this fragment still being attached
                // when the failure arrives.
                Toast.makeText(YiSnsSdk.getAppContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
            }
        });

        shareMediaManager.doShare();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        Logger.print(TAG, "destroy");
        // Without this, the manager would stay registered on the default EventBus and keep
        // receiving ShareInfo events after the panel is gone.
        shareMediaManager.clean();
    }

    /**
     * Holds a string resource id and a drawable resource id, not text or bitmaps.
     */
    private class PlatformItem {

        public int name;
        public int icon;

        public PlatformItem(int name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    private static class PlatformHolder {
        public ImageView icon;
        public TextView name;
    }

    private class SharePlatformAdapter extends BaseAdapter {

        @Override
        public int getCount () {
            Logger.print(TAG, "Platform list size:" + platformList.size());
            return platformList.size();
        }

        @Override
        public Object getItem (int position) {
            return platformList.get(position);
        }

        @Override
        public long getItemId (int position) {
            // Ids are not used; clicks are resolved by position alone.
            return 0;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            PlatformHolder holder;
            // Rows are inflated once and then reused; the holder kept in the tag saves the two
            // findViewById calls on reuse.
            if(convertView==null){
                holder = new PlatformHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_item, null);
                holder.icon =  (ImageView) convertView.findViewById(R.id.ivLogo);
                holder.name = (TextView) convertView.findViewById(R.id.tvLogo);
                convertView.setTag(holder);
            }
            else{
                holder = (PlatformHolder) convertView.getTag();
            }

            holder.icon.setImageResource(platformList.get(position).icon);
            holder.name.setText(platformList.get(position).name);
            return convertView;
        }
    }

    private void doShareMore () {
        String text = "";
        String file_path = mMediaPath;
        String mime_type = "";

        if (origin == 1) {
            text = content + "\n" + getActivity().getResources().getString(R.string.share_content) + "\n";
            mime_type = "text/plain";
        } else if (mMediaType == 1) {
            mime_type = "video/mp4";
        } else {
            mime_type = "image/*";
        }

        StatisticHelper.onShareMore();

        ShareMoreFragment.newInstance(file_path, mime_type, text).show(getActivity());
    }

    private void loadChinaPlatforms() {
        // The list is cleared first so a repeated call does not duplicate tiles.
        platformList.clear();
        platformList.add(new PlatformItem(R.string.wechat, R.drawable.ic_wechat));
        platformList.add(new PlatformItem(R.string.wechatmoments, R.drawable.ic_wechat_moment));
        platformList.add(new PlatformItem(R.string.qq, R.drawable.ic_qq));
        platformList.add(new PlatformItem(R.string.sinaweibo, R.drawable.ic_sina));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.ic_twitter));
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.ic_facebook));
        // More must stay last, at index 6, which onItemClick sends to doShareMore.
        platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.share_bar_more));
    }

    private void loadAbroadPlatforms() {
        platformList.clear();
        // Instagram is offered only for images, which shifts every later index by one.
        if(mMediaType == 2) {
            platformList.add(new PlatformItem(R.string.instagram, R.drawable.icon_instagram_share));
        }
        platformList.add(new PlatformItem(R.string.facebook, R.drawable.icon_facebook_share));
        platformList.add(new PlatformItem(R.string.twitter, R.drawable.icon_twitter_share));
        platformList.add(new PlatformItem(R.string.line, R.drawable.icon_line_share));
        platformList.add(new PlatformItem(R.string.sns_home_more, R.drawable.icon_more_share));
    }
}
