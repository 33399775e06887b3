/*
 * Shows the detail page for one shared community post, which is a video or an image, together with
 * its paged comment list. It also handles liking, following, commenting, replying, sharing,
 * reporting and deleting. The fragment only builds views and reacts to input; every network action
 * goes through CommunityDetailPresenter, whose callbacks (onMediaInfoSuccess, bindCommentData,
 * addCommentSuccess, deleteCommentSuccess, followSuccess, onPlayUrlSuccess and others) write the
 * results back. initView issues the first getMediaInfo request. Its result fills the header
 * through setData and binds the first comment page. The shared paging state is pageId and
 * autoLoadId: pull-to-refresh resets it, a successful comment resets it, and scrolling near the
 * list end advances it. Most click handlers do nothing until that first result has stored the
 * MediaModel in model.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.common.constants.UrlConstantsV2;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.IsUtils;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UpdateRightIconEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.LoadingHelper;
import com.syvolin.snssdk.utils.NetworkStatus;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.EdittextLayout;
import com.syvolin.snssdk.widget.SpecialTagView;
import com.syvolin.snssdk.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The view contract lets the presenter push media data, comment pages and operation results back
 * into the UI. Clicks on the header and list start the requests back through getPresenter().
 */
public class CommunityDetailFragment extends BasePresentFragment implements CommunityDetailView {

	private View contentView;
	private View headView;
	private ImageView mShareBtn;
	private ImageView mSendComment;
	// head view
	private FrameLayout progress;
	private BaseSwipeRefreshLayout mRefreshLayout;
	private TextView userName;
	private TextView createTime;
	private ImageView headShow;
	private ImageView isV;
	private ImageView attentionButton;
	private TextView commentCount;
	private ImageView mLikeBtn;
	/**
	 * This list holds all comment pages bound so far, in the order they were loaded. Item clicks,
	 * long clicks and deletions index into it with the adapter position.
	 */
	private List<MessageModel> currList;
	private List<MessageModel> mCommentList;
	private CommentAdapter mCommentAdapter;
	private EdittextLayout mCommentEdit;
	private TextView mExifBtn;
	private TagTextView tagLayout;
	private SpecialTagView tvSpeTag;
	private TextView tvError;
	private ImageView showImage;
	private ImageView ivPlayIcon;
	private FrameLayout layout_2;
	private String showImageUrl;
	/**
	 * This is when video playback last started. onStop reports the time since then as watch time,
	 * and only when it is non-zero.
	 */
	private long startTime;
	/**
	 * Load-time statistics for the image measure from this start time.
	 */
	private long loadingStart;
	private long loadingEnd;
	/**
	 * This is the media URL taken from the first loaded model. Once it is set, setData skips the
	 * player setup on later refreshes. For images it is also the URL passed to the full-screen
	 * viewer.
	 */
	private String playUrl;
	private VideoPlayerView mCustomPlayerView;
	/**
	 * This is the URL actually handed to the player, kept for the full-screen video button.
	 */
	private String mPlayUrl;
	private MediaModel model;
	private ImageView likeAnim;
	private ImageView commentBtn;
	private String communityId;
	private DialogHelper mDialogHelper;
	/**
	 * The flag is set when the login user owns the post. It makes the operation dialog offer
	 * deletion instead of a report.
	 */
	private boolean mIsDeleteOperation = false;
	private LoadingHelper mLoadingHelper;

	private ListView mCommentListView;
	private String thumbUrl;
	private boolean isResumeShowed = false;
	/**
	 * This is the author id of the comment being replied to. "0" marks a plain comment, and it is
	 * sent with addComment.
	 */
	private String replyUserId = "0";
	private String replyUserName = "";
	/**
	 * pageId is the next comment page to request and counts up after each non-empty page.
	 * autoLoadId is the page that scrolling last requested, so each page is requested only once;
	 * -1 means none yet.
	 */
	private int pageId = 0;
	private int autoLoadId = -1;
	private int pageSize = 20;
	private String replyMark = "@";
	private TextView location;
	private ImageView pinpoint;
	private int mWidth;
	private TextView likeCount;
	private TextView tvVisits;
	private String isVUser;

	/**
	 * The flag is true while an addComment request is pending, so repeated taps on send do not
	 * post the same comment twice.
	 */
	private boolean submitting = false;
	/**
	 * The field is static, so every instance of this fragment shares it. It stores the playback
	 * position on pause and is cleared to 0 when the view is destroyed.
	 */
	public static int currentPos;

	@Override
	protected View initView(LayoutInflater inflater,
			@Nullable ViewGroup container) {
		contentView = inflater.inflate(R.layout.sns_fragment_community_detail,
				container, false);
		// The argument stored under "CommunityModel" is read as the post's id string. Every
		// presenter call on this page uses it, so the fragment must be created with that argument.
		communityId = getArguments().getString("CommunityModel");
		mDialogHelper = new DialogHelper(getActivity());
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView builds the header and issues the first media request. The visit statistic is
		// sent only when an id exists.
		initView();
		if (!TextUtils.isEmpty(communityId)) {
			getPresenter().visitMediaStics(communityId);
		}
		mLoadingHelper = new LoadingHelper(getActivity());
	}

