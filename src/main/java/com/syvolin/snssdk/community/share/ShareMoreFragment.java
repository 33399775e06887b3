/*
 * Shows a dimmed panel with a grid of installed apps that accept an ACTION_SEND intent of the
 * given MIME type, and sends the file or text to the app the user taps. newInstance packs the file
 * path, MIME type and title into arguments. onCreate reads them back and fills three parallel
 * lists (package, icon, label) from the package manager. onCreateView binds those lists to the
 * grid through ShareAdapter. A tap sends either a text intent with the title and path or a stream
 * intent with the file, limited to the tapped package.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.DimPanelFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMoreFragment extends DimPanelFragment implements View.OnClickListener{
    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_share_more;
    }

    /**
     * Argument keys shared by newInstance and onCreate; both must use the same keys or the values
     * read back come out null.
     */
    private static final String FILE_PATH = "file_path";
    private static final String FILE_TYPE = "file_type";
    private static final String URL_TITLE = "url_title";

    private String filePath;
    private String fileType;
    private String urlTitle;

    private OnFragmentInteractionListener mListener;

    private GridView gridView;
    private PackageManager pm;
    private Context context;
    /**
     * Parallel lists indexed by grid position: entry i of each describes the same app, so they
     * must always grow together.
     */
    private List<String> sharePlatforms = new ArrayList<>();
    private List<String> sharePlatformNames = new ArrayList<>();
    private List<Drawable> sharePlatformImages = new ArrayList<>();
    private ShareAdapter shareAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView)view.findViewById(R.id.gridView);
        shareAdapter = new ShareAdapter(getActivity());
        gridView.setAdapter(shareAdapter);
        // Sets the grid height to two thirds of the display height, multiplying before dividing in
        // integer math: a 1920-pixel display gives 1920 * 2 / 3 = 1280.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 / 3));
        return view;
    }

    /**
     * param1 is the file path and param2 the MIME type, used both to query apps and on the
     * outgoing intent. param3 is the title; a non-empty title makes a tap share text instead of a
     * file.
     */
    public static ShareMoreFragment newInstance(String param1, String param2, String param3) {
        ShareMoreFragment fragment = new ShareMoreFragment();
        Bundle args = new Bundle();
        args.putString(FILE_PATH, param1);
        args.putString(FILE_TYPE, param2);
        args.putString(URL_TITLE, param3);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareMoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString(FILE_PATH);
            fileType = getArguments().getString(FILE_TYPE);
            urlTitle = getArguments().getString(URL_TITLE);
        }

        // Needs the fragment to be attached, since getActivity() supplies the package manager used
        // here and by getAppIcon and getAppName.
        pm = getActivity().getPackageManager();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(fileType);
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

        // One package can expose several send activities, so duplicates are skipped by package
        // name. For China users, packages whose names contain any of the listed substrings are
        // left out as well.
        for (ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            if(YiSnsSdk.getUserManager().isChinaUser()){
            if (packageName.contains("sina")|| packageName.contains("com.xiaomi.channel") || packageName.contains("com.qzone") || packageName.contains("tencent") || sharePlatforms.contains(packageName)) {
                continue;
            }
            } else if (sharePlatforms.contains(packageName)) {
                continue;
            }
            // Both lookups run before any list is touched, so a package whose icon or label lookup
            // throws is dropped from all three lists and they stay the same length.
            try{
                Drawable icon = getAppIcon(packageName);
                String name = getAppName(packageName);
                sharePlatforms.add(packageName);
                sharePlatformImages.add(icon);
                sharePlatformNames.add(name);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Caches the logo button and label of one recycled grid cell so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        public Button packageLogo;
        public TextView packageName;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Throws PackageManager.NameNotFoundException when the package is not installed; onCreate
     * catches it and skips that app.
     */
    public Drawable getAppIcon(String packname) throws Exception{
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        Drawable logo = info.loadIcon(pm);
        return logo;
    }

    public String getAppName(String packname)throws Exception{
        ApplicationInfo info = pm.getApplicationInfo(packname, 0);
        return info.loadLabel(pm).toString();
    }



    private class ShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public ShareAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Any of the three lists gives the count, because onCreate keeps them equal in length.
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.sns_item_share_grid, parent, false);
                holder.packageLogo = (Button)convertView.findViewById(R.id.packageLogo);
                holder.packageName = (TextView)convertView.findViewById(R.id.packageName);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            Drawable info = sharePlatformImages.get(position);
            holder.packageLogo.setBackground(info);
            // Set again on every bind so a recycled cell shares to the app at its current
            // position, not to the one it first showed.
            holder.packageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null and empty titles both fall through to the file share.
                    if(urlTitle != null && !urlTitle.equals("")){
                        doSystemVideoUrl(fileType,sharePlatforms.get(position),filePath);
                    }else{
                        doSystemShareImage(fileType,sharePlatforms.get(position),filePath);
                    }

                }
            });

            holder.packageName.setText(sharePlatformNames.get(position));
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * setPackage limits the chooser to the tapped app; the file is attached as EXTRA_STREAM with a
     * file URI.
     */
    private void doSystemShareImage(String fileType, String packageName, String filePath){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(fileType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        shareIntent.setPackage(packageName);
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }

    /**
     * Receives filePath as url. The text is the title, a newline and that value: title "Clip" and
     * path "/a/b.mp4" give "Clip\n/a/b.mp4".
     */
    private void doSystemVideoUrl(String fileType, String packageName, String url){

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(fileType);
        shareIntent.putExtra(Intent.EXTRA_TEXT, urlTitle + "\n" + url.toString());
        shareIntent.setPackage(packageName);
        Intent chooserIntent = Intent.createChooser(shareIntent, "");
        startActivity(chooserIntent);
    }


}
