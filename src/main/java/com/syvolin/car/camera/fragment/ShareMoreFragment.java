/*
 * Shows a grid of the other installed apps that accept an ACTION_SEND of the given MIME type, and
 * sends the content straight to the app that is tapped. onCreate resolves the candidates once and
 * fills three parallel lists (package, label, icon), which the inner ShareAdapter reads by
 * position. A tap shares filePath as a file stream when urlTitle is empty, or as text made of the
 * title and filePath otherwise.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener {

    /**
     * Parallel lists: entry i of each one describes the same app, and onCreate always grows all
     * three together, so they keep equal length.
     */
    private List<String> sharePlatforms = new ArrayList<>();
    private List<String> sharePlatformNames = new ArrayList<>();
    private List<Drawable> sharePlatformImages = new ArrayList<>();
    /**
     * Set in onCreate before the candidate loop; getAppIcon and getAppName depend on it.
     */
    private PackageManager pm;
    private GridView gridView;
    private String filePath;
    private String fileType;
    /**
     * Selects the share mode: null or empty means a stream share of filePath, and anything else
     * means a text share.
     */
    private String urlTitle;
    public static final String SHARE_IMAGE = "image/jpeg";
    public static final String SHARE_VIDEO = "video/mp4";
    public static final String SHARE_TEXT = "text/plain";
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";
    private ShareAdapter shareAdapter;
    private Context context;
    private OnFragmentInteractionListener mListener;


    public ShareMoreFragment() {

    }

    /**
     * param1 is stored as the file path (or the URL in text mode), type as the MIME type and title
     * as urlTitle.
     */
    public static ShareMoreFragment newInstance(String param1, String type, String title) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, param1);
        args.putString(FILE_TYPE, type);
        args.putString(URL_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }
        // Builds the fallback list of apps accepting this MIME type. Packages already offered in
        // ShareDialogFragment (sina, tencent, twitter, facebook, syvolin) are excluded, and so is
        // nfc.
        pm = getActivity().getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(fileType);
        // An app can expose several share activities, so one package may appear more than once
        // here; the contains checks on sharePlatforms keep one cell per package.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.contains("sina") && !packageName.contains("tencent") && !sharePlatforms.contains(packageName)) {
                if (!packageName.contains("twitter") && !packageName.contains("facebook")
                        && !packageName.contains("syvolin") && !packageName.contains("nfc")
                        && !sharePlatforms.contains(packageName)) {
                    // Both lookups run before any add, so a package whose icon or label lookup
                    // fails is skipped entirely and the three lists stay aligned.
                    try {
                        Drawable icon = getAppIcon(packageName);
                        String name = getAppName(packageName);
                        sharePlatforms.add(packageName);
                        sharePlatformImages.add(icon);
                        sharePlatformNames.add(name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_share_more;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gridView);
        shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // The grid height is two thirds of the default display height, for example 1280 px on a
        // 1920 px tall display.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3));
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("newConfig======>" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }


    /**
     * Forwards to the listener only when one has been set; otherwise it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Throws when the package is not installed; the caller in onCreate catches this and skips the
     * package.
     */
    @SuppressWarnings("unused")
    public Drawable getAppIcon(String packname) throws Exception {
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        Drawable logo = info.loadIcon(pm);
        return logo;
    }

    @SuppressWarnings("unused")
    public String getAppName(String packname) throws Exception {
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        return info.loadLabel(pm).toString();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void doSystemShareImage(String type, String packageName, String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        shareIntent.setPackage(packageName);
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }

    /**
     * The text is urlTitle, a newline and then the URL, so a title T and a URL U arrive as "T\nU".
     */
    private void doSystemVideoUrl(String type, String packageName, String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlTitle + "\n" + url.toString());
        shareIntent.setPackage(packageName);
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }


    private class ShareAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ShareAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Counts from the icon list, which works because the three lists always have equal length.
         */
        @Override
        public int getCount() {
            return sharePlatformImages.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled views keep their ViewHolder in the tag, so findViewById runs only for fresh
            // cells.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_share_grid, parent,
                        false);
                holder.packageLogo = (Button) convertView
                        .findViewById(R.id.packageLogo);
                holder.packageName = (TextView) convertView
                        .findViewById(R.id.packageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Drawable info = sharePlatformImages.get(position);
            holder.packageLogo.setBackground(info);
            // The listener is replaced on every bind, so a recycled cell shares to the app now at
            // this position and not to the one it showed before.
            holder.packageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urlTitle == null || urlTitle.equals("")) {//share picture
                        doSystemShareImage(fileType, sharePlatforms.get(position), filePath);
                    } else {
                        doSystemVideoUrl(fileType, sharePlatforms.get(position), filePath);
                    }

                }
            });


            holder.packageName.setText(sharePlatformNames.get(position));

            return convertView;
        }
    }

    /**
     * Caches the two child views of one grid cell.
     */
    class ViewHolder {
        public Button packageLogo;
        public TextView packageName;
    }


}
