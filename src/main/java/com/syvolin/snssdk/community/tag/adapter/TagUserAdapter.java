/*
 * Binds a list of SearchUserModel users into rows showing avatar, verification badge, name, share
 * count, a follow button and up to four recent media thumbnails. Row and thumbnail taps go through
 * ViewHolder.onClick to the anonymous IMyViewHolderClicks built in onCreateViewHolder, which opens
 * pages through SnsRouter. The follow button gets its own listener on every bind: it follows at
 * once when isFollow is 0 and asks for confirmation in a bottom dialog when it is 1. Both paths
 * write isFollow back into the model, so later binds show the new state, and both send the request
 * through the AdapterPresenter made in the constructor.
 */
package com.syvolin.snssdk.community.tag.adapter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.Medias;
import com.syvolin.snssdk.model.SearchUserModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.List;

public class TagUserAdapter extends RecyclerView.Adapter<TagUserAdapter.ViewHolder> implements Constants {
    /**
     * Comes from the constructor's Context cast, so passing a non-Activity context throws
     * ClassCastException there; it is used for resources, screen width, routing and showing the
     * dialog.
     */
    private Activity mActivity;
    /**
     * Held by reference, not copied, and its models are changed in place by follow toggles; while
     * null the list shows no rows.
     */
    private List<SearchUserModel> mList;

    private final AdapterPresenter mTagDetailAdapterPresenter;

    public TagUserAdapter(Context context) {
        this.mActivity = (Activity) context;
        mTagDetailAdapterPresenter = new AdapterPresenter();
    }

