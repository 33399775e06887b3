/*
 * Decides which camera features are available by comparing the firmware string stored under
 * setting 3012 with a minimum version. Every check returns false when that setting is null, and
 * most also pass for a C15 camera whatever its version.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.Setting;

public class VersionUtil {
    /**
     * compareTo is lexicographic, e.g. "V-1.01.001" ≥ "V-0.08.006" because '1' > '0' at the third
     * character, so thresholds hold only for the same fixed-width format.
     */
    public static boolean isSupportCheckPower() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-0.07.011") >= 0);
    }

    public static boolean isSupportImageThumbnail() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-0.07.024") >= 0);
    }

    public static boolean isSupportSDDetail() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-0.08.005") >= 0);
    }


    public static boolean isSupportUpgradeMode() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-0.08.002") >= 0);
    }


    /**
     * Snapshot also accepts a C1Z camera regardless of version.
     */
    public static boolean isSupportSnapshot() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15()
                        || CameraStateUtil.getInstance().isC1Z()
                        || camFirmware.compareTo("V-0.08.002") >= 0);
    }

    /**
     * Unlike the other checks, C15 is excluded here; the camera must be a C10 and at least
     * V-0.08.003.
     */
    public static boolean isSupportStandByClock() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                !CameraStateUtil.getInstance().isC15()
                && CameraStateUtil.getInstance().isC10()
                && camFirmware.compareTo("V-0.08.003") >= 0;
    }


    public static boolean isSupportONOffSound() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-0.08.006") >= 0);
    }


    public static boolean isSupportBtnSound() {
        String camFirmware = Setting.getInstance().get("3012");
        return camFirmware != null &&
                (CameraStateUtil.getInstance().isC15() || camFirmware.compareTo("V-1.01.001") >= 0);
    }
}