	/**
	 * The playback position is saved into the static currentPos before the player pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mCustomPlayerView != null) {
			currentPos = mCustomPlayerView.getCurrentPos();
			mCustomPlayerView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCustomPlayerView != null) {
			mCustomPlayerView.destroy();
		}
	}

	@Override
	protected IBasePresenter createPresenter() {
		return new CommunityDetailPresenter(this);
	}

	/**
	 * Watch time is reported only when the player is visible and playback has started, that is,
	 * when startTime is non-zero.
	 */
	public void onStop() {
		super.onStop();
		if (mCustomPlayerView != null
				&& mCustomPlayerView.getVisibility() == View.VISIBLE) {
			if (startTime != 0) {
				StatisticHelper.onVideoWatchTime(System.currentTimeMillis()
						- startTime);
			}
		}

	}

	public void onResume() {
		super.onResume();
		if (mCustomPlayerView != null) {
			mCustomPlayerView.onResume();
		}
		if (!isResumeShowed) {
			isResumeShowed = true;
		}
	}

	public CommunityDetailPresenter getPresenter() {
		return (CommunityDetailPresenter) super.getPresenter();
	}

	/**
	 * The header with media, author and actions is inflated separately and added as a ListView
	 * header, so it scrolls with the comments. Listeners are attached here, and the first media
	 * request is issued here.
	 */
	public void initView() {
		mWidth = DensityUtil.getScreenWidth(getContext());
		headView = LayoutInflater.from(getContext()).inflate(
				R.layout.sns_details_head_layout, null);
		progress = (FrameLayout) headView.findViewById(R.id.rlprogress);
		attentionButton = (ImageView) headView
				.findViewById(R.id.attention_button);
		tagLayout = (TagTextView) headView.findViewById(R.id.flowlayout);
		headShow = (ImageView) headView.findViewById(R.id.ivUserIcon);
		tvVisits = (TextView) headView.findViewById(R.id.tvVisits);
		userName = (TextView) headView.findViewById(R.id.tvUserName);
		createTime = (TextView) headView.findViewById(R.id.tvShareTime);
		pinpoint = (ImageView) headView.findViewById(R.id.pinpoint);
		location = (TextView) headView.findViewById(R.id.location);
		likeCount = (TextView) headView.findViewById(R.id.tvLikeCount);
		showImage = (ImageView) headView.findViewById(R.id.ivShowImage);
		ivPlayIcon = (ImageView) headView.findViewById(R.id.ivPlayIcon);
		if (!TextUtils.isEmpty(thumbUrl)) {
			L.d("thumb url not null " + thumbUrl);
			getPresenter().downloadThumb(thumbUrl);
		}
		layout_2 = (FrameLayout) headView.findViewById(R.id.flImageLayout);
		// The media frame starts at 16:9 of the screen width, for example 1080 px wide gives
		// 1080*9/16 = 607 px high. setData later resizes it for images only.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth,
				(mWidth * 9) / 16);
		layout_2.setLayoutParams(params);
		isV = (ImageView) headView.findViewById(R.id.v);

