/*
 * Parses the daily best media list from result.mediaDayBest into models with MergeModel's fields,
 * and marks each one with modelType 0.
 */
package com.syvolin.snssdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvolin.snssdk.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBestModel extends MergeModel{

	/**
	 * Empty list for empty input, a missing result or mediaDayBest, or a JSON error; if an
	 * exception hits mid-loop, the entries already added are kept.
	 */
	public static List<DailyBestModel> parse(String data){

		List<DailyBestModel> arrayList = new ArrayList<>();

		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject rootObj = new JSONObject(data).optJSONObject("result");

				if (rootObj != null) {
					JSONArray resultArray = rootObj.optJSONArray("mediaDayBest");

					if (resultArray != null && resultArray.length() > 0) {

						for (int i = 0, length = resultArray.length(); i < length; i++) {
							String result = resultArray.optString(i);
							DailyBestModel dailyBestModel = JSON.parseObject(result,DailyBestModel.class);
							// Overwrites any modelType the JSON carried with 0.
							dailyBestModel. modelType = 0;
							arrayList.add(dailyBestModel) ;
						}
					}
				}
			} catch (Exception e) {
				L.d(e.toString());

			}
		}

		return arrayList;
	}
}
