/*
 * Renders a list of tag models as one orange line of tappable "#name " tokens. setContent first
 * builds the text from the tags. It then walks the same tags again to attach a Span over each
 * token, and tapping a Span sends an action.PAGE_TAG_DETAIL intent through SnsRouter. Tags whose
 * mediaSpecial is 10 are left out of both passes, so the text and the spans stay aligned.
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

import java.util.List;

public class SpecialTagView extends AppCompatTextView {


    public SpecialTagView(Context context) {
        super(context);
    }

    public SpecialTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setContent(List<TagModel> speTags) {
        // A null or empty list returns at once and keeps whatever text the view already shows.
        if (speTags == null || speTags.size() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (TagModel tag : speTags) {
            if (tag.mediaSpecial != 10) {
                sb.append("#");
                sb.append(tag.name);
                sb.append(" ");
            }
        }
        String content = sb.toString();
        SpannableString ss = new SpannableString(content);
        String tmp;
        // Search cursor: each match starts looking after the previous token, so two tags with the
        // same name get successive occurrences. Example: tags a and b give "#a #b ", with spans at
        // 0–3 and 3–6.
        int find = 0;
        for (TagModel tag : speTags) {
            if (tag.mediaSpecial == 10) continue;
            tmp = "#" + tag.name + " ";
            if (content.toLowerCase().contains(tmp.toLowerCase())) {
                find = content.indexOf(tmp, find);
                // Rejects the -1 from indexOf and any range past the end of the text, since
                // setSpan throws on an invalid range.
                if (find + tmp.length() <= ss.length() && find <= ss.length() && find >= 0) {
                    ss.setSpan(new Span(tag.id, tmp, tag.mediaSpecial), find, find + tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Needed for the spans to receive taps; it is set only when at least one span
                    // was added.
                    setMovementMethod(MyLinkMovementMethod.getInstance());
                    find += tmp.length();
                }
            }
        }
        setText(ss);
        // Colours the whole text; spans override it through updateDrawState.
        setTextColor(getResources().getColor(R.color.primary_orange));
    }

    private class Span extends TouchableSpan {
        private int tagId;
        private String tagName;
        private int mediaSpecial;

        public Span(int tagId, String tagName, int mediaSpecial) {
            this.tagId = tagId;
            // tagName holds the whole token, including the leading # and the trailing space, and
            // is sent as the NAME extra.
            this.tagName = tagName;
            this.mediaSpecial = mediaSpecial;
        }

        @Override
        public void onClick(View widget) {
            if (mediaSpecial == 10) return;
            Intent intent = new Intent("action.PAGE_TAG_DETAIL");
            intent.putExtra("TAG", String.valueOf(tagId));
            intent.putExtra("NAME", tagName);
            SnsRouter.with(widget.getContext()).startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call the superclass, so no underline is applied; the colour switches to the
            // pressed shade while isSelect is true.
            if (isSelect)
                ds.setColor(getResources().getColor(R.color.tag_orange_pre));
            else
                ds.setColor(getResources().getColor(R.color.primary_orange));
        }

    }
}
