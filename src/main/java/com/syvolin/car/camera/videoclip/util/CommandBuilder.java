/*
 * Assembles ffmpeg command-line strings from settings stored through chained setters, each of
 * which returns the builder. Each get*Command method reads the same fields and emits its own flag
 * set, so one configured builder can produce several different commands. Numeric fields left at -1
 * and null source or target are skipped, and the target path is always appended last.
 */
package com.syvolin.car.camera.videoclip.util;

import android.os.Environment;

public class CommandBuilder {
    private String source;
    /**
     * -1 marks "unset": getCommand, getClipCommand and getCopyCommand then omit -ss (and likewise
     * -t for duration).
     */
    private float startTime = -1;
    private float duration = -1;
    private int width = -1;
    private int height = -1;
    private String target;
    /**
     * Only getFastCommand reads speed; zero or below drops both the setpts filter and the -b:v
     * bitrate.
     */
    private int speed = 1;
    private boolean isNeedTransform = false;
    private boolean hasVoice = false;

    public CommandBuilder setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public CommandBuilder setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
        return this;
    }

    public CommandBuilder setIsNeedTransform(boolean isNeedTransform) {
        this.isNeedTransform = isNeedTransform;
        return this;
    }

    public CommandBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public CommandBuilder setStartTime(float startTime) {
        this.startTime = startTime;
        return this;
    }

    public CommandBuilder setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    public CommandBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public CommandBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public CommandBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Here -ss comes before -i, so ffmpeg seeks in the input before decoding; the output is
     * re-encoded at 24 fps with -qscale 3, audio is copied and -y overwrites the target.
     */
    public String getCommand() {
        StringBuilder command = new StringBuilder("ffmpeg ");
        if (startTime != -1) {
            command.append("-ss ").append(startTime).append(" ");
        }
        if (source != null) {
            command.append("-i ").append(source).append(" ");
        }
        if (duration != -1) {
            command.append("-t ").append(duration).append(" ");
        }
        if (width > 0 && height > 0) {
        }
        command.append("-vf fps=24").append(" ");
        command.append("-qscale 3").append(" ");
        command.append("-acodec copy -y").append(" ");
        // With a null target the string ends in a space and names no output file.
        if (target != null) {
            command.append(target);
        }

        return command.toString();
    }

    public String getFastCommand() {
        StringBuilder command = new StringBuilder("ffmpeg ");

        if (source != null) {
            command.append("-i ").append(source).append(" ");
        }

        command.append("-vcodec h264").append(" ");

        if (speed > 0) {
            // The timestamps are multiplied by 1/speed: speed 2 gives "setpts=0.5*PTS" (twice as
            // fast), and speed 1 gives "setpts=1.0*PTS".
            command.append("-vf setpts=" + 1.0f / speed + "*PTS").append(" ");
        }

        command.append("-r 25").append(" ");

        if (isNeedTransform) {
            command.append("-s " + 640 + "*" + 360).append(" ");
        }

        // Audio is copied only when hasVoice is true and speed is at most 1; copied audio passes
        // through no filter, so at a higher speed it would keep its original pace.
        if (!hasVoice) {
            command.append("-an").append(" ");
        } else if (speed > 1) {
            command.append("-an").append(" ");
        } else {
            command.append("-acodec copy").append(" ");
        }

        if (speed > 0) {
            // The bitrate grows with speed: speed 1 gives "-b:v 1.5M" and speed 2 gives "-b:v
            // 3.0M", since a double always prints with a decimal.
            command.append("-b:v " + (speed * 1.5) + "M").append(" ");
        }


        command.append("-y -strict -2").append(" ");
        if (target != null) {
            command.append(target);
        }

        return command.toString();
    }

    public String getClipCommand() {
        StringBuilder command = new StringBuilder("ffmpeg ");
        if (source != null) {
            command.append("-i ").append(source).append(" ");
        }
        if (startTime != -1) {
            command.append("-ss ").append(startTime).append(" ");
        }
        if (duration != -1) {
            command.append("-t ").append(duration).append(" ");
        }
        // With -ss and -t placed after -i, they act as output options; both streams are copied
        // without re-encoding.
        command.append("-vcodec copy -acodec copy -y -strict -2").append(" ");
        if (target != null) {
            command.append(target);
        }

        return command.toString();
    }

    public String getCopyCommand() {
        StringBuilder command = new StringBuilder("ffmpeg ");
        if (source != null) {
            command.append("-i ").append(source).append(" ");
        }
        if (startTime != -1) {
            command.append("-ss ").append(startTime).append(" ");
        }
        if (duration != -1) {
            command.append("-t ").append(duration).append(" ");
        }
        // Same as getClipCommand, but -c copy covers every stream and -y is not added.
        command.append("-c copy ");
        if (target != null) {
            command.append(target);
        }

        return command.toString();
    }

    /**
     * 截取每秒几帧
     */
    public String getVideoFrameCommand(String videoName) {
        // Ignores the builder fields: -r 0.2 writes one frame every five seconds as images001.jpg,
        // images002.jpg and so on at the external storage root.
        StringBuilder command = new StringBuilder("ffmpeg").append(" ");
        command.append("-i ").append(videoName).append(" -r 0.2 " + Environment.getExternalStorageDirectory() + "/images%03d.jpg");

        return command.toString();

    }

}
