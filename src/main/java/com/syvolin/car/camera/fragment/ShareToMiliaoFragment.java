/*
 * Shows a bottom share panel with three targets and sends the share through the com.xiaomi.channel
 * share SDK. onCreate reads the title, share URL, text and image path from the arguments.
 * onCreateView wires each target row to doMiShare with its bit flag and plays a combined fade and
 * slide-in animation. doMiShare builds the message on an AsyncTask background thread, maps the
 * flag to an SDK target code, sends the request, and dismisses the panel in onPostExecute.
 */
package com.syvolin.car.camera.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.channel.sdk.MLShareApiFactory;
import com.xiaomi.channel.sdk.MLShareMessage;
import com.xiaomi.channel.sdk.MLShareReq;
import com.syvolin.car.camera.R;

public class ShareToMiliaoFragment  extends DimPanelFragment {

    /**
     * Distinct bits (128, 64, 32) tested with a mask in doInBackground; if several were set,
     * PERSON would win, then UNION, then BROADCAST.
     */
    public final static int PERSON = 1<<7;
    public final static int UNION = 1<<6;
    public final static  int BROADCAST = 1<<5;
    private Button mibtn;
    private String mPlayUrl;
    private String title;
    private String content;
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here; all four share values come from the Bundle the
        // caller attached.
        title=getArguments().getString("title");
        mPlayUrl=getArguments().getString("shareUrl");
        content=getArguments().getString("content");
        imagePath=getArguments().getString("imageurl");

    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // The application context is used both to inflate the panel and to load the two animations
        // below.
        Context context = getActivity().getApplicationContext();
        final View view = View.inflate(context, R.layout.share_popup_menu, null);
        LinearLayout llperson = (LinearLayout) view.findViewById(R.id.person);
        LinearLayout llunion = (LinearLayout) view.findViewById(R.id.union);
        LinearLayout llbroadcast = (LinearLayout) view.findViewById(R.id.boardcast);

        llperson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMiShare(PERSON);
            }
        });
        llunion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMiShare(UNION);
            }
        });
        llbroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMiShare(BROADCAST);
            }
        });


        // With false, each animation keeps its own interpolator; the fade and the bottom push run
        // together on the whole panel.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_in));
        animationSet.addAnimation(AnimationUtils.loadAnimation(context,R.anim.push_bottom_in));
        view.startAnimation(animationSet);
        return view;
    }

    private void doMiShare(int topic) {

        // Held in a final local so the anonymous task can reach it from its background thread.
        final Context activity = getActivity();
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onCancelled(Void result) {
                super.onCancelled(result);
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The panel stays up until the request has been sent; the onCancelled overrides do
                // not dismiss it.
                dismiss();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Void doInBackground(Integer... params) {
                MLShareMessage message = new MLShareMessage();
                message.title = title;
                // The activity is captured on the main thread when the share is requested.
                MLShareApiFactory api = new MLShareApiFactory(activity);
                api.setPackageNameAndAppName(activity.getApplicationContext().
                        getPackageName(),getApplicationName(activity));
                message.text = content;
                // Remote images go in imgUrl, and local files only when they sit under external
                // storage /tmp/; a path anywhere else sets neither field, so the message is sent
                // without an image.
                if (imagePath.startsWith("http")) {
                    message.imgUrl = imagePath;
                } else if (imagePath.startsWith(Environment.getExternalStorageDirectory() + "/tmp/")) {
                    message.imgPath = imagePath;
                }
                message.url = mPlayUrl;
                int shareTarget = 0;

                // Example: tapping the union row passes 64; 64 & 128 is 0 and 64 & 64 is nonzero,
                // so shareTarget becomes 100202. If no flag matches, it stays 0.
                if ((params[0] & PERSON) != 0) {
                    shareTarget = 100200;
                } else if ((params[0] & UNION) != 0) {
                    shareTarget = 100202;
                } else if ((params[0] & BROADCAST) != 0) {
                    shareTarget = 100201;
                }
                MLShareReq req = new MLShareReq(message, shareTarget);
                req.setShareSubType(110100);
                try {
                    // A RemoteException is printed and swallowed, so onPostExecute still runs and
                    // the panel is dismissed.
                    api.sendReq(req, false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                return null;
            }

            // Reads the label the package manager holds for this app; it is passed to the SDK
            // together with the package name.
            public  String getApplicationName(Context c) {
                PackageManager packageManager = null;
                ApplicationInfo applicationInfo = null;
                try {
                    packageManager = c.getApplicationContext().getPackageManager();
                    applicationInfo = packageManager.getApplicationInfo(c.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    applicationInfo = null;
                }
                String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
                return applicationName;
            }

        };
        // The topic flag arrives in doInBackground as params[0].
        task.execute(topic);
    }
}