		mCustomPlayerView = (VideoPlayerView) headView
				.findViewById(R.id.videoPlayer);
		// The full-screen button opens a separate video page with mPlayUrl, so it only has a URL
		// once onPlayUrlSuccess has run.
		mCustomPlayerView.findViewById(R.id.ivFullSwitch).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent("action.PAGE_FULLSCREEN_VIDEO");
						intent.putExtra("video_player_path", mPlayUrl);
						SnsRouter.with(getContext()).startActivity(intent);
					}
				});

		tvError = (TextView) headView.findViewById(R.id.tvError);
		commentCount = (TextView) headView.findViewById(R.id.totla_content);
		mLikeBtn = (ImageView) headView.findViewById(R.id.like_icon);
		mShareBtn = (ImageView) headView.findViewById(R.id.share_icon);
		mExifBtn = (TextView) headView.findViewById(R.id.tvExif);

		commentBtn = (ImageView) headView.findViewById(R.id.comment_icon);
		likeAnim = (ImageView) headView.findViewById(R.id.like_anim);
		tvSpeTag = (SpecialTagView) headView.findViewById(R.id.tvSpeTag);
		mCommentEdit = (EdittextLayout) contentView
				.findViewById(R.id.etCommentEdit);
		mSendComment = (ImageView) contentView.findViewById(R.id.tvSendComment);
		mRefreshLayout = (BaseSwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_widget);
		mCommentListView = (ListView) contentView.findViewById(R.id.list_view);
		// Send stays disabled until the text watcher below sees at least one character.
		mSendComment.setEnabled(false);
		mCommentAdapter = new CommentAdapter(getContext());
		mCommentListView.addHeaderView(headView);
		mCommentListView.setAdapter(mCommentAdapter);
		mCommentAdapter
				.setOnItemClick(new CommentAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(int position) {
						mCommentListView.setSelection(position);
						// The header view added above takes list index 0, so the comment at
						// adapter position p sits at list index p+1.
						if (position >= 0) {
							mCommentListView.setSelection(position + 1);// 选中某条评论
							if (isLogin()) {
								MessageModel modle = currList.get(position);
								replyUserId = modle.authorId;
								// The author id is compared as a string with the login user's id.
								// A tap on one's own comment clears the reply target and offers
								// deletion instead of a reply.
								if (replyUserId
										.equals(String.valueOf(YiSnsSdk
												.getUserManager().getLoginUser().userId))) {
									replyUserId = "0";
									if (!TextUtils.isEmpty(communityId)
											&& !TextUtils
													.isEmpty(modle.commentId)) {
										showDeleteDialog(communityId,
												modle.commentId, position);
									}

								} else {
									// A tap on another user's comment makes it the reply target.
									// The hint shows "@name：", and the editor gets focus and the
									// soft keyboard.
									replyUserName = currList.get(position).authorName;
									// 点击回复
									mCommentEdit.setFocusable(true);// 设置为焦点
									mCommentEdit.setFocusableInTouchMode(true);// 设置为可触摸模式
									mCommentEdit.requestFocus();// 申请焦点获取焦点
									mCommentEdit.getEdittext().setHint(
											replyMark + replyUserName + "：");
									// 打开键盘
									InputMethodManager inputManager = (InputMethodManager) mCommentEdit
											.getContext().getSystemService(
													Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(mCommentEdit,
											0);
								}
							} else {
								Login();
							}
						}
					}

					@Override
					public void onItemLongClick(int position) {
						// A long press copies that comment's text through the text-package
						// clipboard manager and confirms with a toast.
						ClipboardManager cm = (ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(currList.get(position).content);
						showMessage(R.string.text_copy);

					}
				});
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh restarts paging. getMediaInfo reloads the post, and its
						// comment list is bound again as page 0, which clears currList first.
						pageId = 0;
						autoLoadId = -1;
						getMediaInfo();
					}
				});

		mSendComment.setOnClickListener(mOnClickListener);
		headShow.setOnClickListener(mOnClickListener);
		mLikeBtn.setOnClickListener(mOnClickListener);
		mShareBtn.setOnClickListener(mOnClickListener);
		attentionButton.setOnClickListener(mOnClickListener);
		ivPlayIcon.setOnClickListener(mOnClickListener);
		commentBtn.setOnClickListener(mOnClickListener);
		mCommentEdit.getEdittext().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button enables on any non-empty text, including spaces only. The send
				// handler trims the text and rejects blank input with a message, for example "   "
				// enables the button but sending it only shows the prompt.
				if (s != null && s.length() > 0) {
					mSendComment.setEnabled(true);
				} else {
					mSendComment.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		getMediaInfo();
		// This list collects the pages that bindCommentData appends and that the item handlers
		// read.
		currList = new ArrayList<MessageModel>();
		mCommentListView.setOnScrollListener(loadListener);
		// This attaches the tap and double-tap gestures to the image.
		onDoubleClick();

	}

	/**
	 * 顶栏菜单处事件处理函数
	 *
	 */
	public void onIconClicked() {
		// The action is chosen by showOperationDialog: delete for the post's owner, report for
		// anyone else. Guests are sent to login.
		if (isLogin()) {
			showOperationDialog(communityId);
		} else {
			Login();
		}
	}

	/**
	 * Confirming the dialog asks the presenter to delete the comment. On success
	 * deleteCommentSuccess gets the same position back.
	 */
	public void showDeleteDialog(final String mediaId, final String commentId,
			final int position) {
		mDialogHelper.showDialog(getString(R.string.sure_to_delete),
				getString(R.string.ok), getString(R.string.cancel), true,
				new DialogHelper.DialogClickListener() {

					@Override
					public void onDialogPositiveClick() {
						deleteMyComment(mediaId, commentId, position);
					}

					@Override
					public void onDialogNegativeClick() {

					}
				});
	}

	private void deleteMyComment(String mediaId, String commentId, int position) {
		getPresenter().deleteMyComment(mediaId, commentId, position);
	}

	@Override
	public void deleteCommentSuccess(int position) {
		// The position is the adapter index captured when the dialog opened. The local list and
		// the counter change only after the server reports success.
		currList.remove(position);
		model.commentCount--;
		commentCount.setText(StringUtils.pluralityLikes(
				String.valueOf(model.commentCount),
				getResources().getString(R.string.comment_count)));
		mCommentAdapter.setCommentData(currList);
	}

	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progress.setVisibility(View.GONE);
	}

	private void onDoubleClick() {
		// The image must be clickable for its touch listener to keep receiving the full gesture
		// stream that the detector needs.
		showImage.setClickable(true);
		showImage.setFocusable(true);
		showImage.setLongClickable(true);

		// With SimpleOnGestureListener, a single tap is confirmed only after the double-tap
		// timeout. A double tap therefore toggles the like without also opening the full-screen
		// viewer. Both gestures act only on images, that is, when mediaType is 2.
		final GestureDetector gestureDetector = new GestureDetector(
				getContext(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (null != model && model.mediaType == 2) {
							Intent intent = new Intent("action.PAGE_FULLSCREEN_IMAGE");
							intent.putExtra("IMAGE_URL",
									playUrl);
							intent.putExtra("USER_ID", model.userId);
							intent.putExtra("thumb_url", showImageUrl);
							SnsRouter.with(getActivity()).startActivity(intent);
							StatisticHelper.getFullPic();
						}
						return super.onSingleTapConfirmed(e);
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (null != model && model.mediaType == 2) {
							L.d("double tapped");

							// The post's own author cannot like it. The check compares
							// model.userId with the login user id turned into a string.
							if (model.userId.equals(""
									+ YiSnsSdk.getUserManager()
											.getLoginUser().userId)) {
								L.d("self, do nothing");
							} else {
								// The large heart plays its animation with GONE true, so it ends
								// hidden. The like button below passes false, so it stays visible.
								loadStartAnimation(likeAnim, true);
								L.d("double tapped " + model.islike);

								// A double tap toggles the like just like the button does. Count,
								// state and colour change at once, before the presenter call, for
								// example likeCount 4 becomes 5 and islike becomes 1. The
								// statistic is sent only when liking.
								if (model.islike == 0) {
									mLikeBtn.setActivated(true);
									loadStartAnimation(mLikeBtn, false);
									int count = model.likeCount + 1;
									model.likeCount = count;
									model.islike = 1;
									likeCount.setText(StringUtils.pluralityLikes(
											String.valueOf(count),
											getResources().getString(
													R.string.praise)));

									likeCount.setTextColor(getResources()
											.getColor(R.color.tag_text_color));
									getPresenter().addLike(communityId, true);
									StatisticHelper.onCommunityLike(true);
								} else {
									mLikeBtn.setActivated(false);
									int count = model.likeCount - 1;
									model.likeCount = count;
									model.islike = 0;

									likeCount.setText(StringUtils.pluralityLikes(
											String.valueOf(count),
											getResources().getString(
													R.string.praise)));

									likeCount.setTextColor(getResources()
											.getColor(R.color.tag_text_color));
									getPresenter()
											.addLike(communityId, false);
								}

							}
						}
						return super.onDoubleTap(e);
					}
				});

		showImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is returned, so the image consumes the touches it handles.
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	private void getCommentData() {
		// The spinner shows while the presenter fetches the page at the current pageId.
		// bindCommentData or getCommentFailed stops it.
		mRefreshLayout.setRefreshing(true);
		getPresenter().getCommentList(communityId, pageId);
	}

	/**
	 * The result grows the view to 1.5x around its centre in 300 ms and stays there. When it ends,
	 * a 1.5x-to-1x animation is set on the same view.
	 */
	public Animation getAnimation(final ImageView imageView) {
		Animation likeAnim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		likeAnim.setDuration(300);
		likeAnim.setFillAfter(true);
		likeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation anim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(300);
				anim.setFillAfter(true);
				imageView.setAnimation(anim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		return likeAnim;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Every header click does nothing until setData has stored a model, because each
			// branch reads it.
			if (null != model) {
				if (v.getId() == R.id.attention_button) {
					if (isLogin()) {
						// Following updates the icon at once through setButtonStatus(1).
						// model.isFollow changes only in followSuccess. When already followed, a
						// confirmation dialog handles the unfollow.
						if (model != null && model.isFollow == 0) {
							getPresenter().payAttentionTo(model.userId, true);
							setButtonStatus(attentionButton, 1);
						} else if (model.isFollow == 1) {
							showDialog();
						}
					} else {
						Login();
					}

				} else if (v.getId() == R.id.share_icon) {
					if (isLogin()) {
						doShare();
					} else {
						Login();
					}
				} else if (v.getId() == R.id.tvSendComment) {
					if (isLogin()) {
						if (!submitting) {
							String content = mCommentEdit.getEdittext()
									.getText().toString().trim();
							if (null != content && content.length() > 0) {
								addUserComment(replyUserId, content);
							} else {
								showMessage(R.string.please_input_comment_content);
							}
						}
					} else {
						Login();
					}
				} else if (v.getId() == R.id.ivUserIcon) {
					Intent intent = new Intent("action.PAGE_USER_PROFILE");
					intent.putExtra("CommunityModel", model.userId);
					SnsRouter.with(getActivity()).startActivity(intent);

				} else if (v.getId() == R.id.like_icon) {
					// As with the double tap, authors cannot like their own post. A like adds one
					// to the count. An unlike removes one only when the count is above zero, so
					// the text never shows a negative number.
					if (model.userId.equals(""
							+ YiSnsSdk.getUserManager()
									.getLoginUser().userId)) {
						L.d("self, do nothing");
					} else {
						if (model.islike == 0) {
							mLikeBtn.setActivated(true);
							mLikeBtn.setAnimation(getAnimation(mLikeBtn));
							model.likeCount++;
							likeCount.setText(StringUtils.pluralityLikes(
									String.valueOf(model.likeCount),
									getResources().getString(R.string.praise)));
							likeCount.setTextColor(getResources().getColor(
									R.color.tag_text_color));
							model.islike = 1;
							getPresenter().addLike(communityId, true);
							StatisticHelper.onCommunityLike(false);
						} else {
							mLikeBtn.setActivated(false);
							if (model.likeCount > 0) {
								model.likeCount--;
							}
							likeCount.setText(StringUtils.pluralityLikes(
									String.valueOf(model.likeCount),
									getResources().getString(R.string.praise)));
							likeCount.setTextColor(getResources().getColor(
									R.color.tag_text_color));
							model.islike = 0;
							getPresenter().addLike(communityId, false);
						}
					}

				} else if (v.getId() == R.id.comment_icon) {
					openKeybord(getContext());
				} else if (v.getId() == R.id.ivPlayIcon) {
					playClick();
				}
			}

		}
	};
	/**
	 * The listener loads the next page when the last visible row reaches the second-to-last row.
	 * The list must hold more than 10 rows, header included, and no refresh may be running. For
	 * example, with 21 rows and rows 12 to 20 visible, 12+9 = 21 >= 20, so the load starts.
	 */
	AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			int i = firstVisibleItem + visibleItemCount;
			// autoLoadId takes the page number being requested, so further scroll events skip it
			// until bindCommentData raises pageId. An empty page leaves pageId unchanged, and
			// loading stops there.
			if (autoLoadId != pageId) {
				if (totalItemCount > 10 && i >= totalItemCount - 1
						&& !mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(true);
					autoLoadId = pageId;
					getCommentData();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

	};

	private void showOperationDialog(final String communityId) {
		String remindMsg = getString(R.string.report_community_remind);
		// When the login user owns the post, the message and button switch to deletion. While the
		// flag is false, the dialog offers a report page for this post id.
		if (model != null && null != model.userId && model.userId.equals(""
				+ YiSnsSdk.getUserManager().getLoginUser().userId)) {
			remindMsg = getString(R.string.delete_community_remind);
			mIsDeleteOperation = true;
		}
		String btnString;
		if (mIsDeleteOperation) {
			btnString = getString(R.string.prompt_photo_delete_button);
		} else {
			btnString = getString(R.string.report_community);
		}
		mDialogHelper.showDialog(remindMsg,
				btnString,
				getString(R.string.cancel),
				new DialogHelper.DialogClickListener() {

					@Override
					public void onDialogPositiveClick() {
						if (mIsDeleteOperation) {
							if (isLogin()) {
								deleteMediaShare();
							} else {
								Login();
							}
						} else {
							Intent intentCommunity = new Intent("action.PAGE_REPORT");
							intentCommunity.putExtra("CommunityModel",
									communityId);
							SnsRouter.with(getActivity()).startActivity(
									intentCommunity);
						}

					}

					@Override
					public void onDialogNegativeClick() {

					}
				});
	}

	/**
	 * 增加用户评论 replyUserId = 0 为普通评论
	 *
	 */
	private void addUserComment(String replyUserId, String comment) {
		// Without a network, nothing is sent and submitting stays false, so the user can tap send
		// again later.
		if (!YiSnsSdk.getNetworkState().isNetworkAvailable()) {
			submitting = false;
		} else {
			mRefreshLayout.setRefreshing(true);
			submitting = true;
			getPresenter().addComment(comment, communityId, replyUserId);
		}
	}

	@Override
	public void addCommentSuccess() {
		// Clearing the text also disables send through the text watcher. Paging is reset and the
		// post reloaded, so the new comment shows in the first page again.
		mCommentEdit.getEdittext().setText("");
		mSendComment.setEnabled(false);
		hideSystemKeyBoard();
		pageId = 0;
		autoLoadId = -1;
		getMediaInfo();
		StatisticHelper.detailsComment();
		mRefreshLayout.setRefreshing(false);
		submitting = false;
	}

	@Override
	public void addCommentFailed() {
		mRefreshLayout.setRefreshing(false);
		submitting = false;
		Toast.makeText(getContext(), R.string.comment_fail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMediaInfoFail() {

	}

	private void getMediaInfo() {
		getPresenter().getMediaInfo(communityId);
	}

	/**
	 * 删除分享
	 *
	 */
	private void deleteMediaShare() {
		getPresenter().deleteMedia(communityId);
	}

	/**
	 * The activity is closed first, then DeleteShareEvent carries the deleted id so other screens
	 * can drop it.
	 */
	@Override
	public void deleteMediaSuccess() {
		getActivity().finish();
		EventBus.getDefault().post(new DeleteShareEvent(communityId));
	}

	/**
	 * 打开键盘
	 *
	 */
	public void openKeybord(Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both calls use SHOW_FORCED to make the keyboard appear even when the editor does not
		// have focus yet. Focus and a plain-comment hint follow, and the reply target is reset to
		// "0".
		imm.showSoftInput(mCommentEdit, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		mCommentEdit.setFocusable(true);// 设置为焦点
		mCommentEdit.setFocusableInTouchMode(true);// 设置为可触摸模式
		mCommentEdit.requestFocus();// 申请焦点获取焦点
		mCommentEdit.getEdittext().setHint(R.string.add_commend);
		replyUserId = "0";
	}

	/**
	 *
	 * 隐藏系统键盘
	 */
	public void hideSystemKeyBoard() {

		// The keyboard is hidden through the comment editor's window token, which the editor only
		// has once it is attached.
		if (mCommentEdit != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void setImage(Bitmap bitmap) {
		showImage.setImageBitmap(bitmap);
	}

	@Override
	public void bindCommentData(List<MessageModel> mCommentList) {
		mRefreshLayout.setRefreshing(false);
		// Only a non-empty page changes the list. Page 0 replaces currList, and later pages are
		// appended; either way pageId moves one page ahead. The adapter is refreshed even when
		// nothing arrives, and the spinner is stopped.
		if (null != mCommentList && mCommentList.size() > 0) {
			if (pageId == 0)
				currList.clear();
			currList.addAll(mCommentList);
			pageId += 1;
		}
		if (null != currList) {
			mCommentAdapter.setCommentData(currList);
		}
		mCommentAdapter.notifyDataSetChanged();
	}

	@Override
	public void getCommentFailed() {
		mRefreshLayout.setRefreshing(false);
	}

	private void loadThumb() {
		// The overlay progress is shown only for images. Videos hide it, because the player shows
		// over the thumbnail.
		if (model.mediaType == 2) {
			showProgress();
		} else {
			hideProgress();
		}
		loadingStart = System.currentTimeMillis();
		YiImageLoader.loadYiImage(getActivity(), showImageUrl, showImage,
				R.drawable.default_bg_white, new YiImageLoader.LoadCallback() {
					@Override
					public void onSuccess() {
						hideProgress();
						long end = System.currentTimeMillis();
						// On success the time from loadingStart to now is reported as the image
						// download time. Failure only hides the progress.
						long timeUse = end - loadingStart;
						StatisticHelper.onPicDownloadOrigin(timeUse);
					}

					@Override
					public void onError() {
						hideProgress();
					}
				});
	}

	/**
	 * Fills every header view from the loaded model and stores it in the model field, which the
	 * click handlers need. The video player is set up only on the first call.
	 */
	private void setData(MediaModel model) {
		if (null != model) {
			this.model = model;
			userName.setText(model.userName);
			createTime.setText(DateUtil2.getCommunityTime(getContext(),
					model.createTime));
			YiImageLoader.loadYiImage(getActivity(), model.userIcon, headShow,
					R.drawable.head_default);
			likeCount.setText(StringUtils.pluralityLikes(
					String.valueOf(model.likeCount),
					getResources().getString(R.string.praise)));
			commentCount.setText(StringUtils.pluralityLikes(
					String.valueOf(model.commentCount),
					getResources().getString(R.string.comment_count)));
			userName.setText(model.userName);
			tvVisits.setText(String.format(getString(R.string.media_visits), model.visits));
			int isFollow = model.isFollow;
			setButtonStatus(attentionButton, isFollow);
			// This config flag runs after setButtonStatus, so it overrides the visibility chosen
			// there. A disabled flag hides the button for every state.
			if (YiSnsSdk.getConfig().enableFollow) {
				attentionButton.setVisibility(View.VISIBLE);
			} else {
				attentionButton.setVisibility(View.GONE);
			}
			if (model.islike == 1) {
				mLikeBtn.setActivated(true);
			} else {
				mLikeBtn.setActivated(false);
			}

			// The height is computed for every post but applied only to images. Videos keep the
			// 16:9 frame set in initView.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mWidth, resizePic(model.mWidth, model.mHeight));
			if (model.mediaType == 2) {
				layout_2.setLayoutParams(params);
			}

			showImageUrl = model.shareImage;
			L.d("generate thumb url = " + showImageUrl);
			loadThumb();
			mExifBtn.setVisibility(View.GONE);
			List<TagModel> speTags = model.getSpecialTags();
			if (!speTags.isEmpty()) {
				tvSpeTag.setVisibility(View.VISIBLE);
				tvSpeTag.setContent(speTags);
			}
			// Because playUrl is filled only once, later refreshes do not start the player again.
			// Videos (mediaType 1) take one of two routes. Posts with isIQiYi 1 ask the presenter
			// for the play URL, which comes back through onPlayUrlSuccess. Other videos pass
			// mediaUrl to it directly.
			if (IsUtils.isNullOrEmpty(playUrl)) {
				playUrl = model.mediaUrl;
				if (model.mediaType == 1) {
					showImage.setVisibility(View.GONE);
					mCustomPlayerView.setVisibility(View.VISIBLE);
					if (model.isIQiYi == 1) {
						String iQiYiToken = model.iqiyiToken;
						String fileId = String.valueOf(model.fileId);
						if (iQiYiToken != null && fileId != null) {
							getPresenter().getIQiYiMediaInfo(iQiYiToken, fileId);
						}
					} else {
						startTime = System.currentTimeMillis();
						onPlayUrlSuccess(playUrl);
					}
				} else {
					mCustomPlayerView.setVisibility(View.GONE);
				}
			}
			String text = model.mediaDes;
			ArrayList<TagModel> tagsList = new ArrayList<>();
			tagsList.addAll(model.tags);
			if (text != null && text.length() > 0) {
				// A description of a single space is treated like an empty one, and the tag text
				// is hidden.
				if (" ".equals(text)) {
					tagLayout.setVisibility(View.GONE);
				} else {
					tagLayout.setVisibility(View.VISIBLE);
					tagLayout.setContent(text, tagsList);
				}
			} else {
				tagLayout.setVisibility(View.GONE);
			}

			// 图标显示
			if (null != model.userId
					&& model.userId.equals(""
							+ YiSnsSdk.getUserManager()
									.getLoginUser().userId)) {
				EventBus.getDefault().post(new UpdateRightIconEvent(R.drawable.delete_btn_selector));
			} else {
				EventBus.getDefault().post(new UpdateRightIconEvent(R.drawable.icon_operation_point));
			}
			String isv = model.isV;
			// A numeric isV above 0 shows the badge: the blue one for 2, the personal one for any
			// other positive value. 0 or less hides it, and an empty value leaves the badge as it
			// was.
			if (null != isv && isv.length() > 0) {
				if (Integer.parseInt(isv) > 0) {
					isV.setVisibility(View.VISIBLE);
					if (Integer.valueOf(isv) == 2) {
						isV.setImageResource(R.drawable.v_persional_blue);
					} else {
						isV.setImageResource(R.drawable.v_personal);
					}
				} else {
					isV.setVisibility(View.GONE);
				}
			}

			// 定位
			if (!TextUtils.isEmpty(model.locationDesc)) {
				String locationStr = model.locationDesc;
				pinpoint.setVisibility(View.VISIBLE);
				location.setText(locationStr);
				location.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 获得留言详情
	 *
	 */
	private void doMediaInfo(MediaModel mediaModel) {
		if (mediaModel != null) {
			setData(mediaModel);
			bindCommentData(mediaModel.commentList);
		}
	}

	/**
	 * The function returns the image box height for the screen width. The height-to-width ratio is
	 * cut to two decimals with integer division and then clamped. For example, 1080x1920 gives
	 * 192000/1080 = 177, so 1.77 > 1.33, and a 1080 px screen gives 1080*4/3 = 1440. 1920x1080
	 * gives 56, so 0.56 is kept and the height is (int)(1080*0.56) = 604. A zero dimension falls
	 * back to 16:9.
	 */
	private int resizePic(int mImageWidth, int mImageHeight) {
		int maxWidth = mWidth;
		int height = 0;
		if (mImageWidth == 0 || mImageHeight == 0) {
			height = mWidth * 9 / 16;
		} else {
			double whRatio = Math.round(mImageHeight * 100 / mImageWidth) / 100.0;
			if (whRatio > 1.33) {
				height = maxWidth * 4 / 3;
			} else if (whRatio < 0.56) {
				height = maxWidth * 9 / 16;
			} else {
				height = (int) (maxWidth * whRatio);
			}
		}
		return height;
	}

	/**
	 * 设置关注状态按钮样式
	 *
	 */
	private void setButtonStatus(ImageView button, int isFollowed) {
		// The follow states are 1 (followed: hidden with the followed icon), 0 (visible with the
		// follow icon) and -1 (hidden). Any other value leaves the button unchanged.
		if (isFollowed == 1) {
			button.setVisibility(View.GONE);
			button.setImageResource(R.drawable.ic_followed);
		} else if (isFollowed == 0) {
			button.setVisibility(View.VISIBLE);
			button.setImageResource(R.drawable.ic_follow);
		} else if (isFollowed == -1) {
			button.setVisibility(View.GONE);
		}
	}

	public void showDialog() {
		Bundle args = new Bundle();
		args.putString("message",
				getString(R.string.stop_attention_the_user));
		args.putString("right_button",
				getString(R.string.stop_attention));
		args.putString("left_button",
				getString(R.string.cancel));

		CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment
				.instantiate(getActivity(),
						CustomBottomDialogFragment.class.getName(), args);

		// Confirming the unfollow resets the icon to the follow state at once and sends the
		// request. followSuccess updates model.isFollow afterwards. The left button and a tap
		// outside the dialog only dismiss it.
		dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

			@Override
			public void onRightClicked(DialogFragment paramDialogFragment) {
				paramDialogFragment.dismiss();
				getPresenter().payAttentionTo(model.userId, false);
				setButtonStatus(attentionButton, 0);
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

		dialog.show(getActivity());
	}

	public void payAttentionTo(boolean flag) {
		getPresenter().payAttentionTo(model.userId, flag);
	}

	@Override
	public void followSuccess(boolean isFollow) {
		// Only the model flag changes here, because the button was already updated when the user
		// acted.
		if (isFollow) {
			model.isFollow = 1;
			StatisticHelper.payAttentionClick();
		} else {
			model.isFollow = 0;
		}

	}

	/**
	 * 设置状态栏背景
	 *
	 */
	private void createStatusBg() {
		View statusBarTintView;
		statusBarTintView = new View(getContext());
		// A 25 dp bar in the primary background colour is added directly to the window's decor
		// view.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(getContext(), 25));
		statusBarTintView.setBackgroundColor(getResources().getColor(
				R.color.primary_bg));
		statusBarTintView.setLayoutParams(lParams);
		ViewGroup viewGroup = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		viewGroup.addView(statusBarTintView);
	}

	private void loadStartAnimation(final ImageView img, final boolean GONE) {
		img.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation;
		ScaleAnimation scaleAnimation;
		// Two phases use the same settings: this 200 ms phase grows the view, and loadEndAnimation
		// shrinks it over 300 ms. With GONE true the view fades from 0.3 and scales to 1.5x around
		// its centre. With false it stays near opaque and scales to 1.2x around a point at 80% of
		// its size.
		if (GONE) {
			alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
			scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			alphaAnimation = new AlphaAnimation(0.8f, 1.0f);
			scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.8f);
		}
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(200);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loadEndAnimation(img, GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		img.startAnimation(animationSet);
	}

	private void loadEndAnimation(final ImageView img, final boolean GONE) {
		AlphaAnimation alphaAnimation;
		ScaleAnimation scaleAnimation;
		if (GONE) {
			alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
			scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
			scaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.8f);
		}
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(300);
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The finished animation is cleared and the final visibility is set from GONE. The
				// heart hides again, and the like button stays shown.
				img.clearAnimation();
				if (GONE) {
					img.setVisibility(View.GONE);
				} else {
					img.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		img.startAnimation(animationSet);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {

		// Returns true when a touch falls outside the given EditText. The edit box runs from its
		// window position to the screen width on the right and down by its height. A non-EditText,
		// or a touch inside the box, returns false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = mWidth;

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;

	}

	@Override
	public void onMediaInfoSuccess(MediaModel mediaModel) {
		if (mediaModel != null) {
			doMediaInfo(mediaModel);
		}
	}

	@Override
	public void onPlayUrlSuccess(String playUrl) {
		if (null != playUrl) {
			// The URL is stored for the full-screen button and the player is prepared. On a mobile
			// connection the thumbnail and play icon stay in place and playClick asks before
			// playing; otherwise playback starts at once and the watch timer begins.
			mPlayUrl = playUrl;
			mCustomPlayerView.initPlayer();
			mCustomPlayerView.setVideoPath(playUrl);

			if (NetworkStatus.isMobileConnected(getContext())) {
				showImage.setVisibility(View.VISIBLE);
				ivPlayIcon.setVisibility(View.VISIBLE);
				mCustomPlayerView.setVisibility(View.GONE);
			} else {
				mCustomPlayerView.startPlay();
				startTime = System.currentTimeMillis();
			}

		}
	}

	@Override
	public void showLoading() {
		mLoadingHelper.showLoading();

	}

	@Override
	public void dismissLoading() {

		mLoadingHelper.dismissLoading();
	}

	public void playClick() {
		// The confirmation appears only on a mobile connection. Confirming swaps the thumbnail for
		// the player, starts playback and starts the watch-time timer.
		if (NetworkStatus.isMobileConnected(getContext())) {
			mDialogHelper.showDialog(getString(R.string.no_wifi_environment),
					getString(R.string.ok), getString(R.string.cancel),
					new DialogHelper.DialogClickListener() {
						public void onDialogPositiveClick() {
							showImage.setVisibility(View.GONE);
							ivPlayIcon.setVisibility(View.GONE);
							mCustomPlayerView.setVisibility(View.VISIBLE);
							mCustomPlayerView.startPlay();
							startTime = System.currentTimeMillis();
						}

						@Override
						public void onDialogNegativeClick() {

						}
					});
		}

	}

	@Override
	public void Login() {
		Intent intent = new Intent("action.PAGE_LOGIN");
		SnsRouter.with(getContext()).startActivity(intent);
	}

	private void doShare() {
		LocalMediaInfo info = new LocalMediaInfo();
		Bundle args = new Bundle();
		// The share link is made by putting the post id into the "###" placeholder of the region's
		// URL template. The label and type follow mediaType: 1 gives a video with type 0, and 2
		// gives an image with type 1. Other types leave content and type unset.
		if (YiSnsSdk.getUserManager().isChinaUser()) {
			info.filePath = UrlConstantsV2.COMMUNITY_SHARE_URL.replace("###", communityId);
		} else {
			info.filePath = UrlConstantsV2.GLOBAL_COMMUNITY_SHARE_URL.replace("###", communityId);
		}
		info.thumb = model.shareImage;
		info.name = model.userName;

		if (model.mediaType == 1) {
			info.content = "[" + getString(R.string.video) + "] " + model.mediaDes;
			info.type = 0;
			StatisticHelper.onShareH5("detail_video_share");
		} else if (model.mediaType == 2) {
			info.content = "[" + getString(R.string.image) + "] " + model.mediaDes;
			info.type = 1;
			StatisticHelper.onShareH5("detail_image_share");
		}
		args.putSerializable("info", info);
		ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(getActivity(), ShareFragment.class.getName(), args);
		shareFragment.show(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The shared playback position is cleared along with this view.
		currentPos = 0;
	}
}
