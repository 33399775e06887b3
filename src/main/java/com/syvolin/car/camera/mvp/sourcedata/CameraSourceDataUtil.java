/*
 * Picks which ICameraSourceData implementation serves the connected camera. initCameraSourceData
 * asks the camera for its type and stores the reported vendor, or C10 when there is none, in the
 * static cameraType. getSourceData then maps that string to a singleton and throws until detection
 * has stored a type, so the detection Observable must be subscribed to first.
 */
package com.syvolin.car.camera.mvp.sourcedata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.CameraXMLLiftHelper;

import java.io.InputStreamReader;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Response;

import rx.Observable;
import rx.exceptions.Exceptions;

public class CameraSourceDataUtil {
    /**
     * Shared across the process; being public, it can also be set outside init.
     */
    public static String cameraType;

	private static void init(String cameraType){
	    CameraSourceDataUtil.cameraType = cameraType;
	}

	/**
	 * Only C15 maps to the JSON source. The other listed types share the XML singleton, and any
	 * other string, including null, returns null.
	 */
	private static ICameraSourceData getCameraSourceData(String cameraType){
	    if ("C10".equals(cameraType)) {
			return CameraC10XMLSourceData.getInstance();
		} else if("C12".equals(cameraType)) {
			return CameraC10XMLSourceData.getInstance();
		} else if ("C1A".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1B".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C15".equals(cameraType)) {
            return CameraC15JsonSourceData.getInstance();
        } else if ("C1C".equals(cameraType)) {
            return CameraC10XMLSourceData.getInstance();
        } else if ("C1Z".equals(cameraType)){
            return CameraC10XMLSourceData.getInstance();
        }else{
	        return null;
        }
	}

	public static ICameraSourceData getSourceData() {
	    if (cameraType == null) {
	        throw new RuntimeException("cameraType not set");
        }
        return getCameraSourceData(cameraType);
	}

	/**
	 * 获取C10 的资源
	 */
	public static ICameraSourceData getSourceDataAgreen(){
		// A fixed lookup that ignores cameraType, so it works before detection has run.
		return getCameraSourceData("C10");
	}

	/**
	 * 获取edog 的资源
	 */
	public static ICameraSourceData getSourceDataEdog(){
	    return getCameraSourceData("C1Z");

	}

    /**
     * 获取camera 的类型，根据类型对应一个sourceData
     */
    public static Observable<CmdResult> initCameraSourceData(){
        // The request is made inside map, so nothing is sent until subscription, and the network
        // call runs on the subscribing thread or scheduler.
        return Observable.just(new WiFiCommand("8001"))
                .map(CameraSourceDataUtil::getCameraTypeResult);
    }

    /**
     *  获取camera 的类型，根据类型对应一个sourceData
     * @param wiFiCommand 获取相机操作指令对象
     */
    private static CmdResult getCameraTypeResult(WiFiCommand wiFiCommand) {
        CmdResult cmdResult;
        try {
            Response response = CameraUtil.getResponse(wiFiCommand);
            String encodeing = response.header("Content-Encoding");
            response.headers();
            // A deflate-encoded body is inflated while Gson reads it. The finally block frees the
            // Inflater's native memory and closes the response even if parsing fails. This branch
            // has no XML fallback.
            if ("deflate".equalsIgnoreCase(encodeing)) {
                Inflater inflater = new Inflater();
                InflaterInputStream input = new InflaterInputStream(response.body().byteStream(), inflater);
                try {
                    InputStreamReader isr = new InputStreamReader(input);
                    Gson gson = new Gson();
                    cmdResult = gson.fromJson(isr, CmdResult.class);
                } finally {
                    inflater.end();
                    response.close();
                }
            } else {
                // Plain body: JSON is tried first, and a null result or a parse exception falls
                // back to the XML parser. The fallback can reuse the same bytes because the body
                // was read fully into memory.
                byte[] result = response.body().bytes();
                try {
                    Gson gson = new Gson();
                    cmdResult = gson.fromJson(new String(result), CmdResult.class);
                    if (cmdResult == null) {
                        cmdResult = CameraXMLLiftHelper.processResult(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // 无法用json解析，则再尝试用xml解析
                    cmdResult = CameraXMLLiftHelper.processResult(result);
                }
            }
            //有vendor 则按vendor 设置类型，否则默认C10
            if (cmdResult != null && !TextUtils.isEmpty(cmdResult.vendor)) {
                // Any non-empty vendor is stored as is. If it is one getCameraSourceData does not
                // list, getSourceData later returns null.
                init(cmdResult.vendor);
            }else {
                init("C10");
            }
            return cmdResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions.propagate rethrows as unchecked, so the failure reaches subscribers
            // through onError. cameraType stays unchanged, because init runs only after a reply is
            // parsed.
            throw Exceptions.propagate(e);
        }
    }
}
