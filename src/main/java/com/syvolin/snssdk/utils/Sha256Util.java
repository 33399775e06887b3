package com.syvolin.snssdk.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha256Util {
    /** for singleton **/
    private static Sha256Util objSha256 = null;
    /**
     * The key is shared by all callers of the singleton; setSecretKey changes it for everyone. It
     * is the sign-in's key (car.camera.utils.Sha256Util): the server compares the passwords that
     * sign-up, reset and change send with the one sign-in sends.
     */
    private String secretKey = "YOUR_SECRET_KEY";

    /**
     * 获取实例
     *
     * @return Sha256Util 对象
     */
    public static synchronized Sha256Util getInstance() {
        if (objSha256 == null) {
            objSha256 = new Sha256Util();
        }
        return objSha256;
    }

    /**
     * 构造方法
     */
    private Sha256Util() {

    }

    /**
     * 设置密钥
     */
    public void setSecretKey(String key) {
        secretKey = key;
    }

    /**
     * 计算 HmacSHA256，结果以 Base64（NO_WRAP）返回
     *
     * @return 初始化失败时返回 null
     */
    public String getHmacSHA256(String src) {
        Mac mac;
        try {
            // A new Mac is created on each call, so no Mac state is shared between threads.
            mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes("UTF-8"), mac.getAlgorithm());
            mac.init(secret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The key is encoded as UTF-8, while src uses the platform default charset. NO_WRAP keeps
        // the Base64 output on one line.
        byte[] result = mac.doFinal(src.getBytes());
        return new String(Base64.encode(result, Base64.NO_WRAP));
    }
}
