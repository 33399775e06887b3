/*
 * Represents one tag and bundles the tag parsing helpers: parseJsonForTag reads result.items and
 * hands the array to getData, which builds tags from id and name only. The nested Filter has two
 * helpers. filterTagList turns hashtag text into tags with id 0. getTags copies ids from known
 * tags onto selected tags with the same name, then serializes the selection as a JSON array
 * string.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.annotations.SerializedName;
import com.syvolin.snssdk.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagModel extends BaseModel implements Serializable {

    /**
     * The mediaSpecial value that MergeModel.getSpecialTags accepts.
     */
    public static final int TAG_SPECIAL = 3;
    @SuppressWarnings("unused")
    public static final int CLUB_MEDIA_SPECIAL = 10;
    public static final String TAG_ID = "id";
    public static final String TAG_NAME = "name";
    public static final String TAG_COUNT = "count";
    public int id;
    public String name;
    public int mediaSpecial;
    /**
     * Gson reads count from useCounts; getData does not fill it.
     */
    @SerializedName(value = "useCounts")
    public int count;
    @SerializedName(value = "relatedTagIds")
    public List<TagModel> relatedTags;

    public boolean selected;
    public String sort;
    public String img;
    public int clubId;

    public TagModel() {}

    public TagModel(int tagId, String tagName) {
        this.id = tagId;
        this.name = tagName;
    }

    public TagModel(int id, String name, int mediaSpecial) {
        this.id = id;
        this.name = name;
        this.mediaSpecial = mediaSpecial;
    }

    @Override
    public String toString() {
        return "TagModel{" +
                "tagId='" + id + '\'' +
                ", tagName='" + name + '\'' +
                ", count=" + count +
                '}';
    }

    public static class Filter {

        /**
         * Changes the tags in selectedTagList in place. Each one whose name equals a known tag's
         * name takes that tag's id, and when several known tags share the name, the last one wins.
         * A null mTagList skips the matching step. An empty selection returns an empty string;
         * otherwise fastjson serializes the list.
         */
        public static String getTags(List<TagModel> selectedTagList, List<TagModel> mTagList) {
            String tags = "";

            if (mTagList != null) {
                // copy the ids of known tags onto the selected tags with the same name
                for (int i = 0; i < selectedTagList.size(); i++) {
                    L.d("selectedTagList item : " + i + " = " + selectedTagList.get(i).name);
                    for (int j = 0; j < mTagList.size(); j++) {
                        L.d("mTagList item : " + j + " = " + mTagList.get(j).name);
                        if (selectedTagList.get(i).name.equals(mTagList.get(j).name)) {
                            L.d("selected tag id = " + mTagList.get(j).id);
                            selectedTagList.get(i).id = mTagList.get(j).id;
                        }
                    }
                }
            }
            if (selectedTagList.size() > 0) {
                com.alibaba.fastjson.JSONArray jsonArray = (com.alibaba.fastjson.JSONArray) JSON.toJSON(selectedTagList);
                L.d("tags_json:  " + jsonArray.toJSONString());
                tags = jsonArray.toJSONString();
            }
            return tags;
        }

        //过滤标签
        public static void filterTagList(List<TagModel> selectedTagList, String initialData, String split) {
            // The list is cleared first, so its old contents are always replaced.
            selectedTagList.clear();
            List<String> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(initialData)) {
                // Text before the first # is skipped. Each later piece must contain split but not
                // start with it, and the text before split, trimmed, becomes a tag. For example,
                // "hi #cat #dog x" with split " " gives pieces "hi ", "cat " and "dog x", and so
                // tags cat and dog; a final "#end" with no split after it is dropped.
                String[] stepOneArray = initialData.split("#");
                for (int i = 0; i < stepOneArray.length; i++) {
                    if (i == 0) {
                        continue;
                    }
                    if (!stepOneArray[i].startsWith(split) && stepOneArray[i].contains(split)) {
                        // split is matched literally by startsWith and contains, but String.split
                        // treats it as a regular expression.
                        String[] stepTwoArray = stepOneArray[i].split(split);
                        String tag = stepTwoArray[0].trim();
                        tagList.add(tag);
                    }
                }
            }
            for (String tagName : tagList) {
                // New tags get id 0; getTags can later copy a real id onto them by name.
                TagModel tag = new TagModel(0, tagName);
                selectedTagList.add(tag);
            }
        }
    }

    public static List<TagModel> parseJsonForTag(String data) {
        List<TagModel> tagList = new ArrayList<TagModel>();

        if (null != data && data.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject != null) {
                    // getJSONObject and getJSONArray throw when the key is missing, and the catch
                    // turns that into an empty list.
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject != null) {
                        JSONArray jsonArray = resultObject.getJSONArray("items");
                        tagList = getData(jsonArray);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tagList;
    }

    public static List<TagModel> getData(JSONArray jsonArray) {
        List<TagModel> tagList = new ArrayList<TagModel>();
        if (null != jsonArray && jsonArray.length() > 0) {
            try {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // The get methods throw on a missing or mistyped id or name, and the catch
                    // then returns the tags built before that element.
                    JSONObject object = jsonArray.getJSONObject(i);

                    TagModel tagModel = new TagModel();
                    tagModel.id = object.getInt("id");
                    tagModel.name = object.getString("name");
                    tagList.add(tagModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tagList;
    }
}
