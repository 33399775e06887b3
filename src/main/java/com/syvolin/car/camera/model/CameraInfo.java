/*
 * Camera state model that Gson fills from the JSON keys sd_status, setting and wifi, with SD
 * details parsed separately from raw bytes. How those bytes are read and whether setSdStatus
 * writes anything both depend on the CameraStateUtil C15 check.
 */
package com.syvolin.car.camera.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.XMLUtil;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraInfo {
    
    @SerializedName(value="sd_status")
    public int sd_status;
    
    @SerializedName(value="setting")
    public Map<String, String> setting;

    public SDDetail sdDetail;
    
    public int status = 0;
    
    @SerializedName(value="wifi")
    public CameraWifi ssidInfo;
    
    public void setSdDetail(byte[] b) {
        // C15 sends JSON whose sd_detail object Gson maps to SDDetail, while other models go
        // through the XML parser. On a parse failure the exception is printed and sdDetail keeps
        // its previous value.
        if(CameraStateUtil.getInstance().isC15()) {
            // Decoded with the platform default charset.
            String result = new String(b);
            L.d("3039 result : "+result);
            JSONObject dataObj;
            try {
                dataObj = new JSONObject(result);
                JSONObject sdDetailJo = dataObj.getJSONObject("sd_detail");
                Gson gson = new Gson();
                sdDetail = gson.fromJson(sdDetailJo.toString(), SDDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                sdDetail = XMLUtil.parseSDDetail(b);
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
        LogTools.e("czc", "setSdDetail----sdDetail="+sdDetail);
    }
    
    public boolean hasSDCard() {
        // Only the value 1 counts as inserted; any other number means no card.
        return sd_status == 1;
    }
    
    public void setSdStatus(boolean isInserted) {
        // Ignored on C15 models; changeSdStatus sets the flag on any model.
        if(!CameraStateUtil.getInstance().isC15()) {
            sd_status = isInserted ? 1 : 0;
        }
    }
    
    public void changeSdStatus(boolean isInserted) {
        sd_status = isInserted ? 1 : 0;
    }
}
