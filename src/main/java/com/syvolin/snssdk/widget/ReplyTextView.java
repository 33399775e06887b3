/*
 * Renders a comment line as styled text. It strips existing reply prefixes from the body and
 * rebuilds the line with the commenter's name and an @-mention of the person replied to. Both
 * names become clickable spans, and each span opens a user profile through SnsRouter with that
 * user's id. Link taps are handled by MyLinkMovementMethod, and onTouchEvent decides whether
 * touches outside links are reported as consumed.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.utils.SnsRouter;

public class ReplyTextView extends AppCompatTextView {

    private String punctuation1 = ":";
    private String punctuation2 = "：";
    private String space = "  ";
    private String replyMark = "@";
    private Context mContext;

    public ReplyTextView(Context context) {
        super(context);
        mContext = context;
    }

    public ReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ReplyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /*
    * 传入评论内容和被评论人名字
    * */
    public void setContent(String text, String replyUseName, String replyUserId, String postUserId) {
        if (text != null) {
            // Delegates with no commenter name and no colon, so only the @-mention part is built.
            setContent(null, text, replyUseName, replyUserId, postUserId, false);
        }
    }

    /*
    * 传入当前评论人名字、评论内容和被评论人名字
    * */
    public void setContent(String postUserName, String text, String replyUseName, String replyUserId, String postUserId, boolean addColon) {
        if (text != null) {
            // Each of the three reply words is combined with both an ASCII and a full-width colon,
            // giving six prefixes that are stripped wherever they occur in the text.
            String keyWords1 = "reply" + replyUseName + punctuation1;
            String keyWords2 = "回复" + replyUseName + punctuation1;
            String keyWords3 = "回復" + replyUseName + punctuation1;
            String keyWords4 = "reply" + replyUseName + punctuation2;
            String keyWords5 = "回复" + replyUseName + punctuation2;
            String keyWords6 = "回復" + replyUseName + punctuation2;

            String replaceStr = text.replace(keyWords1, "");
            replaceStr = replaceStr.replace(keyWords2, "");

            replaceStr = replaceStr.replace(keyWords3, "");
            replaceStr = replaceStr.replace(keyWords4, "");

            replaceStr = replaceStr.replace(keyWords5, "");
            replaceStr = replaceStr.replace(keyWords6, "");
            String content = replaceStr;

            // Worked example: text "replyTom:hi", replyUseName "Tom" and postUserName "Ann" strips
            // to "hi" and becomes "Ann  @Tom:hi".
            if (replyUseName != null && replyUseName.length() > 0) {// 回复
                if (postUserName != null) {
                    content = postUserName + space + replyMark + replyUseName + punctuation1 + content;
                } else {
                    content = replyMark + replyUseName + punctuation1 + content;
                }
            } else if (postUserName != null) {
                content = postUserName + (addColon ? ":" : "") + space + content;
            }

            int start = 0;

            if (!TextUtils.isEmpty(content)) {
                SpannableString spannableString = new SpannableString(content);

                //当前评论人
                if (postUserName != null && postUserName.length() > 0) {
                    // When given, the commenter's name is always the prefix of content, so its
                    // span runs from 0 to the name's length; in the example "Ann" covers 0 to 3.
                    spannableString.setSpan(new Span(postUserId), start, postUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                //被评论人
                if (!TextUtils.isEmpty(replyUseName) && content.contains(replyUseName)) {
                    int end;
                    // Any @ in content selects the @-mention search; in the example "@Tom" is
                    // found at 5, so the span covers 5 to 9 including the @.
                    if (content.contains(replyMark)) {
                        String str = replyMark + replyUseName;
                        start = content.indexOf(str, start);
                        end = start + str.length();
                    } else {
                        start = content.indexOf(replyUseName, start);
                        end = start + replyUseName.length();
                    }
                    // indexOf gives -1 when the searched text is absent, for example when the only
                    // @ belongs to the comment body; the method then returns before setText,
                    // leaving whatever text the view already showed.
                    if (end > spannableString.length() || start > spannableString.length() || start < 0) {
                        return;
                    }
                    spannableString.setSpan(new Span(replyUserId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                setMovementMethod(MyLinkMovementMethod.getInstance());
                setText(spannableString);
                setTextColor(getResources().getColor(R.color.content_text_color));
            }
        }
    }

    private class Span extends TouchableSpan {
        private String userId;

        public Span(String Id) {
            userId = Id;
        }

        @Override
        public void onClick(View widget) {
            // Passes the user id under the key "CommunityModel" to whatever handles the profile
            // action.
            Intent intent = new Intent("action.PAGE_USER_PROFILE");
            intent.putExtra("CommunityModel", userId);
            SnsRouter.with(mContext).startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the linked names in the tag colour.
            ds.setColor(getResources().getColor(R.color.tag_text_color));
        }
    }

    boolean linkHit;
    boolean dontConsumeNonUrlClicks = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event. With dontConsumeNonUrlClicks true, the superclass result is
        // discarded and linkHit is returned instead, so the view reports a touch as handled only
        // when linkHit has been set during this event.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        if (dontConsumeNonUrlClicks)
            return linkHit;
        return res;
    }

    private Listener listener;

    public interface Listener {

        public void click();
    }

    public void setListener(Listener l) {
        listener = l;
    }
}
