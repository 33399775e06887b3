/*
 * Connects UserProfileFragment's view fields to the views under a given root and clears them
 * again. The constructor looks up each of the twelve ids in source and assigns the view to the
 * matching field. unbind sets all twelve fields back to null and drops the target, so a second
 * unbind fails.
 */
package com.syvolin.snssdk.community.userprofile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CircleImageView;

public class UserProfileFragment_ViewBinding<T extends UserProfileFragment> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public UserProfileFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has
    // another type, so these ids and types must match the layout.
    target.mHeadShow = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'mHeadShow'", CircleImageView.class);
    target.classifyView = Utils.findRequiredViewAsType(source, R.id.classify, "field 'classifyView'", RecyclerView.class);
    target.vIcon = Utils.findRequiredViewAsType(source, R.id.v, "field 'vIcon'", ImageView.class);
    target.mUserSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'mUserSign'", TextView.class);
    target.mFollower = Utils.findRequiredViewAsType(source, R.id.follow_count, "field 'mFollower'", TextView.class);
    target.mAttention = Utils.findRequiredViewAsType(source, R.id.attention_count, "field 'mAttention'", TextView.class);
    target.fansLabel = Utils.findRequiredViewAsType(source, R.id.fans_label, "field 'fansLabel'", TextView.class);
    target.followLabel = Utils.findRequiredViewAsType(source, R.id.follow_label, "field 'followLabel'", TextView.class);
    target.head_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'head_layout'", LinearLayout.class);
    target.llFollowLayout = Utils.findRequiredViewAsType(source, R.id.follow_layout, "field 'llFollowLayout'", LinearLayout.class);
    target.llAttenLayout = Utils.findRequiredViewAsType(source, R.id.atten_layout, "field 'llAttenLayout'", LinearLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'tvNickName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, so unbind must run only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeadShow = null;
    target.classifyView = null;
    target.vIcon = null;
    target.mUserSign = null;
    target.mFollower = null;
    target.mAttention = null;
    target.fansLabel = null;
    target.followLabel = null;
    target.head_layout = null;
    target.llFollowLayout = null;
    target.llAttenLayout = null;
    target.tvNickName = null;

    // Clearing the target also releases the fragment from this binding.
    this.target = null;
  }
}
