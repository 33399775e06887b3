/*
 * Static accessors that persist a region string, an agreement-accepted flag and two agreement
 * version numbers through the shared PreferenceUtil instance under fixed keys.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

public class EaraSelectModel {

    public static String getEara(){
        // Key spelled "eara"; renaming it would orphan values already stored.
        return PreferenceUtil.getInstance().getString("eara");
    }

    public static void setEara(String content){
        PreferenceUtil.getInstance().putString("eara",content);
    }
    public static boolean isAgreement(){
        return PreferenceUtil.getInstance().getBoolean("agreement");
    }

    public static void setAgreement(boolean isAgreement){
        PreferenceUtil.getInstance().putBoolean("agreement" , isAgreement);
    }

    public static int getVersion(){
        return PreferenceUtil.getInstance().getInt("agreementversion");
    }

    public static void setVersion(int version){
        // Stored under "agreementversion", separate from the "newversion" key used by
        // getNewVersion and setNewVersion.
        PreferenceUtil.getInstance().putInt("agreementversion",version);
    }

    public static int getNewVersion(){
        return PreferenceUtil.getInstance().getInt("newversion");
    }

    public static void setNewVersion(int version){
        PreferenceUtil.getInstance().putInt("newversion" , version);
    }
}
