/*
 * Shows a paginated notification list for one notification type, with swipe-to-delete rows and an
 * optional header showing the unread count. Loads start from fetchData, pull-to-refresh,
 * refreshData or the scroll listener; each goes through getNotifyList, which shows the spinner and
 * asks the presenter for the page numbered pageId. The presenter answers through
 * getNotifyListSuccess or getNotifyListFailure. setNotifyData then replaces the list on page 0 or
 * appends to it, and advances pageId. mMessageList is shared by the adapter, the click handlers
 * and deletion. A delete stores the row's model in mNotifyModel until the presenter confirms, and
 * deleteNotifySuccess then removes that stored model.
 */
package com.syvolin.snssdk.community.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.common.util.DateUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.notify.widget.SwipeItemLayout;
import com.syvolin.snssdk.community.notify.widget.SwipeListView;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.model.NotifyModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class NotifyFragement extends BasePresentFragment<NotifyContract.Presenter> implements AdapterView.OnItemClickListener,
         NotifyContract.View ,
        AdapterView.OnItemLongClickListener {
    /**
     * Filter values held in notifyType; setHead has cases only for 1 to 4, so TYPE_ALL never
     * changes the header.
     */
    public static final int TYPE_ALL = -1;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_PRAISE = 3;
    public static final int TYPE_SYSTEM = 4;
    private SwipeListView mNotifyListView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing data for MessageAdapter; cleared when page 0 returns items and appended to for later
     * pages.
     */
    private List<NotifyModel> mMessageList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private TextView noContentView;
    private View contentView;
    /**
     * Model whose delete was last requested; deleteNotifySuccess removes this one, so a second
     * delete sent before the first reply replaces it.
     */
    private NotifyModel mNotifyModel;
    private int notifyType = TYPE_ALL;
    /**
     * Next page to request; reset to 0 on refresh and incremented only after a response that
     * carries items.
     */
    private int pageId = 0;
    /**
     * Page last requested by the scroll listener, or -1 when none; while it equals pageId the
     * listener will not request that page again.
     */
    private int autoLoadId = -1;
    /**
     * Unread-count header, added to or removed from the list by updateCount.
     */
    private TextView headView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 设置消息类型
     */
    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    /**
     * 获取消息类型
     */
    public int getNotifyType() {
        return this.notifyType;
    }

    /**
     * Picks the plural string for counts above 1 and the singular one otherwise, then formats the
     * count into it; 3 uses new_messages, while 1 or 0 uses new_message.
     */
    private String getCount(int count) {
        String text;
        if (count > 1) {
            text = getString(R.string.new_messages);
            text = String.format(text, count);
        } else {
            text = getString(R.string.new_message);
            text = String.format(text, count);
        }
        return text;
    }

    /**
     * Adds the header only when the list has no header yet, so repeated calls never stack copies;
     * a count of zero or less removes it.
     */
    private void updateCount(int count) {
        if (count > 0) {
            headView.setText(getCount(count));
            if (mNotifyListView.getHeaderViewsCount() == 0) {
                mNotifyListView.addHeaderView(headView);
            }
        } else {
            mNotifyListView.removeHeaderView(headView);
        }
    }

    /**
     * Returns early when detached, because getCount calls getString and that needs a context; a
     * notifyType matching no case leaves the header as it is.
     */
    public void setHead() {
        if (getActivity() == null) {
            return;
        }
        switch (notifyType) {
            case TYPE_COMMENT:
                updateCount(NotificationModel.getInstance().commentCnt);
                break;
            case TYPE_FOLLOW:
                updateCount(NotificationModel.getInstance().followCnt);
                break;
            case TYPE_PRAISE:
                updateCount(NotificationModel.getInstance().likeCnt);
                break;
            case TYPE_SYSTEM:
                updateCount(NotificationModel.getInstance().systemCnt);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.sns_fragment_community_notify, container, false);
        // Inflated with no parent, so the header is a bare TextView; onItemClick relies on this to
        // tell header taps from rows.
        headView = (TextView) inflater.inflate(R.layout.sns_notify_head_view, null);
        noContentView = (TextView) contentView.findViewById(R.id.error_view);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);
        mNotifyListView = (SwipeListView) contentView.findViewById(R.id.lvCommunityMsgList);
        mNotifyListView.setOnItemClickListener(this);
        mNotifyListView.setOnItemLongClickListener(this);
        messageAdapter = new MessageAdapter(getActivity());
        mNotifyListView.setAdapter(messageAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page 0 and clears any pending auto-load
                // mark before it reloads.
                pageId = 0;
                autoLoadId = -1;
                getNotifyList();
            }
        });
        // Loads the next page when scrolling nears the end; see loadListener.
        mNotifyListView.setOnScrollListener(loadListener);
        return contentView;
    }

    /**
     * The null check covers calls made before onCreateView has found the refresh layout.
     */
    public void setRefreshing(boolean isRefresh) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(isRefresh);
        }
    }

    @Override
    public void fetchData() {
        L.d("fetchData .... notifyType= "+notifyType);
        getNotifyList();
    }

    @Override
    protected NotifyContract.Presenter createPresenter() {
        return new NotifyPresenterImpl(this);
    }

    public class MsgHolder {
        public ImageView mUserIcon;
        public ImageView mMessageImage;
        public ImageView ivRightArrow;
        public TextView mUserDesc;
        public TextView content;
        public TextView tvTime;
        public View contentLayout;
    }

    /**
     * Same reset and reload as pull-to-refresh, for callers outside the fragment.
     */
    public void refreshData() {
        pageId = 0;
        autoLoadId = -1;
        getNotifyList();
    }

    public void getNotifyList() {
        // Showing the spinner first also blocks the scroll listener, which checks isRefreshing,
        // until a response or failure turns it off.
        setRefreshing(true);

        getPresenter().getNotifyList(getNotifyType() , pageId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The header is a TextView and every row is a SwipeItemLayout, so the type check separates
        // them before the cast below.
        if (view instanceof TextView) {
            Logger.print("head view, return");
            return;
        }
        final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) view;
        // Tapping a row whose menu is open only closes that menu and does not navigate.
        if (swipeItemLayout.isOpen()) {
            swipeItemLayout.smoothCloseMenu();
        } else {
            // Closes any other open menu; if one was closing, navigation waits 300 ms, otherwise
            // it runs at once.
            boolean isSmoothClose = mNotifyListView.smoothCloseMenu();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // ListView positions count the header, so one is subtracted while it is shown;
                    // for example, tapping position 3 under a header reads index 2.
                    final NotifyModel model = mMessageList.get(mNotifyListView.getHeaderViewsCount() > 0 ? position - 1 : position);

                    // Rows of type 7 or 8 open nothing when tapped.
                    if (model.type == 7 || model.type == 8) {
                        return;
                    }

                    Intent intent;
                    // Type 4 opens the user profile, passing userId as a string; every other type
                    // opens the community detail page for mediaId.
                    if (model.type != 4){
                        intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                        intent.putExtra("CommunityModel", model.mediaId);
                    }else{
                        intent = new Intent("action.PAGE_USER_PROFILE");
                        intent.putExtra("CommunityModel", model.userId+"");
                    }
                    SnsRouter.with(getContext()).startActivity(intent);
                }
            }, isSmoothClose ? 300 : 0);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the swipe menu of the pressed row; returning true consumes the press so no click
        // follows it.
        mNotifyListView.smoothOpenMenu(position);
        return true;
    }

    /**
     * Builds each row as a SwipeItemLayout that wraps the message view and a delete menu, and
     * hears the menu's delete button through onButtonDelete.
     */
    public class MessageAdapter extends BaseAdapter implements SwipeItemLayout.OnButtonDeleteListener {

        private LayoutInflater mInflater;

        public MessageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The argument is not used; calling this only refreshes the list.
         */
        public void setHeaderView(View headerView) {
            Logger.print("data set changed");
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMessageList == null ? 0 : mMessageList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MsgHolder msgHolder;
            // Views are built once and then reused through the MsgHolder kept in the tag.
            if (view == null) {
                msgHolder = new MsgHolder();
                View view_1 = mInflater.inflate(R.layout.sns_activity_community_message_item, null);
                msgHolder.mUserIcon = (ImageView) view_1.findViewById(R.id.ivUserIcon);
                msgHolder.contentLayout = view_1.findViewById(R.id.content_layout);
                msgHolder.mUserDesc = (TextView) view_1.findViewById(R.id.tvUserDesc);
                msgHolder.tvTime = (TextView) view_1.findViewById(R.id.tvTime);
                msgHolder.mMessageImage = (ImageView) view_1.findViewById(R.id.ivMessageImage);
                msgHolder.ivRightArrow = (ImageView) view_1.findViewById(R.id.ivRightArrow);
                msgHolder.content = (TextView) view_1.findViewById(R.id.tvContent);
                View view_2 = mInflater.inflate(R.layout.sns_activity_community_notify_delete_layout, null);
                // The first view is the visible row and the second is the menu revealed by
                // swiping.
                view = new SwipeItemLayout(getActivity(), view_1, view_2);
                ((SwipeItemLayout) view).setOnButtonDeleteListener(this);
                view.setTag(msgHolder);
            } else {
                msgHolder = (MsgHolder) view.getTag();
            }
            //如果是头部消息数
            if (view instanceof TextView) {

            } else {
                ((SwipeItemLayout) view).setMenuViewTag(position);
                // Positions passed to getView exclude the header, so this index maps straight into
                // mMessageList.
                final NotifyModel model = mMessageList.get(position);
                // Types 4 and 8 hide the thumbnail; every other type shows it and loads
                // model.thumbnail.
                if (model.type != 4&&model.type != 8){
                    msgHolder.mMessageImage.setVisibility(View.VISIBLE);
                    YiImageLoader.loadYiImage(getActivity(), model.thumbnail, msgHolder.mMessageImage, R.drawable.default_bg_white);
                }else{
                    msgHolder.mMessageImage.setVisibility(View.GONE);
                }


                // A reused row may still carry the previous item's state, so each bind resets the
                // thumbnail, arrow and content visibility, and each branch below shows only what
                // its type needs.
                msgHolder.mMessageImage.setVisibility(model.type != 4 && model.type != 8 ? View.VISIBLE : View.GONE);

                //隐藏右侧的箭头
                msgHolder.ivRightArrow.setVisibility(View.GONE);
                //隐藏消息内容
                msgHolder.content.setVisibility(View.GONE);
                // Type -1 rows show the icon, description and an arrow, format createdTime as
                // MM/dd HH:mm, and make the whole content area clickable.
                if (model.type == -1) {
                    //设置图标
                    YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon, R.drawable.ic_notify_default);
                   //隐藏视频或者图片显示
                    msgHolder.mMessageImage.setVisibility(View.GONE);
                    //显示右侧的箭头
                    msgHolder.ivRightArrow.setVisibility(View.VISIBLE);
                    msgHolder.mUserDesc.setText(model.description);
                    msgHolder.tvTime.setText(DateUtil.formatLong2String(model.createdTime , "MM/dd HH:mm"));

                    msgHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String action = model.action;
                            // Routing errors are printed and swallowed, so the click statistics
                            // call below still runs.
                            try {
                                //如果是链接,跳转到链接的web页面
                                if("url".equals(action)){
                                    // The "url" action opens the web page at linkUrl with an empty
                                    // title; any other action opens the detail page for mediaId.
                                    Intent intent = new Intent("action.PAGE_PAGE_WEBVIEW");
                                    intent.putExtra("url",model.linkUrl);
                                    intent.putExtra("title", "");
                                    SnsRouter.with(getContext()).startActivity(intent);
                                }else{
                                    Intent intent = new Intent("action.PAGE_COMMUNITY_DETAIL");
                                    intent.putExtra("CommunityModel", model.mediaId);
                                    SnsRouter.with(getContext()).startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reports the click for model.id; a success is only logged and an
                            // error is only printed.
                            RetrofitSourceData.getInstance().publicMsgStics( String.valueOf(model.id))
                                    .subscribe(new Subscriber<Object>() {
                                        @Override
                                        public void onCompleted() {
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                            L.d("消息点击统计成功");
                                        }
                                    });

                        }
                    });
                } else {
                    String userName;
                    // Names longer than 15 characters are cut to 15 plus "...", so a 20-character
                    // name shows as 18 characters; a null name stays null and counts as length 0.
                    if (model.userName != null && model.userName.length() > 15) {
                        userName = model.userName.substring(0, 15);
                        userName += "...";
                    } else {
                        userName = model.userName;
                    }
                    // The color span covers characters 0 to userNameLength of the formatted text,
                    // so it marks the name only when the format string puts the name first.
                    int userNameLength = userName == null ? 0 : userName.length();
                    // Types 6 and 7 show a fixed string in place of a formatted sentence.
                    if (model.type == 6) {
                        msgHolder.mUserDesc.setText(R.string.video_success_notification);

                        // The placeholder is ic_launcher when userIcon is empty and head_default
                        // otherwise.
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else if (model.type == 7) {
                        msgHolder.mUserDesc.setText(R.string.video_fail_notification);

                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else if (model.type == 5) {
                        String text = getString(R.string.like_notification);
                        // A mediaType of 1 inserts the video word and any other value inserts the
                        // photo word.
                        text = String.format(text, userName, 1 == model.mediaType ? getString(R.string.video_notification) : getString(R.string.photo));
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color)), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msgHolder.mUserDesc.setText(style);
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else if (model.type == 2) {
                        String text = getString(R.string.comment_notification);
                        text = String.format(text, userName, 1 == model.mediaType ? getString(R.string.video_notification) : getString(R.string.photo));
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color)), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msgHolder.mUserDesc.setText(style);
                        // Type 2 also shows the comment text, re-showing the content view hidden
                        // above.
                        msgHolder.content.setText(model.commentContent);
                        msgHolder.content.setVisibility(View.VISIBLE);
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else if (model.type == 3) {
                        String text = getString(R.string.reply_notification);
                        // Type 3 formats only the name into its sentence and also shows the
                        // comment text.
                        text = String.format(text, userName);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color)), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msgHolder.mUserDesc.setText(style);
                        msgHolder.content.setText(model.commentContent);
                        msgHolder.content.setVisibility(View.VISIBLE);
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else if (model.type == 4) {
                        String text = getString(R.string.follow_notification);
                        text = String.format(text, userName);
                        SpannableStringBuilder style = new SpannableStringBuilder(text);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tag_text_color)), 0, userNameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        msgHolder.mUserDesc.setText(style);
                        // Type 4 always uses ic_launcher as its placeholder.
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon, R.drawable.ic_launcher);
                    } else if (model.type == 6 || model.type == 7) {
                        msgHolder.mUserDesc.setText(model.writer);
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon,
                                TextUtils.isEmpty(model.userIcon) ? R.drawable.ic_launcher : R.drawable.head_default);
                    } else {
                        // Any type not handled above shows the writer field with head_default as
                        // its placeholder.
                        msgHolder.mUserDesc.setText(model.writer);
                        YiImageLoader.loadYiImage(getActivity(), model.userIcon, msgHolder.mUserIcon, R.drawable.head_default);
                    }
                    // Uses model.time through DateUtil2; the type -1 branch uses createdTime
                    // instead.
                    msgHolder.tvTime.setText(DateUtil2.getCommunityTime(getActivity(), model.time));

                    // Tapping the avatar opens the profile, except for type 8 and for user ids
                    // below 1.
                    msgHolder.mUserIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //类型8的消息不跳转
                            if (model.type == 8) {
                                Logger.print("no need to jump");
                                return;
                            }
                            //如果用户id小于1，是错误的，就不跳转了
                            if (model.userId < 1) {
                                Logger.print("user id incorrect");
                                return;
                            }
                            Intent intent = new Intent("action.PAGE_USER_PROFILE");
                            intent.putExtra("CommunityModel", model.userId+"");
                            SnsRouter.with(getContext()).startActivity(intent);
                        }
                    });
                }

            }
            return view;
        }

        @Override
        public void onButtonDelete(int position) {
            //处理删除
            if (null != mMessageList && position < mMessageList.size()) {
                mNotifyModel = mMessageList.get(position);
                if (null != mNotifyModel) {
                    deleteNotify(mNotifyModel.key, notifyType);
                }
            }
        }
    }


    private void deleteNotify(String key, int types) {
        getPresenter().deleteNotify(key ,types);
    }



    /**
     * Posts UpdateNotificationEvent on every response, empty or not. When page 0 returns items,
     * the list is cleared, the header is refreshed, the items are added and pageId becomes 1. When
     * a later page returns nothing, nothing changes and pageId stays put, so it equals autoLoadId
     * and auto-loading stops until a refresh.
     */
    public void setNotifyData(List<NotifyModel> messageList) {
        setRefreshing(false);
        EventBus.getDefault().post(new UpdateNotificationEvent());
        if (messageList != null && messageList.size() > 0) {
            if (pageId == 0) {
                mMessageList.clear();
                setHead();
            }
            mMessageList.addAll(messageList);
            if (mMessageList.size() > 0) {
                pageId++;
                if(messageAdapter != null){
                    messageAdapter.notifyDataSetChanged();
                }
                if(noContentView != null){
                    noContentView.setVisibility(View.GONE);
                }
            } else {
                if(noContentView != null){
                    noContentView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty page 0 clears the old rows and shows the empty view.
            if (pageId == 0) {
                mMessageList.clear();
                if(messageAdapter != null){
                    messageAdapter.notifyDataSetChanged();
                }
                if(noContentView != null){
                    noContentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Requests the next page when the list holds more than 10 items, the last visible item is
     * within 5 of the end, no load is running and this page was not already requested. For
     * example, 20 items with first 12 and 4 visible gives a last item of 16, which is at least 15,
     * so it loads; totalItemCount includes the header.
     */
    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;
            //判断是否滚动到底部
            if (autoLoadId != pageId && totalItemCount > 10 && (lastItem >= totalItemCount-5) && !mSwipeRefreshLayout.isRefreshing()) {
                autoLoadId = pageId;
                getNotifyList();
            }
        }
    };

    @Override
    public void getNotifyListFailure(String message) {
        setRefreshing(false);
        autoLoadId = -1;
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getNotifyListSuccess(List<NotifyModel> notifyModels) {
        setRefreshing(false);
        setNotifyData(notifyModels);
    }

    @Override
    public void deleteMofityFailure() {
        Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void deleteNotifySuccess() {
        mMessageList.remove(mNotifyModel);
        messageAdapter.notifyDataSetChanged();
        if (mMessageList.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setText(getString(R.string.remind_no_content));
        }
    }
}
