/*
 * Turns a server reply into HowToPalyModel entries: it reads the array at result.howToPlay, maps
 * each element to an object with fastjson and sets modelType to 1 on each. Empty input or a
 * missing result or array gives an empty list. After a parse error the list holds the entries
 * built before it, and null is never returned.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HowToPalyModel extends MergeModel {

    public static List<HowToPalyModel> parse(String json) {
        List<HowToPalyModel> modelList = new ArrayList<HowToPalyModel>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject resultObj = jsonObj.optJSONObject("result");
                if (resultObj != null) {
                    JSONArray arrayList = resultObj.optJSONArray("howToPlay");
                    if (arrayList != null && arrayList.length() > 0) {
                        int length = arrayList.length();
                        for (int i = 0; i < length; i++) {
                            HowToPalyModel model;
                            String data = arrayList.optString(i);
                            // Each element is turned back into text with optString and handed to
                            // fastjson, which fills the inherited MergeModel fields by name.
                            model = JSON.parseObject(data, HowToPalyModel.class);
                            // 1 is the only modelType value assigned in these files; MergeModel
                            // otherwise leaves it at 0.
                            model.modelType = 1;
                            modelList.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                L.d(e.toString());
            }
        }
        return modelList;
    }
}
