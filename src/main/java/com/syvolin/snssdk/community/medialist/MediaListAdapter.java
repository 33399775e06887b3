/*
 * Binds a list of community media posts, with an optional header view in front, to RecyclerView
 * rows showing the author, a scaled picture or video thumbnail, likes, tags, comments and
 * location. Every row is rebound in full from its IndexModel, and click, tap and double-tap
 * handlers are attached on each bind. Those handlers change the model in place (likes, islike,
 * isFollow), send the like or follow change through the presenter, and call notifyItemChanged so
 * the row redraws from the new state. A header shifts every data row down by one adapter position,
 * and getRealPosition undoes that shift.
 */
package com.syvolin.snssdk.community.medialist;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.constants.UrlConstantsV2;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.ReplyModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ClickableImageView;
import com.syvolin.snssdk.widget.ReplyTextView;
import com.syvolin.snssdk.widget.SpecialTagView;
import com.syvolin.snssdk.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter with header
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ViewHolder> implements Constants {
    public static final String TAG = MediaListAdapter.class.getName();
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * The caller's list itself, not a copy; click handlers change its IndexModel items in place.
     */
    protected List<IndexModel> mCommunityList;
    /**
     * When non-null, adapter position 0 is this view and every model index is one less than its
     * adapter position.
     */
    private View mHeaderView = null;
    /**
     * Screen width in pixels, read once in init; every row's image area uses it as width and
     * resizePic scales height from it.
     */
    private int mWidth;
    /**
     * May stay null, in which case like and follow changes still update the rows but are never
     * sent anywhere.
     */
    private MediaListPresenter presenter;
    /**
     * Per-bind scratch values shared by all rows; each bind overwrites them, so they hold only the
     * last bound row's data.
     */
    String userName, time, showImageUrl, iconUrl;
    /**
     * Set by the follow button's click just before payAttentionTo reads it, including the later
     * unfollow path through shownDialog.
     */
    private String userId;
    private Context mContext;
    /**
     * Shows the mobile-data warning before a video opens full screen.
     */
    private DialogHelper mDialogHelper;

    public void setPresenter(MediaListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The context must be an Activity, because init, doShare and shownDialog cast it to one.
     */
    public MediaListAdapter(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        mWidth = DensityUtil.getScreenWidth(mContext);
        mDialogHelper = new DialogHelper((Activity) mContext);
    }

    /**
     * Reports an insert at position 0, so it fits a single call made before the list already shows
     * a header.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
        L.d("data set changed");
    }

    /**
     * With no header set, TYPE_HEADER never appears, so every row is inflated from the list item
     * layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
        } else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.sns_fragment_community_list_item, parent, false);
            holder = new ViewHolder(layout);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The header holder has no child views looked up, so it must leave here before any field
        // access.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Converts the holder's layout position to a model index by removing the header offset,
        // for example layout position 3 with a header gives index 2.
        final int pos = getRealPosition(holder);
        final IndexModel model = mCommunityList.get(pos);
        holder.bindModleToView(model);

        // Resetting to the default head first keeps a recycled row from showing the previous
        // user's picture while the new one loads.
        iconUrl = model.userIcon;

        holder.mUserIcon.setImageResource(R.drawable.head_default);
        YiImageLoader.loadYiImage(mContext, iconUrl, holder.mUserIcon, R.drawable.head_default);

        userName = model.userName;
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        holder.mUserName.setText(userName);

        time = model.createdTime;

        // A missing creation time falls back to the current time from System.currentTimeMillis, so
        // the row shows the bind moment; a non-numeric value would make Long.parseLong throw.
        if (time == null || time.length() == 0) {
            time = String.valueOf(System.currentTimeMillis());
        }
        holder.mCommentTime.setText(DateUtil2.getCommunityTime(mContext, Long.parseLong(time)));
        // This local shadows the field of the same name, so each row's click and tap handlers
        // capture their own thumbnail URL.
        final String showImageUrl = model.thumbnailUrl;

        // The image container takes the full screen width and a height from resizePic, and the
        // same size is passed to the loader as the resize target.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, resizePic(model.width, model.height));
        holder.layout.setLayoutParams(params);
        holder.showImage.setBackgroundResource(R.drawable.default_bg_white);
        // Start of the thumbnail load; the success callback reports the elapsed download time.
        final long startTime = System.currentTimeMillis();
        //加载图片
        YiImageLoader.loadYiImage(mContext, showImageUrl, holder.showImage, R.color.transparent, new YiImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                // Removing the white placeholder background once the thumbnail is drawn.
                holder.showImage.setBackground(null);
                StatisticHelper.onPicDownloadThumb(System.currentTimeMillis() - startTime);
            }

            @Override
            public void onError() {
                //加载大图
                L.d("----------------------------load image fail");
                // When the thumbnail fails, the full media URL is tried instead, without the
                // placeholder callback or resize config.
                YiImageLoader.loadYiImage(mContext, model.mediaUrl, holder.showImage, R.color.transparent);
            }
        }, YiImageLoader.YiImageConfig.instance().setResize(params.width, params.height));

        // 视频和图片
        if (model.mediaType == 1) {
            // The play icon marks mediaType 1, which doShare labels as video.
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        // Duration text appears only for videos with a positive length.
        if (model.length > 0 && model.mediaType == 1) {
            holder.videoLength.setVisibility(View.VISIBLE);
            holder.videoLength.setText(DateUtil.getTime(model.length));
        } else {
            holder.videoLength.setVisibility(View.GONE);
        }

        // setButtonStatus sets the icon here, but the enableFollow check further down runs later
        // and decides the final visibility on bind.
        final int followStatus = model.isFollow;
        setButtonStatus(holder.followButton, followStatus);
        // Re-enables the like button, which a like click disables until the row is rebound.
        holder.likeLayout.setEnabled(true);
        // 设置点赞状态
        if (model.islike == 1) {
            holder.likeLayout.setActivated(true);
        } else {
            holder.likeLayout.setActivated(false);
        }

        // 设置点位置
        holder.locationLayout.removeAllViews();
        // Views and listener are cleared on each bind because a recycled row may still carry the
        // previous post's location.
        holder.locationLayout.setOnClickListener(null);
        if (!TextUtils.isEmpty(model.locationDesc)) {
            View location = LayoutInflater.from(mContext).inflate(R.layout.sns_item_location, holder.locationLayout, true);
            TextView loc = (TextView) location.findViewById(R.id.location);

            String locationDesc = model.locationDesc;
            // Descriptions longer than 20 characters keep their first 20 and get "..." appended,
            // so a 25-character text shows 23 characters.
            if (locationDesc.length() > 20) {
                locationDesc = locationDesc.substring(0, 20);
                locationDesc += "...";
            }
            loc.setText(locationDesc);
        }

        // 喜欢
        if (model.likes > 0) {
            // A zero or negative count hides the text instead of showing a zero.
            holder.mLikeCount.setVisibility(View.VISIBLE);
            holder.mLikeCount.setText(StringUtils.pluralityLikes(String.valueOf(model.likes), mContext.getResources().getString(R.string.praise)));
        } else {
            holder.mLikeCount.setVisibility(View.GONE);
        }

        // tag 和 描述
        String text = model.mediaMemo;
        // Copies the model's tag list so the tag view gets its own list.
        ArrayList<TagModel> tagsList = new ArrayList<>();
        tagsList.addAll(model.tagList);
        // The tag and memo area shows only when the memo is non-empty, is not a single space, and
        // at least one tag exists; a memo without tags hides it.
        if (text == null || text.length() == 0 || " ".equals(text) || tagsList.isEmpty()) {
            holder.flowLayout.setVisibility(View.GONE);
        } else {
            holder.flowLayout.setVisibility(View.VISIBLE);
            holder.flowLayout.setContent(text, tagsList);
        }

        // 评论
        if (model.commentResList == null || model.commentResList.size() <= 0) {
            // An empty or null reply list hides the layout without clearing views added by earlier
            // binds.
            holder.commentLayout.setVisibility(View.GONE);
        } else {
            holder.commentLayout.setVisibility(View.VISIBLE);
            // Old reply views are removed before adding, otherwise a recycled row would accumulate
            // replies on every bind.
            holder.commentLayout.removeAllViews();
            for (int i = 0; i < model.commentResList.size(); i++) {
                ReplyTextView contentView = new ReplyTextView(mContext);
                // Each reply is clipped to two lines with an ellipsis at the end.
                contentView.setMaxLines(2);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                contentView.setPadding(0, 2, 0, 0);
                ReplyModel replyModel = model.commentResList.get(i);
                String name = replyModel.authorName;
                String desc = replyModel.content;
                String replyName = replyModel.replyToName;
                String replyId = replyModel.replyTo;
                contentView.setContent(name, desc, replyName, replyId, replyModel.authorId, true);
                holder.commentLayout.addView(contentView);
            }
        }

        // 评论总数
        if (model.comments > 0) {
            holder.totalComment.setVisibility(View.VISIBLE);
            holder.totalComment.setText(StringUtils.pluralityLikes(String.valueOf(model.comments), mContext.getResources().getString(R.string.comment_count)));
        } else {
            holder.totalComment.setVisibility(View.GONE);
        }

        // isV
        String isV = model.isv;
        // A positive isv shows a badge, value 2 selecting the blue drawable and any other positive
        // value the plain one; zero, negative or empty hides it.
        if (isV != null && isV.length() > 0) {
            if (Integer.parseInt(isV) > 0) {
                holder.isV.setVisibility(View.VISIBLE);
                if (Integer.valueOf(isV) == 2) {
                    holder.isV.setImageResource(R.drawable.v_persional_blue);
                } else {
                    holder.isV.setImageResource(R.drawable.v_personal);
                }
            } else {
                holder.isV.setVisibility(View.GONE);
            }
        } else {
            holder.isV.setVisibility(View.GONE);
        }

        // The big like heart stays visible only while an animation is attached, so a rebind in the
        // middle of a double-tap animation does not cut it off.
        if (holder.likeAnim.getAnimation() == null) {
            holder.likeAnim.setVisibility(View.GONE);
        }

        // 详情页
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start detail page
                Intent intent_detail = new Intent("action.PAGE_COMMUNITY_DETAIL");
                // Opens the detail page by intent action, passing the media id and the thumbnail
                // so the detail page gets the same image URL.
                intent_detail.putExtra("CommunityModel", model.mediaId);
                intent_detail.putExtra("thumb_url", showImageUrl);
                SnsRouter.with(mContext).startActivity(intent_detail);

                // The reported position is the adapter position, which includes the header when
                // one is set.
                StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
            }
        });

        // 详情信息页
        holder.mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the author's profile by their userId.
                Intent intent_detail = new Intent("action.PAGE_USER_PROFILE");
                intent_detail.putExtra("CommunityModel", model.userId);
                SnsRouter.with(mContext).startActivity(intent_detail);
            }
        });

        // 点赞
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking one's own post does nothing; the comparison turns the logged-in user's id
                // into a string to match model.userId.
                if (model.userId.equals("" + YiSnsSdk.getUserManager().getLoginUser().userId)) {
                    L.d("self, do nothing");
                } else {
                    // Blocks repeated taps until the next bind re-enables the button.
                    holder.likeLayout.setEnabled(false);
                    // A like changes the model first, then plays the small pulse whose end
                    // animation calls notifyItemChanged, so the rebind waits for the pulse.
                    if (model.islike == 0) {
                        model.likes++;
                        holder.likeLayout.setActivated(true);
                        loadStartAnimation(holder.likeLayout, position, false);
                        model.islike = 1;
                        addCommunityLike(model, true);
                        StatisticHelper.onCommunityLike(false);
                    } else {
                        // An unlike has no animation and asks for a rebind at once.
                        model.likes--;
                        holder.likeLayout.setActivated(false);
                        model.islike = 0;
                        addCommunityLike(model, false);
                        // Passing a non-null payload is the usual way to let RecyclerView's
                        // default animator update the same holder instead of cross-fading two;
                        // with no payload-aware override, the full onBindViewHolder still runs.
                        notifyItemChanged(position, new Object());
                    }
                }
            }
        });

        // Runs after setButtonStatus, so on each bind this config flag alone decides whether the
        // follow button is visible.
        if (YiSnsSdk.getConfig().enableFollow) {
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        // 关注
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens the login request and drops the click; isFollow values other
                // than 0 and 1 also do nothing.
                if (isLogin()) {
                    // userId must be set before payAttentionTo, which reads this field rather than
                    // taking the id as an argument.
                    userId = String.valueOf(model.userId);
                    if (model.isFollow == 0) {
                        payAttentionTo(true);
                        model.isFollow = 1;
                        setButtonStatus(holder.followButton, 1);
                        loadEndAnimation(holder.followButton, position, true);
                    } else if (model.isFollow == 1) {
                        // Unfollowing goes through a confirm dialog, whose right button sends the
                        // change.
                        shownDialog(holder.followButton, model, position);
                    }
                }
            }
        });

        // Sharing also requires login first.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin()) {
                    doShare(model);
                }
            }
        });

        // Fills the visit count into the media_visits format string.
        holder.tvVisits.setText(String.format(mContext.getString(R.string.media_visits), model.visits));
        // The image must be clickable for the touch listener below to keep getting the event
        // stream the gesture detector needs.
        holder.showImage.setClickable(true);
        holder.showImage.setFocusable(true);
        holder.showImage.setLongClickable(true);

        // start full screen mode for image
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are confirmed only after the double-tap timeout passes, so a double
                // tap never also opens a page. mediaType 2 opens the full-screen image viewer.
                if (model != null && model.mediaType == 2) {
                    Intent intent_detail = new Intent("action.PAGE_FULLSCREEN_IMAGE");
                    intent_detail.putExtra("thumb_url", showImageUrl);
                    intent_detail.putExtra("IMAGE_URL", model.mediaUrl);
                    intent_detail.putExtra("MEDIA_ID", model.mediaId);
                    SnsRouter.with(mContext).startActivity(intent_detail);
                } else if (model != null && model.mediaType == 1) {
                    // On a mobile connection a video opens only after the user confirms the
                    // dialog; other connections go straight to the player.
                    if (NetworkStatus.isMobileConnected(mContext)) {
                        mDialogHelper.showDialog(mContext.getString(R.string.no_wifi_environment),
                                mContext.getString(R.string.ok),
                                mContext.getString(R.string.cancel),
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onDialogNegativeClick() {

                                    }

                                    @Override
                                    public void onDialogPositiveClick() {
                                        gotoFullScreenPage(model, position);
                                    }
                                });
                    } else {
                        gotoFullScreenPage(model, position);
                    }
                } else {
                    // Any other media type falls back to the default result and the tap is not
                    // consumed.
                    return super.onSingleTapConfirmed(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                L.d("double tapped " + YiSnsSdk.getUserManager().getLoginUser().userId);
                // Double tap skips one's own posts, the same check as the like button.
                if (model.userId.equals("" + YiSnsSdk.getUserManager().getLoginUser().userId)) {
                    L.d("self, do nothing");
                } else {
                    // Only images (mediaType 2) react; the big heart always plays, while the like
                    // state toggles, so a double tap on an already liked image unlikes it.
                    if (model != null && model.mediaType == 2) {
                        loadStartAnimation(holder.likeAnim, position, true);
                        if (model.islike == 0) {
                            holder.likeLayout.setActivated(true);
                            model.likes++;
                            model.islike = 1;
                            loadStartAnimation(holder.likeLayout, position, false);
                            notifyItemChanged(position, new Object());
                            addCommunityLike(model, true);
                            StatisticHelper.onCommunityLike(true);
                        } else {
                            holder.likeLayout.setActivated(false);
                            model.likes--;
                            model.islike = 0;
                            notifyItemChanged(position, new Object());
                            addCommunityLike(model, false);
                        }
                    }
                }
                // The superclass returns false, so the double tap is reported as not handled.
                return super.onDoubleTap(e);
            }
        });

        // 图片detector
        holder.showImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the image goes through this row's detector, which was built fresh
                // on this bind around the current model.
                return gestureDetector.onTouchEvent(event);
            }
        });

        // exif 数据
        holder.tvExif.setVisibility(View.GONE);

        // 特殊Tag
        List<TagModel> speTags = model.getSpecialTags();
        // Special tags come from the model's getSpecialTags; an empty list hides the view.
        if (!speTags.isEmpty()) {
            holder.tvSpeTag.setVisibility(View.VISIBLE);
            holder.tvSpeTag.setContent(speTags);
        } else {
            holder.tvSpeTag.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the video player for the media id and records both a player-enter event and the same
     * item click event as the detail page.
     */
    private void gotoFullScreenPage(final IndexModel model, int position) {
        // start full screen page
        Intent intent = new Intent("action.PAGE_VIDEO_PLAYER");
        intent.putExtra("CUSTOM_VIDEO_MEDIA_ID", model.mediaId);
        SnsRouter.with(mContext).startActivity(intent);
        StatisticHelper.onPlayerEnter();

        StatisticHelper.itemClick("discover_item_click", String.valueOf(position));
    }

    /**
     * Builds a LocalMediaInfo, passes it to ShareFragment as a serializable argument and shows the
     * fragment over the activity.
     */
    private void doShare(IndexModel model) {
        LocalMediaInfo info = new LocalMediaInfo();
        Bundle args = new Bundle();
        if (YiSnsSdk.getUserManager().isChinaUser()) {
            // The share link comes from a URL constant by replacing its "###" placeholder with the
            // media id; China users and others get different base URLs.
            info.filePath = UrlConstantsV2.COMMUNITY_SHARE_URL.replace("###", model.mediaId);
        } else {
            info.filePath = UrlConstantsV2.GLOBAL_COMMUNITY_SHARE_URL.replace("###", model.mediaId);
        }
        Logger.print(TAG, "media_url = " + model.mediaUrl + " thumb_url = " + model.thumbnailUrl);
        info.thumb = model.thumbnailUrl;
        info.content = "[" + (model.mediaType == 2 ? mContext.getString(R.string.image) : mContext.getString(R.string.video))
                + "] " + model.mediaMemo;
        info.name = model.userName;
        // Maps mediaType to the share type: 1 (video) becomes 0 and 2 (image) becomes 1; any other
        // value leaves the default field value.
        if (model.mediaType == 1) {
            info.type = 0;
        } else if (model.mediaType == 2) {
            info.type = 1;
        }
        args.putSerializable("info", info);
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(mContext, ShareFragment.class.getName(), args);
        shareFragment.show((Activity) mContext);

        StatisticHelper.onShareH5("following_share");
    }

    /**
     * Followed (1) sets the followed icon but hides the view, not-followed (0) shows the follow
     * icon, -1 hides it, and any other value leaves the view unchanged.
     */
    private void setButtonStatus(ImageView view, int isFollowed) {
        if (isFollowed == 1) {
            view.setVisibility(View.GONE);
            view.setImageResource(R.drawable.ic_followed);
        } else if (isFollowed == 0) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.ic_follow);
        } else if (isFollowed == -1) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list reference and redraws everything; a null list gives a count of zero, or
     * one with a header.
     */
    public void setData(List<IndexModel> commentList) {
        mCommunityList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Uses the layout position, not the position passed to onBindViewHolder, minus one when a
     * header is present.
     */
    public int getRealPosition(ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    /**
     * Only position 0 with a header set is a header; every other position is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null)
            return TYPE_NORMAL;
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    /**
     * Data size plus one when a header exists: a header with 5 items gives 6, a header with a null
     * list gives 1, no header and a null list gives 0.
     */
    @Override
    public int getItemCount() {
        return mHeaderView == null ? mCommunityList == null ? 0 : mCommunityList.size() : mCommunityList == null ? 1 : mCommunityList.size() + 1;
    }

    /**
     * Holds direct references to one row's child views so binding avoids repeated findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public ImageView mUserIcon;
        public TextView mUserName;
        public TextView mCommentTime;
        public TextView mLikeCount;
        public ClickableImageView likeLayout;
        public ImageView showImage;
        public ImageView playIcon;
        public ImageView followButton;
        public RelativeLayout layout;
        public TagTextView flowLayout;
        public TextView videoLength;
        public TextView totalComment;
        public LinearLayout commentLayout;
        public ImageView shareButton;
        public TextView tvVisits;
        public ImageView isV;
        public ImageView likeAnim;
        public ImageView commentIcon;
        public ImageView ic_hot;
        public RelativeLayout locationLayout;
        public TextView tvExif;
        public SpecialTagView tvSpeTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header holder skips every lookup, leaving all fields null; onBindViewHolder
            // returns early for header rows, so they are never read.
            if (itemView == mHeaderView) {
                return;
            }
            item = (LinearLayout) itemView.findViewById(R.id.item);
            mUserIcon = (ImageView) itemView.findViewById(R.id.ivUserIcon);// 头像
            mUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            mCommentTime = (TextView) itemView.findViewById(R.id.tvShareTime);
            mLikeCount = (TextView) itemView.findViewById(R.id.tvLikeCount);
            likeLayout = (ClickableImageView) itemView.findViewById(R.id.like_icon);
            showImage = (ImageView) itemView.findViewById(R.id.ivShowImage);
            playIcon = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
            followButton = (ImageView) itemView.findViewById(R.id.attention_button);
            layout = (RelativeLayout) itemView.findViewById(R.id.flImageLayout);
            flowLayout = (TagTextView) itemView.findViewById(R.id.flowlayout);
            videoLength = (TextView) itemView.findViewById(R.id.vieo_time);
            totalComment = (TextView) itemView.findViewById(R.id.totla_content);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment);
            shareButton = (ImageView) itemView.findViewById(R.id.share_icon);
            tvVisits = (TextView) itemView.findViewById(R.id.tvVisits);
            isV = (ImageView) itemView.findViewById(R.id.v);
            likeAnim = (ImageView) itemView.findViewById(R.id.like_anim);
            commentIcon = (ImageView) itemView.findViewById(R.id.comment_icon);
            locationLayout = (RelativeLayout) itemView.findViewById(R.id.locationLayout);
            tvExif = (TextView) itemView.findViewById(R.id.tvExif);
            tvSpeTag = (SpecialTagView) itemView.findViewById(R.id.tvSpeTag);
            ic_hot = (ImageView) itemView.findViewById(R.id.ic_hot);
        }

        public void bindModleToView(IndexModel model) {
        }

    }

    /**
     * 加入关注
     *
     * @param flag
     */
    public void payAttentionTo(boolean flag) {
        // Sends the userId field, not a parameter, so it must be set first; with no presenter
        // nothing is sent.
        if (presenter != null) {
            presenter.follow(userId, flag);
        }
    }

    /**
     * 加入喜欢
     *
     * @param doLike
     */
    public void addCommunityLike(IndexModel model, final boolean doLike) {
        // With no presenter the change stays local to the model and view.
        if (presenter != null) {
            presenter.addCommunityLike(model.mediaId, doLike);
        }
    }


    /**
     * Returns the row image height for the screen width mWidth, with the aspect ratio clamped
     * between 9:16 and 4:3 (height over width).
     */
    private int resizePic(int mImageWidth, int mImageHeight) {
        double ratio;
        int picHeight;
        if (mImageWidth == 0 || mImageHeight == 0) {
            //默认比例 16：9
            picHeight = mWidth * 9 / 16;
            return picHeight;
        } else {
            // Integer division cuts the ratio to two decimals: a 1080 by 1350 picture gives 135000
            // / 1080 = 125, so 1.25.
            ratio = Math.round(mImageHeight * 100 / mImageWidth) / 100.0;
        }
        // Ratios above 1.33 cap at 4/3 of the width and below 0.56 floor at 9/16; inside that
        // range height is width times ratio, so 1.25 on a 1080 width gives 1350, while 2.0 gives
        // 1440.
        if (ratio > 1.33) {
            //防止图片过长
            picHeight = mWidth * 4 / 3;
        } else if (ratio < 0.56) {
            //防止图片太短
            picHeight = mWidth * 9 / 16;
        } else {
            picHeight = (int) (mWidth * ratio);
        }
        return picHeight;
    }

    /**
     * Shows a bottom confirm sheet; only its right button unfollows, and the left button or a tap
     * outside just dismisses it.
     */
    public void shownDialog(final View view, final IndexModel bean, final int position) {
        Bundle data = new Bundle();
        data.putString("message", mContext.getResources().getString(R.string.stop_attention_the_user));
        data.putString("right_button", mContext.getString(R.string.stop_attention));
        data.putString("left_button", mContext.getString(R.string.cancel));
        final CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(
                mContext, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                // Sends the unfollow with the userId stored by the follow click that opened this
                // dialog, then resets the icon and model and rebinds the row.
                payAttentionTo(false);
                setButtonStatus((ImageView) view, 0);
                bean.isFollow = 0;
                notifyItemChanged(position, new Object());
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
        dialog.show((Activity) mContext);
    }

    /**
     * Plays a 200 ms fade-in and grow, then chains loadEndAnimation with the same flag, so one
     * call always runs both halves.
     */
    private void loadStartAnimation(final ImageView img, final int position, final boolean GONE) {
        img.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation;
        ScaleAnimation scaleAnimation;
        // True selects the large heart: alpha from 0.3 and scale to 1.5 around the centre; false
        // gives a gentler 1.2 pulse pivoted at 80% of width and height.
        if (GONE) {
            alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
            scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
            scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // The duration is set on the set, so it applies to both the alpha and the scale animation.
        animationSet.setDuration(200);
        // Keeps the grown state until the end animation starts from that same size.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passes position and flag on so the end animation can hide the view and rebind
                // the right row.
                loadEndAnimation(img, position, GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(animationSet);
    }

    /**
     * Reverses the start animation over 300 ms; the follow button calls it directly with true to
     * shrink and fade out.
     */
    private void loadEndAnimation(final ImageView img, final int position, final boolean GONE) {
        AlphaAnimation alphaAnimation;
        ScaleAnimation scaleAnimation;
        if (GONE) {
            alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
            scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        }
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        // 300 ms for the shrink, against 200 ms for the grow.
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the filled-after animation so the final visibility applies and the rebind
                // check on likeAnim sees no animation.
                img.clearAnimation();
                if (GONE) {
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                }

                // Rebinding here, after the animation, is what re-enables the like button after a
                // like.
                notifyItemChanged(position, new Object());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(animationSet);
    }

    /**
     * Returns false when no user is logged in, after asking the user manager to start the login
     * flow.
     */
    private boolean isLogin() {
        if (!YiSnsSdk.getUserManager().isLogin()) {
            // start login page
            YiSnsSdk.getUserManager().requestLogin(mContext);
            return false;
        }
        return true;
    }
}