    /**
     * Replaces the whole list and redraws every row; passing null empties the view.
     */
    public void setData(List<SearchUserModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sns_tag_user_item_layout, viewGroup, false);
        // Each holder gets its own listener instance; the row and thumbnail taps it handles only
        // start activities.
        return new ViewHolder(layout, new IMyViewHolderClicks() {

            @Override
            public void onFollowClick(final SearchUserModel bean, final int position) {
            }

            @Override
            public void onItemClick(SearchUserModel model, int position) {
                // The profile page receives the user id under the "CommunityModel" extra key.
                Intent intent = new Intent("action.PAGE_USER_PROFILE");
                intent.putExtra("CommunityModel", model.userId);
                SnsRouter.with(mActivity).startActivity(intent);
            }

            @Override
            public void onMediaClick(Medias model, int position) {
                Intent intent_detail = new Intent("action.PAGE_COMMUNITY_DETAIL");
                // The same "CommunityModel" key is reused here, but it carries a media id rather
                // than a user id.
                intent_detail.putExtra("CommunityModel", model.mediaId);
                SnsRouter.with(mActivity).startActivity(intent_detail);
            }
        });
    }

    /**
     * Non-static so the constructor can read mActivity to size the thumbnails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout contentLayout;
        public ImageView mUserIcon, isV;
        public TextView mUserName, uUseNum;
        public ImageView followButton, share_1, share_2, share_3, share_4;
        private IMyViewHolderClicks mListener;

        public ViewHolder(View itemView, IMyViewHolderClicks listener) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.user_layout);
            mUserIcon = (ImageView) itemView.findViewById(R.id.head_img);
            isV = (ImageView) itemView.findViewById(R.id.v);
            mUserName = (TextView) itemView.findViewById(R.id.userName);
            uUseNum = (TextView) itemView.findViewById(R.id.useNum);
            followButton = (ImageView) itemView.findViewById(R.id.attention);

            int padding = mActivity.getResources().getDimensionPixelOffset(R.dimen.length_10);

            // four square thumbnails per row, separated by padding
            int width = (DensityUtil.getScreenWidth(mActivity) - padding * 5) / 4;
            // For example, a 1080 px wide screen with 30 px padding gives (1080 - 150) / 4 = 232
            // px squares.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            share_1 = (ImageView) itemView.findViewById(R.id.image_1);
            share_1.setLayoutParams(params);

            // This one params object is shared by share_2, share_3 and share_4, so a change to it
            // affects all three.
            LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(width, width);
            params_2.leftMargin = padding;
            share_2 = (ImageView) itemView.findViewById(R.id.image_2);
            share_2.setLayoutParams(params_2);

            share_3 = (ImageView) itemView.findViewById(R.id.image_3);
            share_3.setLayoutParams(params_2);

            share_4 = (ImageView) itemView.findViewById(R.id.image_4);
            share_4.setLayoutParams(params_2);

            mListener = listener;
            // The follow button is not registered here; onBindViewHolder gives it its own
            // listener.
            contentLayout.setOnClickListener(this);
            share_1.setOnClickListener(this);
            share_2.setOnClickListener(this);
            share_3.setOnClickListener(this);
            share_4.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the model that onBindViewHolder stored in the tag, so a recycled holder always
            // acts on the item it currently shows.
            SearchUserModel searchUserModel = (SearchUserModel) contentLayout.getTag();
            int id = view.getId();
            if (id == R.id.user_layout) {
                mListener.onItemClick(searchUserModel, getLayoutPosition());
            } else if (id == R.id.attention) {
                mListener.onFollowClick((SearchUserModel) mUserIcon.getTag(R.id.ivUserIcon), getLayoutPosition());
            } else if (id == R.id.image_1) {
                // Each thumbnail only opens when the media list is long enough for its index;
                // otherwise the tap is ignored while the default grid image shows.
                if (searchUserModel.lastUpdatedMedia != null && searchUserModel.lastUpdatedMedia.size() > 0)
                    mListener.onMediaClick(searchUserModel.lastUpdatedMedia.get(0), getLayoutPosition());
            } else if (id == R.id.image_2) {
                if (searchUserModel.lastUpdatedMedia != null && searchUserModel.lastUpdatedMedia.size() > 1)
                    mListener.onMediaClick(searchUserModel.lastUpdatedMedia.get(1), getLayoutPosition());
            } else if (id == R.id.image_3) {
                if (searchUserModel.lastUpdatedMedia != null && searchUserModel.lastUpdatedMedia.size() > 2)
                    mListener.onMediaClick(searchUserModel.lastUpdatedMedia.get(2), getLayoutPosition());
            } else if (id == R.id.image_4) {
                if (searchUserModel.lastUpdatedMedia != null && searchUserModel.lastUpdatedMedia.size() > 3)
                    mListener.onMediaClick(searchUserModel.lastUpdatedMedia.get(3), getLayoutPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewHolder) {

            final SearchUserModel model = mList.get(position);
            // Stored for ViewHolder.onClick, which has no other way to reach the bound model.
            viewHolder.contentLayout.setTag(model);

            YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), model.getIcon(),
                    viewHolder.mUserIcon, R.drawable.head_default);

            // The badge is hidden for 0 or less, shows v_personal for exactly 1 and the blue badge
            // for 2 or more; for example isv = 3 gives the blue badge.
            int isv = model.isv;
            if (isv >= 1) {
                viewHolder.isV.setVisibility(View.VISIBLE);
                if (isv > 1)
                    viewHolder.isV.setImageResource(R.drawable.v_persional_blue);
                else
                    viewHolder.isV.setImageResource(R.drawable.v_personal);

            } else
                viewHolder.isV.setVisibility(View.GONE);

            viewHolder.mUserName.setText(model.getName());

            // Only counts above 1 use the plural string, so 0 and 1 both use tag_share_photo.
            if (model.shares > 1)
                viewHolder.uUseNum.setText(mActivity.getString(R.string.tag_share_photos, model.shares));
            else
                viewHolder.uUseNum.setText(mActivity.getString(R.string.tag_share_photo, model.shares));


            // A new listener replaces the old one on each bind and captures this bind's model and
            // position.
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (YiSnsSdk.getUserManager().isLogin()) {

                        String userId = model.getUserId();
                        int isFollow = model.isFollow;
                        // The update is optimistic: the request is sent, then the model and button
                        // change without waiting for a result; isFollow values other than 0 and 1
                        // are ignored.
                        if (isFollow == 0) {
                            payAttentionTo(userId, true);
                            model.isFollow = 1;
                            setButtonStatus((ImageView) view, 1);
                            // setButtonStatus(1) has just hidden the button, and this animation
                            // shows it again briefly before hiding it once more.
                            loadEndAnimation((ImageView) view, position);
                        } else if (isFollow == 1) {
                            // Unfollowing only happens if the user confirms in the dialog.
                            shownDialog(viewHolder.followButton, model, position);
                        }

                    } else {
                        Login();
                    }
                }
            });

            int isFollow = model.isFollow;
            // Reapplied on every bind because recycled holders still show the previous row's
            // button state.
            setButtonStatus(viewHolder.followButton, isFollow);

            // The cases fall through on purpose, so size n loads slots n down to 1. Sizes above 4
            // load the first four.
            List<Medias> medias = model.lastUpdatedMedia;
            // All four slots are reset first so a recycled row never keeps another user's
            // thumbnails.
            viewHolder.share_1.setImageResource(R.drawable.default_icon_grid);
            viewHolder.share_2.setImageResource(R.drawable.default_icon_grid);
            viewHolder.share_3.setImageResource(R.drawable.default_icon_grid);
            viewHolder.share_4.setImageResource(R.drawable.default_icon_grid);
            if (medias != null && !medias.isEmpty()) {

                int size = medias.size();
                // For example, with size 2 the switch enters at case 2, loads index 1 into
                // share_2, falls through to load index 0 into share_1, then breaks, and share_3
                // and share_4 keep the default.
                switch (Math.min(size, 4)) {
                    case 4:
                        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), medias.get(3).thumbnailUrl,
                                viewHolder.share_4, R.drawable.default_icon_grid);
                    case 3:
                        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), medias.get(2).thumbnailUrl,
                                viewHolder.share_3, R.drawable.default_icon_grid);
                    case 2:
                        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), medias.get(1).thumbnailUrl,
                                viewHolder.share_2, R.drawable.default_icon_grid);
                    case 1:
                        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), medias.get(0).thumbnailUrl,
                                viewHolder.share_1, R.drawable.default_icon_grid);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * true asks to follow the user and false asks to unfollow.
     */
    public void payAttentionTo(String userId, boolean curStatus) {
        mTagDetailAdapterPresenter.payAttentionTo(userId, curStatus);
    }

    /**
     * 1 hides the button after setting the followed icon, 0 shows the follow icon, -1 hides it,
     * and other values leave it unchanged. The enableFollow check comes last so it overrides all
     * of these.
     */
    private void setButtonStatus(final ImageView view, int isFollow) {

        if (isFollow == 1) {
            view.setVisibility(View.GONE);
            view.setImageResource(R.drawable.ic_followed);
        } else if (isFollow == 0) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        } else if (isFollow == -1) {
            view.setVisibility(View.GONE);
        }

        if (!YiSnsSdk.getConfig().enableFollow)
            view.setVisibility(View.GONE);
    }

    private void loadEndAnimation(final ImageView img, final int position) {
        // Needed because the caller has just set the button to GONE, and an invisible view would
        // not show the animation.
        img.setVisibility(View.VISIBLE);

        // Over 300 ms the icon fades to 30% while shrinking from 1.5x to normal size around its
        // centre.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setDuration(300);
        // Holds the final faded frame until the end callback clears it.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing first drops the held fill state so the view hides cleanly and shows at
                // full opacity next time.
                img.clearAnimation();
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        img.startAnimation(animationSet);
    }

    /**
     * Builds a bottom dialog from a message and two button labels passed as arguments. Only the
     * right button unfollows; the left button and a tap outside just dismiss.
     */
    public void shownDialog(final View view, final SearchUserModel bean, final int position) {
        Bundle bundle = new Bundle();
        bundle.putString("message", mActivity.getResources().getString(R.string.stop_attention_the_user));
        bundle.putString("right_button", mActivity.getString(R.string.stop_attention));
        bundle.putString("left_button", mActivity.getString(R.string.cancel));

        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment)
                CustomBottomDialogFragment.instantiate(mActivity, CustomBottomDialogFragment.class.getName(), bundle);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                payAttentionTo(bean.getUserId(), false);
                // Shows the follow button again, and the model reset below makes the next tap
                // follow instead of asking again.
                setButtonStatus((ImageView) view, 0);
                bean.isFollow = 0;
            }

            @Override
            public void onLeftClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
            }

        });
        dialog.show(mActivity);
    }

    private void Login() {
    }

    /**
     * Callbacks that a ViewHolder sends taps to, with the model and adapter position of the tapped
     * row.
     */
    private interface IMyViewHolderClicks {
        void onItemClick(SearchUserModel model, int position);

        void onFollowClick(final SearchUserModel bean, final int position);

        void onMediaClick(Medias model, int position);
    }

}
