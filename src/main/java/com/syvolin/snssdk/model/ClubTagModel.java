/*
 * Holds a club tag with an id, a name, a join flag and a selection state, and parses tag lists
 * from a response whose result field is the array. The tag can be parcelled on its own or inside
 * ClubModel's tag list. Its four fields are written and read in the same order: id, name,
 * selectStatus, isJoin.
 */
package com.syvolin.snssdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubTagModel extends BaseModel implements Parcelable{

    /**
     * Values for selectStatus; a new or parsed tag starts as NORMAL unless the JSON sets another
     * value.
     */
    public static final int NORMAL = 0;

    public static final int SELECTED = 1;

    public String id;
    public String name;
    public int selectStatus = NORMAL;
    public int isJoin;

    public ClubTagModel () {}

    /**
     * Reads the same four fields as CREATOR, in the same order, so either path gives the same tag.
     */
    public ClubTagModel (Parcel in) {
        id = in.readString () ;
        name = in.readString () ;
        selectStatus = in.readInt () ;
        isJoin = in.readInt () ;
    }

    /**
     * Builds the tag through the no-argument constructor and then sets each field, following
     * writeToParcel's order.
     */
    public final static Creator<ClubTagModel> CREATOR = new Creator<ClubTagModel>() {
        @Override
        public ClubTagModel createFromParcel(Parcel in) {
            ClubTagModel model = new ClubTagModel () ;
            model.id = in.readString () ;
            model.name = in.readString () ;
            model.selectStatus = in.readInt () ;
            model.isJoin = in.readInt () ;
            return model;
        }

        @Override
        public ClubTagModel [] newArray(int size) {

            return new ClubTagModel [size];
        }
    };

    /**
     * Empty input, a missing array or a JSON error gives an empty or partly filled list, never
     * null; errors are only logged.
     */
    public static ArrayList<ClubTagModel> parse (String data) {

        ArrayList<ClubTagModel> list = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject root = new JSONObject(data);

                JSONArray itemsArray = root.optJSONArray("result");

                if (itemsArray != null && itemsArray.length() > 0) {
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        String item = itemsArray.optString(i);

                        ClubTagModel tagModel =JSON.parseObject(item, ClubTagModel.class);

                        list.add(tagModel);
                    }
                }

            } catch (Exception e) {

                L.d(e.toString());
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString (id) ;
        parcel.writeString (name) ;
        parcel.writeInt (selectStatus) ;
        parcel.writeInt (isJoin) ;
    }
}
