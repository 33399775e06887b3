/*
 * Supplies the four pages of an installation guide shown in a ViewPager dialog. Each page is a
 * centred guide image; the last page also carries a video-guide label, and tapping anywhere on it
 * closes the dialog and tries to open the guide video. Opening the video checks the network in
 * steps. With no connection a toast is shown. A connection without internet asks
 * NetWorkSwitchHelper to switch networks first. On mobile data the user confirms data use before
 * an ACTION_VIEW intent starts a player on the video URL.
 */
package com.syvolin.car.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.car.camera.fragment.ViewPagerDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;

public class InstallInstructionDialogAdapter extends PagerAdapter {

    /**
     * One drawable per page; its length has to stay equal to the 4 returned by getCount, since
     * instantiateItem indexes it by position.
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.install_course1, R.drawable.install_course2,
            R.drawable.install_course3, R.drawable.install_course4};

    private ViewPagerDialogFragment fragment = null;
    private Context context = null;

    public InstallInstructionDialogAdapter(ViewPagerDialogFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the very view added to the container, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem returned, which for the last page is the wrapping
        // LinearLayout.
        container.removeView( (View) object );
    } 


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(GUIDE_IMAGES[position]);

        View rv = imageView;

        // Pages 0 to 2 and any other position fall through to the plain image case; only position
        // 3 gets the wrapper.
        switch (position) {
            case 0:
            case 1:
            case 2:
            default:
                container.addView(imageView);
                break;
            case 3:
                /****
                 * 在第四页加入跳转播放微视频按钮
                 ****/
                LinearLayout linear = new LinearLayout(context);
                linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setGravity(Gravity.CENTER);
                // From here rv is the wrapper, so the wrapper, not the bare image, is added,
                // returned and later removed.
                rv = linear;

                LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 108 dp bottom margin is converted to pixels to keep the image and the label
                // apart.
                ivLp.setMargins(0, 0, 0, ScreenUtil.dip2px(108));
                imageView.setLayoutParams(ivLp);

                TextView tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tv.setBackgroundResource(R.drawable.ic_we_chat_btn);
                tv.setText(R.string.video_guide);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);

                // The listener sits on the whole wrapper, so a tap on either the image or the
                // label starts the video flow; the dialog is dismissed before the network checks
                // run.
                linear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        fragment.getDialog().dismiss();

                        gotoWebView();
                    }
                });

                linear.addView(imageView);
                linear.addView(tv);
                container.addView(rv);
                break;
        }
        return rv;
    }

    private void gotoWebView() {
        NetWorkSwitchHelper netWorkSwitchHelper = new NetWorkSwitchHelper(context);
            // With no network at all the flow ends here with a toast, and no switch is attempted.
            if(!WifiHelper.getInstance().isNetWorkConnected()) {
                Toast.makeText(context, R.string.disconnected_network, Toast.LENGTH_SHORT).show();
            } else {
                final String install_url;
                // isCn chooses between two hosted copies of the guide video.
                if(URLHttpClient.isCn){
                    install_url = "http://cdn.fds-ssl.api.xiaomi.com/carcamera/carcam/1452261068831_17.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1767880270947&Signature=YOUR_SIGNATURE";
                }else{
                    install_url = "http://awsusor0-cdn.fds-ssl.api.xiaomi.com/carcamera/carcam/1457431905967_26.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1772964707098&Signature=YOUR_SIGNATURE";
                }
                // Connected but without internet access: try switching networks and play only if
                // the switch succeeds; start and cancel do nothing.
                if(WifiHelper.getInstance().isInternetConnected()) {
                    playVideoWebView(R.string.install_direction, install_url);
                } else {
                    netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                        @Override
                        public void onSwitchNetworkStart() {
                        }

                        @Override
                        public void onSwitchNetworkSuccess() {
                            playVideoWebView(R.string.install_direction, install_url);
                        }

                        @Override
                        public void onSwitchNetworkFail() {
                            Toast.makeText(context, R.string.switch_wifi_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSwitchNetworkCancel() {
                        }
                    });
                }
            }
    }

    /**
     * 用外部播放器播放微视频, 移动网络下先提示流量
     */
    private void playVideoWebView(int titleRes, final String install_url) {
        // ACTION_VIEW with an explicit video/mp4 type lets the system choose a video player for
        // the URL.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(install_url), "video/mp4");
        // On mobile data the player starts only after the right (OK) button; the left button just
        // closes the prompt. context has to be a FragmentActivity to supply the dialog's
        // FragmentManager.
        if(WifiHelper.getInstance().isMobileConnected()) {
            SimpleDialogFragment.newInstance()
                    .setMessage(context.getString(R.string.prompt_dataflow_message))
                    .setLeftButtonText(context.getString(R.string.cancel))
                    .setRightButtonText(context.getString(R.string.ok))
                    .setDialogClickListener(new SimpleDialogClickListener() {
                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialogFragment) {
                            context.startActivity(intent);
                        }
                    })
                    .show(((FragmentActivity) context).getSupportFragmentManager());
        } else {
            context.startActivity(intent);
        }
    }
}
