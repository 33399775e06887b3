/*
 * Carries the settings for one clip: source path, playback speed, aspect ratio, start time,
 * duration, crop rectangle, default-clip flag and size. Instances are made through the nested
 * Builder, whose fields the constructor copies one by one. checkIntegrity tests the path and
 * compares speed and ratio against fixed sets of legal values. Custom serialization hooks write
 * the rectangle by hand because Rect itself is not Serializable.
 */
package com.syvolin.car.camera.videoclip.model;

import android.graphics.Rect;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class VideoConfiguration implements Serializable {
  String path;
  float  speed;
  float  ratio;
  float  startTime;
  float  duration;
  /**
   * Transient because writeObject and readObject store and restore it as four ints.
   */
  transient Rect rect;
  boolean isDefaultClip;
  int width;
  int height;


  public VideoConfiguration(Builder builder) {
    this.path = builder.path;
    this.speed = builder.speed;
    this.ratio = builder.ratio;
    this.startTime = builder.startTime;
    this.duration = builder.duration;
    this.rect = builder.rect;
    this.isDefaultClip = builder.isDefaultClip;
    this.width = builder.width;
    this.height = builder.height;
  }



  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public float getRatio() {
    return ratio;
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
  }

  public float getStartTime() {
    return startTime;
  }

  public void setStartTime(float startTime) {
    this.startTime = startTime;
  }

  public float getDuration() {
    return duration;
  }

  public void setDuration(float duration) {
    this.duration = duration;
  }

  public Rect getRect() {
    return rect;
  }

  public void setRect(Rect rect) {
    this.rect = rect;
  }

    public boolean isDefaultClip() {
        return isDefaultClip;
    }

    public void setDefaultClip(boolean defaultClip) {
        isDefaultClip = defaultClip;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
   * 检查每一项参数的正确性
   * @return 全部合法时返回空字符串，否则返回 null
   */
  public String checkIntegrity() {

    // The path must be non-empty, with null counting as empty under TextUtils.isEmpty, the speed
    // one of six listed values and the ratio one of three.
    boolean valid = true;
    StringBuilder errorMsg = new StringBuilder();
    if (TextUtils.isEmpty(getPath())) {
      valid = false;
      errorMsg.append("Video path ");
    }
    if (!checkSpeed(getSpeed())) {
      valid = false;
      errorMsg.append("& speed illegal");
    }
    if (!checkRatio(getRatio())) {
      valid = false;
      errorMsg.append(" & ratio illegal ");
    }

    return valid ? errorMsg.toString() : null;
  }



  public static class Builder {
    String path;
    float  speed;
    float  ratio;
    float  startTime;
    float  duration;
    Rect   rect;
    /**
     * Defaults to true, so a built configuration counts as a default clip unless the builder says
     * otherwise; speed and ratio default to 0, which checkIntegrity rejects, so both must be set.
     */
    boolean isDefaultClip = true;
    int width;
    int height;

    public Builder() {
    }

    public Builder setPath(String path) {
      this.path = path;
      return this;
    }


    public Builder setSpeed(float speed) {
      this.speed = speed;
      return this;
    }

    public Builder setRatio(float ratio) {
      this.ratio = ratio;
      return this;
    }

    public Builder setStartTime(float startTime) {
      this.startTime = startTime;
      return this;
    }

    public Builder setDuration(float duration) {
      this.duration = duration;
      return this;
    }

    public Builder setRect(Rect rect) {
      this.rect = rect;
      return this;
    }

        public Builder setIsDefaultClip(boolean isDefaultClip) {
            this.isDefaultClip = isDefaultClip;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public VideoConfiguration build() {
      return new VideoConfiguration(this);
    }
  }



  private boolean checkSpeed(float speed) {
    boolean legal = false;
    // Compared with exact float equality; 0.25, 0.5, 1, 2, 4 and 8 are exactly representable, so a
    // speed passes only when it holds one of them exactly.
    float[] speeds = {1 / 4f, 0.5f, 1f, 2f, 4f, 8f};
    for (float f : speeds) {
      if (speed == f) {
        legal = true;
        break;
      }
    }
    return legal;
  }

  private boolean checkRatio(float ratio) {
    boolean legal = false;
    // Also exact equality, so a ratio passes only when computed the same way, e.g. 16 / 9f matches
    // while 1.777f does not.
    float[] ratios = {16 / 9f, 4 / 3f, 1f};
    for (float f : ratios) {
      if (ratio == f) {
        legal = true;
        break;
      }
    }
    return legal;
  }

  private boolean checkStartTime(float sTime, float vLength) {
      return !(sTime >= vLength);
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // The presence flag comes first so readObject can tell a null rect apart; the ints follow in
    // left, top, right, bottom order, the same order the Rect constructor takes on read.
    out.writeBoolean(rect != null);
    if (rect != null) {
      out.writeInt(rect.left);
      out.writeInt(rect.top);
      out.writeInt(rect.right);
      out.writeInt(rect.bottom);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Reads must mirror the write order exactly; when the flag is false rect stays null.
    if (in.readBoolean()) {
      rect = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }
  }

}
