/*
 * Shows tags as clickable TagView chips in a FlowLayout and tracks which chips are selected. Each
 * chip carries its TagModel as its view tag, which getViewByTag, the selection getters and click
 * handling read back. With a hot-tag listener set, a click only forwards that tag. Otherwise
 * clicks toggle the chip in mTagViewList, restyle it and report the full selection. mTags holds
 * the list passed to setTags, while mTagViewList holds the selected chips in click order.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.TagModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签列表，可点击也可删除
 */
public class TagListView extends FlowLayout implements View.OnClickListener {

    public static final int ADD_TAG = 1001;
    public static final int REMOVE_TAG = 1002;
    /**
     * Receives the whole selection after each toggle; it is only used when no hot-tag listener is
     * set.
     */
    private OnTagClickListener tagClickListener;
    /**
     * When non-null, it takes over every chip click and selection is never toggled.
     */
    private OnHotTagClickListener hotTagClickListener;

    // context
    private Context mContext;
    // 存放标签实体的集合
    private List<TagModel> mTags = new ArrayList<>();

    // 存放标签View的集合
    private List<TagView> mTagViewList = new ArrayList<>();


    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TagListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            if (hotTagClickListener != null) {
                hotTagClickListener.onTagClick((TagModel) tagView.getTag());
            } else {
                // Membership in mTagViewList is the selected state; the chip's colours are swapped
                // to match it.
                if (mTagViewList.contains(tagView)) {// 已添加过，再点击就移除
                    mTagViewList.remove(tagView);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.tag_bg_color));
                    tagView.setBackgroundResource(R.drawable.hot_tag_bg);
                } else {
                    mTagViewList.add(tagView);
                    tagView.setBackgroundResource(R.drawable.hot_tag_bg_pre);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                if (tagClickListener != null) tagClickListener.onTagClick(getSelectedTags());
            }
        }
    }

    private void inflateTagView(TagModel tagModel) {
        // Skips a tag only when its name is empty and its id is also not positive; a tag with a
        // positive id but no name still gets a blank chip.
        if (TextUtils.isEmpty(tagModel.name) && tagModel.id <= 0) {
            Logger.print("tag is empty, skip");
            return;
        }
        final TagView localTagView = ((TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null));
        // Every # becomes a space before trimming, so "#travel" shows as "travel"; a null name
        // shows as empty text.
        localTagView.setText(tagModel.name == null ? "" : tagModel.name.replace("#", " ").trim());
        localTagView.setTextColor(mContext.getResources().getColor(R.color.black_75_percent));
        localTagView.setTag(tagModel);
        localTagView.setOnClickListener(this);
        this.addView(localTagView);
    }

    /**
     * Adds a chip only; the model is not put into mTags.
     */
    public void addTag(TagModel model) {
        inflateTagView(model);
    }

    public List<TagModel> getTags() {
        return this.mTags;
    }

    public View getViewByTag(TagModel tag) {
        // findViewWithTag compares by equals, so this returns the first chip whose model equals
        // tag, or null.
        return this.findViewWithTag((Object) tag);
    }

    /**
     * Removes the model from mTags and its chip from both the selection and the layout, looking
     * the chip up by its model each time.
     */
    public void removeTag(TagModel tag) {
        this.mTags.remove(tag);
        this.mTagViewList.remove(getViewByTag(tag));
        this.removeView(getViewByTag(tag));
    }

    /**
     * Replaces all chips and clears the selection. The list is kept by reference rather than
     * copied, and a different previous list is cleared first, which empties the list an earlier
     * caller passed in. lists must not be null, since its iterator is taken directly.
     */
    public void setTags(List<TagModel> lists) {
        this.removeAllViews();
        this.mTagViewList.clear();
        if (this.mTags != lists) {
            this.mTags.clear();
        }
        this.mTags = lists;
        Iterator<TagModel> iterator = this.mTags.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                return;
            }
            addTag(iterator.next());
        }
    }

    /**
     * Adds a chip already styled and counted as selected; unlike addTag it does no empty check,
     * and it needs a non-null name.
     */
    public void addSelectedTag(TagModel tagModel) {
        final TagView localTagView = ((TagView) View.inflate(getContext(), R.layout.activity_share_tag_item, null));
        localTagView.setText(tagModel.name.replace("#", " ").trim());
        localTagView.setBackgroundResource(R.drawable.hot_tag_bg_pre);
        localTagView.setTextColor(mContext.getResources().getColor(R.color.white));
        localTagView.setTag(tagModel);
        localTagView.setOnClickListener(this);
        this.addView(localTagView);
        mTagViewList.add(localTagView);
    }

    /**
     * Joins the selected ids with commas in click order and drops the final comma, so ids 3 and 7
     * give "3,7"; returns null when nothing is selected.
     */
    public String getTagIds() {
        StringBuffer sb = new StringBuffer();
        if (mTagViewList != null && mTagViewList.size() > 0) {
            for (TagView tagView : mTagViewList) {
                TagModel tagModel = (TagModel) tagView.getTag();
                sb.append(tagModel.id + ",");
            }
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
    }

    /**
     * Builds a fresh list on each call from the selected chips' models, in click order.
     */
    public List<TagModel> getSelectedTags() {
        List<TagModel> tagModelList = new ArrayList<>();
        if (mTagViewList != null && mTagViewList.size() > 0) {
            for (TagView tagView : mTagViewList) {
                TagModel tagModel = (TagModel) tagView.getTag();
                tagModelList.add(tagModel);
            }
        }
        return tagModelList;
    }

    /**
     * Names are returned as stored in the models, without the # stripping applied to the chip
     * text.
     */
    public List<String> getSelectedTagNames() {
        List<String> tags = new ArrayList<>();
        if (mTagViewList != null && mTagViewList.size() > 0) {
            for (TagView tagView : mTagViewList) {
                TagModel tagModel = (TagModel) tagView.getTag();
                tags.add(tagModel.name);
            }
        }
        return tags;
    }

    public void setTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setHotTagClickListener(OnHotTagClickListener listener) {
        hotTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(List<TagModel> list);
    }

    public interface OnHotTagClickListener {
        void onTagClick(TagModel tagModel);
    }
}
