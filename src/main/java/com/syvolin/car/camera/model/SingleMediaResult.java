/*
 * Models a media-info reply parsed with Gson. The top level carries the command and an integer
 * status, and the nested mediainfo object carries creation time, resolution, size and stream
 * details. Width and height come straight from their fields, or from parsing the resolution string
 * when those fields are 0. Whichever getter runs first caches both values.
 */
package com.syvolin.car.camera.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleMediaResult implements Serializable {
    public String cmd;
    public int status;
    @SerializedName("mediainfo")
    public SingleMediaInfo singleMediaInfo;

    public SingleMediaResult(String cmd, int status) {
        this.cmd = cmd;
        this.status = status;
    }

    public SingleMediaResult() {
    }

    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * Either of two specific status values counts as expiry. Any other nonzero status is a failure
     * that is not an expiry.
     */
    public boolean isSessionExpire() {
        return status == -256 || status == -27;
    }

    public static class SingleMediaInfo implements Serializable {
        @SerializedName("create")
        public String createTime;
        public String resolution;
        public int width;
        public int height;
        public int duration;
        public float fps;
        public String format;
        /**
         * Starts at -1 so that an absent size stays distinguishable from a zero-byte file.
         */
        public long size = -1;

        /**
         * For resolution "1920X1080" the index is 4, so width becomes 1920 and height 1080. With
         * width 0 and no resolution it returns 0. The separator must be an uppercase X between two
         * integers.
         */
        public int getWidth() {
            int width = 0;
            if (this.width != 0) {
                width = this.width;
            } else if (!TextUtils.isEmpty(resolution)) {
                // 分辨率格式为 "宽X高"
                int index = resolution.indexOf("X");
                this.width = Integer.valueOf(resolution.substring(0, index));
                this.height = Integer.valueOf(resolution.substring(index + 1));
                width = this.width;
            }
            return width;
        }

        public int getHeight() {
            int height = 0;
            if (this.height != 0) {
                height = this.height;
            } else if (!TextUtils.isEmpty(resolution)) {
                int index = resolution.indexOf("X");
                this.width = Integer.valueOf(resolution.substring(0, index));
                this.height = Integer.valueOf(resolution.substring(index + 1));
                height = this.height;
            }
            return height;
        }

        public int getDuration() {
            return duration;
        }

        public float getFps() {
            return fps;
        }

        public String getFormat() {
            return format;
        }

        /**
         * Uses an exact, case-sensitive match on "h265", so a null format gives false.
         */
        public boolean isH265() {
            return "h265".equals(format);
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getSize() {
            return size;
        }
    }
}
