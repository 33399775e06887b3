/*
 * Shows a user's profile (avatar, verification badge, signature, fan and follow counts) and sends
 * taps to account settings, a fullscreen image, fan or follow lists, or login. onCreate reads the
 * optional nickname flag, initView inflates and binds the layout, and onActivityCreated runs
 * setUpView. setUpView reads the owner id from the host activity, decides whether this is the
 * user's own page, sets up the follow sections and asks the presenter for data. The presenter's
 * success callback reaches bindUserData, which fills the views, refreshes the menu, checks the
 * live permission and posts a load event. Between attach and detach the fragment listens on
 * EventBus, and follow events there adjust the shown follow count.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户信息页面
 */
public class UserProfileFragment extends BasePresentFragment<UserProfileContract.UserProfilePresenter>
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener,Constants {

    /**
     * Each bound field must match a view of that id and type in sns_fragment_user_profile; all are
     * filled when initView binds the layout.
     */
    @BindView(R.id.head_img)
    CircleImageView mHeadShow;
    @BindView(R.id.classify)
    RecyclerView classifyView;
    @BindView(R.id.v)
    ImageView vIcon;
    @BindView(R.id.sign)
    TextView mUserSign;
    @BindView(R.id.follow_count)
    TextView mFollower;
    @BindView(R.id.attention_count)
    TextView mAttention;
    @BindView(R.id.fans_label)
    TextView fansLabel;
    @BindView(R.id.follow_label)
    TextView followLabel;
    @BindView(R.id.login_layout)
    LinearLayout head_layout;
    @BindView(R.id.follow_layout)
    LinearLayout llFollowLayout;
    @BindView(R.id.atten_layout)
    LinearLayout llAttenLayout;
    @BindView(R.id.nick_name)
    TextView tvNickName;

    private LinearLayoutManager classifyManager;

    /**
     * Becomes true when the first profile result reaches bindUserData.
     */
    private boolean initialed;
    private UserInfoModel mUserInfoModel;
    /**
     * True when the intent's id equals the logged-in user's id; it decides the star icon and what
     * the avatar and follow taps open.
     */
    private boolean isMyselfPage;
    /**
     * Read from the activity intent's "CommunityModel" extra; if that extra is absent it is null,
     * isMyselfPage is false and the presenter skips the request.
     */
    private String userId;
    /**
     * Set from the model on each load, then moved by one for each UpdateFollowCount event.
     */
    private int followCount;
    /**
     * Sent as the USER_TYPE extra so the fans-or-follows page can tell the fans tap from the
     * follows tap.
     */
    private String fans = "FANS";
    private String follows = "FOLLOWS";
    /**
     * Avatar URL from the latest load, passed to the fullscreen viewer; null until data arrives.
     */
    String imgUrl;
    /**
     * When true, bindUserData skips posting UserProfileLoadEvent.
     */
    private boolean refreshData;
    /**
     * Argument key read in onCreate to decide whether the nickname view is shown.
     */
    public static final String SHOW_NICK_NAME = "showNickName";
    private boolean showNickName = false;//是否显示名称
    private boolean canLive;//是否拥有直播功能权限

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // Successful loads go to bindUserData; failures fall through to BaseUserProfileView's own
        // handling.
        return new UserProfilePresenter(new BaseUserProfileView() {
            @Override
            public void onGetUserDataSuccess(UserInfoModel userInfoModel) {
                bindUserData(userInfoModel);
            }

            @Override
            public void onGetUserDataFailure() {
                super.onGetUserDataFailure();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the nickname stays hidden.
        if (getArguments() != null) {
            showNickName = getArguments().getBoolean(SHOW_NICK_NAME,false);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_fragment_user_profile, container, false);
        // Binding here fills every @BindView field, so the views can be used from
        // onActivityCreated onward.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup waits for this callback because it reads the host activity's intent and finds
        // views through the activity.
        setUpView();
    }

    private void setUpView() {
        classifyManager = new LinearLayoutManager(getActivity());
        // The classify list scrolls sideways; fixed size lets RecyclerView skip relayout when
        // adapter contents change.
        classifyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyView.setLayoutManager(classifyManager);

        classifyView.setItemAnimator(new DefaultItemAnimator());
        classifyView.setHasFixedSize(true);

        if (showNickName) {
            tvNickName.setVisibility(View.VISIBLE);
        }
        userId = getActivity().getIntent().getStringExtra("CommunityModel");
        // The empty-string prefix turns the logged-in id into text: id 42 becomes "42" and matches
        // a "42" extra, while a null extra never matches.
        isMyselfPage = ("" + YiSnsSdk.getUserManager().getLoginUser().userId).equals(userId);

        if (isMyselfPage) {
            Drawable drawable = getResources().getDrawable(R.drawable.star);
            // setCompoundDrawables draws with the bounds it is given, so they are first set to the
            // drawable's minimum size; without them the star would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            followLabel.setCompoundDrawables(drawable, null, null, null);
            followLabel.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));
        }

        // These listeners are set on views found through the activity, using the same ids as
        // llFollowLayout and llAttenLayout.
        getActivity().findViewById(R.id.follow_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.atten_layout).setOnClickListener(this);
        //关注相关功能
        if (YiSnsSdk.getConfig().enableFollow) {
            // Both follow sections are shown or hidden together by the SDK's enableFollow flag;
            // GONE also frees their space.
            llFollowLayout.setVisibility(View.VISIBLE);
            llAttenLayout.setVisibility(View.VISIBLE);
        } else {
            llFollowLayout.setVisibility(View.GONE);
            llAttenLayout.setVisibility(View.GONE);
        }
        mHeadShow.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        // Requested last so that every view and listener is ready when the result binds; if the
        // presenter skips the request, the layout defaults stay.
        getPresenter().getUserData(userId, isMyselfPage);
    }

    private void bindUserData(UserInfoModel userInfo) {
        // The model and flag are stored before the try block, so they are kept even if filling a
        // view fails.
        mUserInfoModel = userInfo;
        initialed = true;
        try {
            int vIcon;
            imgUrl = userInfo.realmGet$icon();
            String userName = userInfo.realmGet$name();
            String sign = userInfo.realmGet$sign();
            userInfo.realmGet$nation();
            userInfo.realmGet$gender();
            vIcon = userInfo.realmGet$isV();
            // isV chooses the badge: 2 shows the blue badge, any other positive value the standard
            // one, and zero or below hides it.
            if (vIcon > 0) {
                this.vIcon.setVisibility(View.VISIBLE);
                if (vIcon == 2) {
                    this.vIcon.setImageResource(R.drawable.v_persional_blue);
                } else {
                    this.vIcon.setImageResource(R.drawable.v_personal);
                }
            } else {
                this.vIcon.setVisibility(View.GONE);
            }
            YiImageLoader.loadYiImage(getActivity(), imgUrl, mHeadShow, R.drawable.head_default);
            tvNickName.setText(userName);
            // An empty signature or the literal text "null" is replaced by the default sign words.
            mUserSign.setText(TextUtils.isEmpty(sign) || sign.equals("null") ? getResources().getString(R.string.sign_words_default) : sign);
            //粉丝
            mFollower.setText("" + userInfo.realmGet$fans());
            fansLabel.setText(StringUtils.pluralityWords("" + userInfo.realmGet$fans(), getResources().getString(R.string.fans), false));

            //关注
            followCount = userInfo.realmGet$follows();
            mAttention.setText("" + followCount);
            followLabel.setText(StringUtils.pluralityWords("" + followCount, getResources().getString(R.string.attention), false));

            //刷新选项菜单
            getActivity().invalidateOptionsMenu();

            //显示可以直播
            showLive(userInfo );

            // With refreshData false, every successful load posts the event to other subscribers.
            if (!refreshData)
                EventBus.getDefault().post(new UserProfileLoadEvent(userInfo));
        } catch (Exception e) {
            // Any exception while filling the views is printed and swallowed, so views set before
            // it keep their new values.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void showLive(UserInfoModel userInfoModel) {

        // funs is scanned only when the fan count is not -1 and the list exists; the first
        // "user.live" entry grants live and ends the loop.
        if (userInfoModel.realmGet$fans() != -1 && userInfoModel.funs != null) {
            for (String fun: userInfoModel.funs ) {
                if ("user.live".equals(fun)) {
                    canLive = true;
                    break;
                }
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here and unregistration in onDetach keep the two @Subscribe handlers active
        // only while attached; the pair must stay balanced, because EventBus throws on a second
        // register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            doShare();
        }
        // Returns true for every item, so any click counts as handled, including items other than
        // share.
        return true;
    }

    private void doShare() {
        // Sharing here only records the statistics event.
        StatisticHelper.onShareH5("profile_share");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.head_img) {//头像：自己跳转设置，他人查看大图
            if (isMyselfPage) {
                // On the user's own page, a logged-in user goes to account settings with a result
                // expected under UPDATE_CODE; a logged-out user is sent to login.
                if (isLogin()) {
                    Intent intent = new Intent("action.PAGE_ACCOUNT_SETTING");
                    SnsRouter.with(getActivity()).startActivityForResult(intent, RequestCode.UPDATE_CODE);
                } else {
                    Login();
                }
            } else {
                // Another user's avatar opens the fullscreen viewer with imgUrl, which is null if
                // tapped before data loads.
                Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                intent.putExtra("IMAGE_URL", imgUrl);
                SnsRouter.with(getActivity()).startActivity(intent);
            }
        } else if (i == R.id.follow_layout) {//粉丝
            FansOrFollows(fans);
            StatisticHelper.profileFans();
        } else if (i == R.id.atten_layout) {// 关注
            if (isMyselfPage) {//我的关注列表
                // Own follows open a dedicated page instead of the shared fans-or-follows page,
                // and no follow statistic is recorded.
                Intent intent_myFollow = new Intent("action.PAGE_MY_FOLLOWS");
                intent_myFollow.putExtra("USER_ID", userId);
                SnsRouter.with(getActivity()).startActivityForResult(intent_myFollow, RequestCode.UPDATE_CODE);
            } else {
                FansOrFollows(follows);
                StatisticHelper.profileFollow();
            }
        } else if (i == R.id.login_layout) {//登录
            // Tapping the header does something only when logged out.
            if (!isLogin())
                Login();
        }
    }

    /**
     * Shared by the fans tap and the other-user follows tap; it requires login, then opens the
     * list with the type and owner id and expects a result under UPDATE_CODE.
     */
    private void FansOrFollows(String type) {
        if (!isLogin()) {
            Login();
            return;
        }
        Intent intent = new Intent("action.PAGE_FANS_OR_FOLLOWS");
        intent.putExtra("USER_TYPE", type);
        intent.putExtra("USER_ID", userId);
        SnsRouter.with(getActivity()).startActivityForResult(intent, RequestCode.UPDATE_CODE);
    }




    @Subscribe
    public void onEvent(UpdateUserInfo event) {
        Logger.print("on update user info event");
        // Only the options menu is rebuilt; profile fields are not reloaded.
        getActivity().invalidateOptionsMenu();
    }

    @Subscribe
    public void onEvent(UpdateFollowCount event) {
        Logger.print("receive update event");
        if (event == null)
            return;
        if (event.followed) {
            followCount = followCount + 1;
            mAttention.setText(followCount + "");
        } else {
            // Unfollows never take the count below zero: 3 becomes 2, while 0 stays 0 and the text
            // is left as it is.
            if (followCount > 0) {
                followCount = followCount - 1;
                mAttention.setText(followCount + "");
            }
        }
    }
}
