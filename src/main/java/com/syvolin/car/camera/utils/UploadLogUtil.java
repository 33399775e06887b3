/*
 * Builds and sends a feedback report as one background Rx pipeline. It asks the server for an
 * upload URL, writes a text file with the user's contact, advice, device parameters and the
 * in-memory log buffer, and uploads that file to the URL. It then posts a second request that
 * registers the upload. The static field mUploadFileId carries the file id from the URL step to
 * the final post.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class UploadLogUtil {

    /**
     * Written only by getUploadLogUrl and read in the final post, so it holds the id from the
     * latest URL request; a later upload overwrites it.
     */
    public static String mUploadFileId;

    /**
     * Emits the body of the registering post, or an error if any step fails; work runs on a new
     * thread and results arrive on the Android main thread.
     */
    public static Observable<byte[]> doUploadLogFile(final String contact, final String advice) {
        // getUploadLogUrl throws on a bad response, which turns this branch, and so the whole zip,
        // into an error.
        Observable<String> logupload_url = Observable.just(Constants.local("http://api.service.example/app/log/url?ext=txt&product=2&v=v3.2"))
                .map(s -> SquareLiftHelper.getResponseBody(s))
                .map(bytes -> getUploadLogUrl(bytes));

        // The emitted 1 only triggers the file write; its value is ignored, and passing true
        // appends the log buffer.
        Observable<File> file = Observable.just(1)
                .map(path -> writeFeedbackAndLog(contact, advice, true));

        // zip waits for one URL and one file before uploading, so mUploadFileId is already set
        // when the flatMap below reads it.
        return Observable.zip(logupload_url, file, (s, file1) -> SquareLiftHelper.uploadFile(s, file1))
                .flatMap(data -> {
                    L.d("uploadLogFile--onData-data=" + data);
                    JSONObject jsonUpload = null;
                    try {
                        jsonUpload = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonUpload != null) {
                        String ak = jsonUpload.optString("accessKeyId");
                        // A non-empty accessKeyId in the upload reply is the only success test
                        // applied.
                        if (ak != null && !"".equals(ak)) {
                            // Second request: tells the server which uploaded file the report is,
                            // using the fileId kept from the URL step.
                            return Observable.just(Constants.local("http://api.service.example/app/log"))
                                    .map(url -> {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("fileId", mUploadFileId);
                                        map.put("memo", "android");
                                        map.put("product", "2");
                                        map.put("v", "v3.2");
                                        return SquareLiftHelper.postRequest(url, map);
                                    });
                        }
                    }
                    // Reached when the reply is not JSON or lacks accessKeyId.
                    return Observable.error(new RuntimeException("upload log file failed"));
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Succeeds only when the reply parses, has code 1 and a non-empty result.url; every other case
     * throws a RuntimeException.
     */
    private static String getUploadLogUrl(byte[] bytes) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(bytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            throw new RuntimeException("get logupload url failed");
        }
        String uploadUrl = "";
        int code = json.optInt("code");
        if (1 == code) {
            JSONObject jsonB = json.optJSONObject("result");
            uploadUrl = jsonB.optString("url");
            // Stored as a side effect for the registering post in doUploadLogFile.
            mUploadFileId = jsonB.optString("fileId");
        } else {
            throw new RuntimeException("get logupload url failed");
        }

        if (uploadUrl.equals("")) {
            throw new RuntimeException("get logupload url failed");
        }

        L.d("uploadUrl" + uploadUrl);
        return uploadUrl;
    }

    /**
     * Layout is: contact line, advice line, the encoded parameter line, then the log lines, each
     * separated by CRLF, with four CRLFs at the end. The name is stamped to the second, so two
     * calls within one second write the same file and the later one replaces it.
     */
    private static File writeFeedbackAndLog(String userContact, String feedbackContent, boolean isLogUpload) {

        byte[] lineChange = new byte[]{'\r', '\n'};
        File dir = new File(FileUtils.getCachePath(UIUtils.getContext()) + "/log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File mFile;

        try {
            mFile = new File(dir, "android_" + DateUtil.formatDateToString(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".txt");
            FileOutputStream out = new FileOutputStream(mFile);

            // Empty input becomes "no input"; a null argument throws here and leaves through the
            // catch below.
            if (userContact.equals("")) {
                userContact = "no input";
            }

            if (feedbackContent.equals("")) {
                feedbackContent = "no input";
            }

            String[] fileHear = {
                    "Contact: " + userContact,
                    "Advice: " + feedbackContent
            };
            for (String aFileHear : fileHear) {
                byte[] by = aFileHear.getBytes();
                out.write(by);
                out.write(lineChange);
                out.write(lineChange);
            }

            MustParam mustParam = MustParam.newInstance();
            Map<String, String> extValParams = new HashMap<String, String>();
            mustParam.mappingParams(extValParams);
            if (extValParams.size() > 0) {
                // Query-string form with a trailing ampersand, e.g. {a=1, b=x y} gives
                // "a=1&b=x+y&"; entry order follows the HashMap.
                StringBuilder encodedParams = new StringBuilder();

                try {
                    for (Map.Entry<String, String> entry : extValParams.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        encodedParams.append('&');
                    }
                    L.d("encodedParams.toString():" + encodedParams.toString());
                    out.write((encodedParams.toString()).getBytes("UTF-8"));
                    out.write(lineChange);
                    out.write(lineChange);
                } catch (UnsupportedEncodingException uee) {
                    throw new RuntimeException("Encoding not supported: UTF-8", uee);
                }
            }

            if (isLogUpload) {
                // The log buffer is circular: once full, the oldest line sits at Index
                int startIndex = LogcatUtil.Index;
                // A filled slot at Index means the buffer has wrapped, so lines go oldest first:
                // with Index 300, slots 300 to 999, then 0 to 299. An empty slot means no wrap, so
                // only slots 0 to Index-1 hold lines.
                if (LogcatUtil.LogInfo[startIndex] != null && !LogcatUtil.LogInfo[startIndex].equals("")) {
                    for (int i = startIndex; i < 1000; i++) {
                        out.write(LogcatUtil.LogInfo[i].getBytes());
                        out.write(lineChange);
                    }
                    for (int i = 0; i < startIndex; i++) {
                        out.write(LogcatUtil.LogInfo[i].getBytes());
                        out.write(lineChange);
                    }
                } else {
                    for (int i = 0; i < startIndex; i++) {
                        out.write(LogcatUtil.LogInfo[i].getBytes());
                        out.write(lineChange);
                    }
                }
            }

            // Four CRLFs close the report after the last section.
            out.write(lineChange);
            out.write(lineChange);
            out.write(lineChange);
            out.write(lineChange);
            out.flush();
            out.close();
            return mFile;
        } catch (Exception e) {
            // propagate rethrows checked IO errors as unchecked, so the Rx map delivers them to
            // onError.
            throw Exceptions.propagate(e);
        }

    }
}
