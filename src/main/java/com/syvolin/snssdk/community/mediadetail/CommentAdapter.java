/*
 * Supplies list rows for a ListView of comments, one MessageModel per row. Each row's layout is
 * inflated once, its child views cached in a ViewHolder stored as the view's tag, and then
 * refilled from the model at that position on every bind. A delete icon appears only on comments
 * whose author id matches the logged-in user's id. Taps and long presses on a row go to the
 * OnItemClickListener, and a tap on the avatar opens the author's profile through SnsRouter.
 * setCommentData supplies the rows, and setOnItemClick must be called before any row is tapped.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.utils.DateUtil2;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ReplyTextView;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements Constants {
    private static final String TAG = "CommentListAdapter";
    private LayoutInflater mLayoutInflater;
    private List<MessageModel> mCommentList;
    private Context mContext;
    private OnItemClickListener listener;
    private String mMyServerId;
    public CommentAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Reads the logged-in user's id once, as a string, when the adapter is created.
        mMyServerId = YiSnsSdk.getUserManager().getLoginUser().userId + "";
    }

    public void setCommentData(List<MessageModel> mCommentList) {
        this.mCommentList = mCommentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return mCommentList == null ? 0 : mCommentList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.sns_moments_detail_comment_list_item, parent, false);
            vh = new ViewHolder();

            vh.mUserIcon = (ImageView) convertView.findViewById(R.id.mUserIcon);
            vh.mUserName = (TextView) convertView.findViewById(R.id.mUserName);
            vh.mUserDesc = (ReplyTextView) convertView.findViewById(R.id.mUserDesc);
            vh.mCommentTime = (TextView) convertView.findViewById(R.id.mCommentTime);
            vh.isV = (ImageView)convertView.findViewById(R.id.v);
            vh.ivDelete = (ImageView)convertView.findViewById(R.id.ivDelete);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Null entries are allowed in the list: they still count as rows but are hidden.
        final MessageModel modle = mCommentList.get(position);

        if (modle == null) {
            convertView.setVisibility(View.GONE);
        } else {
            // Recycled views may have been hidden for an earlier null entry, so visibility is
            // reset here on every bind.
            convertView.setVisibility(View.VISIBLE);
            String icon_url = modle.authorIcon;

            YiImageLoader.loadYiImage(mContext, icon_url, vh.mUserIcon, R.drawable.head_default);

            String userName = modle.authorName;
            // A null or empty author name shows as an empty string rather than leaving the
            // recycled row's old text.
            if(TextUtils.isEmpty(userName)){
                userName = "";
            }
            vh.mUserName.setText(userName);

            String desc = modle.content;
            String replyName = modle.replyToName;
            String replyId = modle.replyTo;
            String authorId = modle.authorId;
            // The login user's numeric id is turned into a string for comparison; e.g. authorId
            // "42" and userId 42 give "42".equals("42"), so the delete icon shows. Both branches
            // set visibility because the view may be recycled.
            if(!TextUtils.isEmpty(authorId) && authorId.equals(String.valueOf(YiSnsSdk.getUserManager().getLoginUser().userId))){
                vh.ivDelete.setVisibility(View.VISIBLE);
            }else{
                vh.ivDelete.setVisibility(View.GONE);
            }
            // The reply target's name and id are passed along with the text and author id for
            // ReplyTextView to lay out.
            vh.mUserDesc.setContent(desc, replyName, replyId, modle.authorId);

            String time= modle.createdTime;
            // A missing creation time falls back to the current time in milliseconds, so the row
            // shows "now"; a non-numeric value makes Long.parseLong below throw.
            if (time == null || time.length() == 0) {
                time = String.valueOf(System.currentTimeMillis());
            }
            vh.mCommentTime.setText(DateUtil2.getCommunityTime(mContext, Long.parseLong(time)));
            // Any positive value shows the badge: 2 selects the blue drawable, every other
            // positive value the default one, and zero or below hides it.
            if (modle.isv > 0) {
                vh.isV.setVisibility(View.VISIBLE);
                if (modle.isv == 2)
                    vh.isV.setImageResource(R.drawable.v_persional_blue);
                else
                    vh.isV.setImageResource(R.drawable.v_personal);
            } else {
                vh.isV.setVisibility(View.GONE);
            }

            // Listeners are attached anew on each bind so they capture this row's model and
            // position and replace those left by the recycled view.
            vh.mUserIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("action.PAGE_USER_PROFILE");
                    // The author id travels under the "CommunityModel" extra key.
                    intent.putExtra("CommunityModel", modle.authorId);
                    SnsRouter.with(mContext).startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the listener directly, so a tap before setOnItemClick has been called
                    // has no listener to reach.
                    listener.onItemClick(position);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick(position);
                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    public class ViewHolder {
        public ImageView isV;
        public ImageView mUserIcon;
        public TextView mUserName;
        public ReplyTextView mUserDesc;

        public TextView mCommentTime;
        public ImageView ivDelete;
    }

    public void setOnItemClick(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives row positions, not models; the caller indexes into its own copy of the list.
     */
    public interface OnItemClickListener{
    void onItemClick(final int position);
    void onItemLongClick(final int position);
    }
}
