/*
 * Holds one club's data, filled from JSON by fastjson and passed between Android components as a
 * Parcelable. parse turns a response whose result.items array holds club objects into a list of
 * clubs. writeToParcel and the Parcel constructor must move the same fields in the same order, so
 * that a club rebuilt by CREATOR matches the one written.
 */
package com.syvolin.snssdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubModel extends BaseModel implements Parcelable {

    public int clubId;
    public String clubMemo;
    public String clubName;
    public int clubType;
    public String groupId;
    public int guideCount;
    public String iconUrl;
    public int isJoin;
    public int mediaCount;
    public int memberCount;
    public String newestBulletContent;
    public String newestCommodityTitle;
    public int bulletinCount;
    public int commodityCount;

    /**
     * Starts as an empty list rather than null, so the Parcel constructor can fill it in place
     * with readTypedList.
     */
    public ArrayList<ClubTagModel> clubTagList = new ArrayList<>();
    public String tagIds;
    public TutorialModel mostReadClubGuide;
    public TutorialModel latestClubGuide;

    public boolean checked;
    public int admin;
    public long createdTime;
    public int status;

    public final static String beMember = "0";//普通会员
    public final static String beCharge = "1";//是主人
    public final static String beAdmin = "2";//是管理员

    public ClubModel () {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so one reordered or missing read shifts every later value. Fields that are not
     * written stay at their defaults after a round trip: the newest bulletin and commodity texts,
     * the bulletin and commodity counts, tagIds and both guide models.
     */
    protected ClubModel (Parcel in) {
        clubId = in.readInt () ;
        clubMemo = in.readString () ;
        clubName = in.readString () ;
        clubType = in.readInt () ;
        groupId = in.readString () ;
        guideCount = in.readInt () ;
        iconUrl = in.readString () ;
        isJoin = in.readInt () ;
        mediaCount = in.readInt () ;
        memberCount = in.readInt () ;
        // The boolean travels as a byte: true is written as 1, and any nonzero byte reads back as
        // true.
        checked = in.readByte () != 0;
        admin = in.readInt () ;
        createdTime = in.readLong () ;
        status = in.readInt () ;
        in.readTypedList (clubTagList , ClubTagModel.CREATOR) ;
    }

    public final static Creator< ClubModel> CREATOR = new Creator< ClubModel>() {
        @Override
        public  ClubModel createFromParcel(Parcel in) {
            return new  ClubModel(in) ;
        }

        @Override
        public  ClubModel[] newArray(int size) {
            return new  ClubModel [size] ;
        }
    } ;

    /**
     * Returns an empty list, never null, for empty input, a missing result object, a missing or
     * empty items array, or malformed JSON. If an exception hits part-way through, the clubs
     * parsed before it are kept and the error is only logged. Each element is turned back into a
     * string with optString and handed to fastjson, which maps its keys onto the public fields.
     */
    public static List<ClubModel> parse(String data){

        List<ClubModel> mClubList = new ArrayList<>();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject root = new JSONObject(data);
                JSONObject resultObject = root.optJSONObject("result");

                if (resultObject != null) {

                    JSONArray itemsArray = resultObject.optJSONArray("items");

                    if (itemsArray != null && itemsArray.length() > 0) {

                        for (int i = 0, length = itemsArray.length(); i < length; i++) {

                            String item = itemsArray.optString(i);

                            ClubModel clubModel = JSON.parseObject(item, ClubModel.class);

                            mClubList.add(clubModel);
                        }
                    }
                }
            } catch (Exception e) {
                L.d(e.toString());
            }
        }

        return mClubList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt (clubId) ;
        dest.writeString (clubMemo) ;
        dest.writeString (clubName) ;
        dest.writeInt (clubType) ;
        dest.writeString (groupId) ;
        dest.writeInt (guideCount) ;
        dest.writeString (iconUrl) ;
        dest.writeInt (isJoin) ;
        dest.writeInt (mediaCount) ;
        dest.writeInt (memberCount) ;
        dest.writeByte ((byte) (checked ? 1 : 0)) ;
        dest.writeInt (admin) ;
        dest.writeLong (createdTime) ;
        dest.writeInt (status) ;
        // Written last so it is read last, after status; each tag's layout inside it is set by
        // ClubTagModel.writeToParcel.
        dest.writeTypedList (clubTagList);
    }
}
