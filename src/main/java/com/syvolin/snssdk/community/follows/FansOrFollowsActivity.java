/*
 * Shows a paged list of one user's fans or followed users and lets the viewer follow or unfollow
 * each entry. The intent's USER_TYPE picks the list and USER_ID picks whose list it is. Page 0 is
 * fetched on start, pull-to-refresh resets paging and fetches again, and the scroll listener
 * fetches the next page near the bottom. Every fetch ends in bindData, which fills currList, the
 * list FansAdapter reads. Follow-button clicks change a row's status at once, call followTo, and a
 * failed call sets matching rows back and redraws.
 */
package com.syvolin.snssdk.community.follows;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.constants.RequestCode;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.CircleImageView;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FansOrFollowsActivity extends BaseActivity implements Constants {
    /**
     * Created lazily by the first bindData call, so it is null until the first page arrives.
     */
    private FansAdapter adapter;
    /**
     * Rows shown by FansAdapter; a non-empty page 0 result replaces it, and later pages append to
     * it.
     */
    private List<FansModel> currList;
    private ListView listView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView noContentView;
    private String myslfUserId;
    /**
     * True for the follows list; refresh and scroll loading read it to choose between
     * getFollowList and getFansList.
     */
    boolean isFollowed = false;
    /**
     * Only when this is true does notifyChange hand an UPDATE result back to the caller.
     */
    boolean hasChangeData = false;
    /**
     * Passed to bindData as flag so that an empty first page shows the matching empty-list
     * message.
     */
    private final int FOLLOW = 0;
    private final int FANS = 1;
    private String userType;
    /**
     * Index of the next page to request; bindData increments it only when a page brings rows.
     */
    private int pageId = 0;
    /**
     * Page index already requested by scrolling, so repeated scroll events do not request the same
     * page twice; -1 means none.
     */
    private int autoLoadId = -1;
    private int pageSize = 20;
    private CustomTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_attention_layout);
        init();
    }

    private void init(){
        titleBar = findViewById(R.id.titleBar);
        userType = getIntent().getStringExtra("USER_TYPE");
        myslfUserId = getIntent().getStringExtra("USER_ID");
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_widget);
        noContentView = findViewById(R.id.error_view);
        listView = findViewById(R.id.list);
        // currList stays null until this point, because the declaration does not create it.
        if (currList == null) {
            currList = new ArrayList();
        }
        // A null or unrecognised USER_TYPE fetches nothing and leaves isFollowed false.
        if (userType != null ){
            if (userType.equals("FANS")){
                titleBar.setMiddleTitle(R.string.fans);
                getFansList(myslfUserId);
                isFollowed = false;
            }else if (userType.equals("FOLLOWS")){
                titleBar.setMiddleTitle(R.string.attention);
                getFollowList(myslfUserId);
                isFollowed = true;
            }
        }
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Resetting pageId to 0 makes bindData replace currList instead of appending, and
                // autoLoadId -1 lets scroll loading request page 1 again.
                pageId = 0;
                autoLoadId = -1;
                if (isFollowed) {
                    getFollowList(myslfUserId);
                } else {
                    getFansList(myslfUserId);
                }
            }
        });
        listView.setOnScrollListener(loadListener);
    }

    AbsListView.OnScrollListener loadListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            int lastItem = firstVisibleItem + visibleItemCount;
            // Loads only when this page was not already scroll-requested, the list holds more than
            // 10 rows, the view reaches the second-to-last row, and no load is running. For
            // example, with 20 rows, first 12 and 8 visible, lastItem is 20, which is at least 19,
            // so page 1 is requested. If that page comes back empty, pageId stays 1 and equals
            // autoLoadId, so no further scroll loads happen until a refresh.
            if (autoLoadId != pageId && totalItemCount > 10 &&
                    lastItem >= totalItemCount - 1 && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
                autoLoadId = pageId;
                if (isFollowed) {
                    getFollowList(myslfUserId);
                } else {
                    getFansList(myslfUserId);
                }
            }
        }
    };

    private void bindData(List<FansModel> list, int flag) {
        // The spinner is turned off on every result, empty or not.
        mSwipeRefreshLayout.setRefreshing(false);
        if (list != null && list.size() > 0) {
            noContentView.setVisibility(View.GONE);
            if (pageId == 0) {
                currList.clear();
            }
            currList.addAll(list);
            pageId++;
        } else if (pageId == 0) {
            noContentView.setVisibility(View.VISIBLE);
            if (flag == FOLLOW) {
                noContentView.setText(R.string.no_follow);
            } else if (flag == FANS){
                noContentView.setText(R.string.no_fans);
            }
        }
        if (adapter == null) {
            adapter = new FansAdapter(this);
            listView.setAdapter(adapter);
        }
        // Runs even when nothing changed, so the adapter is created and attached on the first
        // result.
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the page at the current pageId; on error it only stops the spinner, so pageId is
     * unchanged and the next attempt asks for the same page.
     */
    public void getFollowList(String userId) {
        mSwipeRefreshLayout.setRefreshing(true);
        RetrofitSourceData.getInstance().getFollows(userId, pageId, pageSize)
                .subscribe(fansModels -> bindData(fansModels.items, FOLLOW), e -> {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                });
    }

    /**
     * Same flow as getFollowList, but against the fans endpoint and with the FANS flag.
     */
    public void getFansList(String userId) {
        mSwipeRefreshLayout.setRefreshing(true);
        RetrofitSourceData.getInstance().getFans(userId, pageId, pageSize)
                .subscribe(fansModels -> bindData(fansModels.items, FANS), e -> {
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                });
    }

    /**
     * Returns the launching intent, marked with the UPDATE extra, as RESULT_OK when hasChangeData
     * is set, then closes the screen either way.
     */
    private void notifyChange() {
        if (hasChangeData) {
            Intent intent = getIntent();
            intent.putExtra(RequestCode.UPDATE, RequestCode.UPDATE);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Row view references, cached in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public CircleImageView img;
        public TextView name;
        public TextView sign;
        public ImageView attention;
        public ImageView isV;
    }

    private class FansAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public FansAdapter(Context mContext) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return currList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView's cached holder when there is one, otherwise inflates a row and
         * caches a new holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.sns_user_list_item, null);
                viewHolder.img = convertView.findViewById(R.id.head_show);
                viewHolder.name = convertView.findViewById(R.id.fans_name);
                viewHolder.sign = convertView.findViewById(R.id.sign);
                viewHolder.attention = convertView.findViewById(R.id.attention_button);
                viewHolder.isV = convertView.findViewById(R.id.v);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FansModel bean = currList.get(position);
            if (bean != null) {
                viewHolder.name.setText(bean.name);
                // An empty or null sign falls back to the default signature text.
                if (TextUtils.isEmpty(bean.sign)) {
                    viewHolder.sign.setText(R.string.sign_words_default);
                } else {
                    viewHolder.sign.setText(bean.sign);
                }
                // The default head is set before the async load so that a recycled row does not
                // keep the previous user's avatar while the new one loads.
                viewHolder.img.setImageResource(R.drawable.head_default);
                YiImageLoader.loadYiImage(FansOrFollowsActivity.this,bean.icon,viewHolder.img, R.drawable.head_default);
                int isV = bean.isv;
                // An isv of 2 shows the blue badge, any other positive value shows the other
                // badge, and zero or less hides it.
                if (isV > 0) {
                    viewHolder.isV.setVisibility(View.VISIBLE);
                    if (isV == 2) {
                        viewHolder.isV.setImageResource(R.drawable.v_persional_blue);
                    } else {
                        viewHolder.isV.setImageResource(R.drawable.v_personal);
                    }
                } else {
                    viewHolder.isV.setVisibility(View.GONE);
                }
            }
            final ViewHolder finalViewHolder = viewHolder;
            if (bean.status == 0) {
                bean.status = 0;
                setButtonStatus(viewHolder.attention,0);
            } else if (bean.status == 1) {
                setButtonStatus(viewHolder.attention,1);
            } else if (bean.status == -1) {
                setButtonStatus(viewHolder.attention, -1);
            }
            // A userId of 1 is forced to status -2, which hides the button for that row.
            if (bean.userId == 1){
                bean.status = -2;
                setButtonStatus(viewHolder.attention,-2);
            }
            // Status 1 asks for confirmation before unfollowing; status 0 follows at once and
            // shows followed before the server answers; other statuses do nothing.
            viewHolder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.status == 1) {
                        shownDialog(finalViewHolder.attention, bean);
                    } else if (bean.status == 0) {
                        int status = 1;
                        followTo(bean.userId, true);
                        bean.status = status;
                        setButtonStatus(finalViewHolder.attention,status);
                    }
                }
            });
            // Applies the final status once more, so the button reflects any change made above.
            setButtonStatus(viewHolder.attention,bean.status);
            // Disables the button on the logged-in user's own row by comparing the long userId, as
            // a string, with the login user's id.
            if (String.valueOf(bean.userId).equals(YiSnsSdk.getUserManager().getLoginUser().userId)) {
                viewHolder.attention.setEnabled(false);
            } else {
                viewHolder.attention.setEnabled(true);
            }
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tapped user's profile through SnsRouter, passing the userId as a
                    // string extra.
                    Intent intent = new Intent("action.PAGE_USER_PROFILE");
                    intent.putExtra("CommunityModel", bean.userId + "");
                    SnsRouter.with(FansOrFollowsActivity.this).startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Values other than 1, 0, -1 and -2 leave the button's visibility and image unchanged.
     */
    private void setButtonStatus(ImageView btn,int status) {
        if (status == 1) {
            btn.setVisibility(View.VISIBLE);
            btn.setImageResource(R.drawable.ic_followed);
        } else if (status == 0){
            btn.setVisibility(View.VISIBLE);
            btn.setImageResource(R.drawable.ic_follow);
        } else if (status == -1) {
            btn.setVisibility(View.GONE);
        } else if (status == -2){
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a progress dialog. On success it posts UpdateFollowCount with the follow flag so
     * subscribers can adjust counts. On failure it reverts only rows for this user that still hold
     * the optimistic status; for example, a failed follow turns status 1 back to 0, then redraws
     * and shows an error.
     */
    public void followTo(long userId, final boolean follow) {
        showDialog();
        RetrofitSourceData.getInstance().follow(userId+"",follow).subscribe(responseBody -> {
                    Logger.print("send event " + follow);
                    EventBus.getDefault().post(new UpdateFollowCount(follow));
                    disDialog();
        }, e -> {
                    e.printStackTrace();
                    for (FansModel item : currList) {
                        if (item.userId == userId && item.status == (follow ? 1 : 0)) {
                            item.status = follow ? 0 : 1;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    showMessage(R.string.operation_failed);
                    disDialog();
        });
    }

    /**
     * Builds the message and button labels as fragment arguments for a bottom confirmation dialog
     * about unfollowing bean's user.
     */
    public void shownDialog(final View view, final FansModel bean) {
        Bundle data = new Bundle();
        data.putString("message", this.getString(R.string.stop_attention_the_user));
        data.putString("right_button", this.getString(R.string.stop_attention));
        data.putString("left_button", this.getString(R.string.cancel));
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(this,
                CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {

            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                followTo(bean.userId, false);
                int status = 0;
                setButtonStatus((ImageView) view, status);
                bean.status = status;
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
        dialog.show(this);
    }
}
