/*
 * Shows free text with the listed tags turned into tappable spans. setContent flattens line breaks
 * and finds each "#name " token case-insensitively. It attaches a Span that opens the tag detail
 * page through SnsRouter when tapped. Tags are matched in list order with a moving cursor, so
 * their order must follow the text.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;

import java.util.ArrayList;

public class TagTextView extends AppCompatTextView {
    private Listener listener;
    private Context mContext;

    public TagTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setContent(String content, ArrayList<TagModel> tags) {
        // A null content returns at once and leaves the previous text.
        if (content == null) {
            return;
        }
        // Line breaks become spaces and a space is appended, so a tag at the very end still
        // matches "#name ": "hi #Cat" becomes "hi #Cat ".
        content = content.replaceAll("(\r\n|\r|\n|\n\r)", " ") + " ";
        SpannableString ss = new SpannableString(content);
        if (tags == null || tags.size() == 0) {
            setText(ss);
            setTextColor(getResources().getColor(R.color.content_text_color));
            return;
        }

        int find = 0;
        // The search runs on a lowercased copy, while the spans cover the original casing at the
        // same offsets.
        String fullContent = content.toLowerCase();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i) == null) {
                // A null entry ends the method before setText, so the view keeps its earlier text.
                return;
            }
            String tagText = "#" + tags.get(i).name + " ";
            int tagId = tags.get(i).id;
            String tmp = tagText.toLowerCase();

            if (fullContent.contains(tmp)) {
                // A tag listed out of order is missed. For tags b then a in "#a #b ", b ends at 6,
                // and a searched from 6 gives -1. find then becomes -1, so the next search
                // restarts from the start.
                find = fullContent.indexOf(tmp, find);
                if (find + tagText.length() <= ss.length() && find <= ss.length() && find >= 0) {
                    ss.setSpan(new Span(tagId, tagText), find, find + tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setMovementMethod(MyLinkMovementMethod.getInstance());
                    find += tagText.length();
                }
            }
        }
        setText(ss);
        setTextColor(getResources().getColor(R.color.content_text_color));
    }

    private class Span extends TouchableSpan {
        private int tagId;
        private String tagName;

        public Span(int tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent("action.PAGE_TAG_DETAIL");
            intent.putExtra("TAG", String.valueOf(tagId));
            intent.putExtra("NAME", tagName);
            // Uses the context the view was built with, not the context of the clicked widget.
            SnsRouter.with(mContext).startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Tag colours differ from the body colour, with a pressed shade while isSelect is
            // true.
            if (isSelect)
                ds.setColor(getResources().getColor(R.color.tag_text_color_pre));
            else
                ds.setColor(getResources().getColor(R.color.tag_text_color));
        }

    }

    public interface Listener {
        void click();
    }

}
