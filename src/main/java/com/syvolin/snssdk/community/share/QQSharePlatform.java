/*
 * Shares a ShareInfo to QQ through the Tencent SDK once the QQ client package is found on the
 * device. doShare stores the info in the inherited field, then sends type 2 to shareImage and any
 * other type to shareVideo. Both paths end in shareUrl, which builds a Bundle from that stored
 * info and hands it to Tencent.shareToQQ. The static sharePath works on its own: it builds an
 * ACTION_SEND intent from an Argument and starts it on a named component.
 */
package com.syvolin.snssdk.community.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.Argument;

import java.io.File;

/**
 * 分享到qq平台
 */
public class QQSharePlatform extends SharePlatform {

	public QQSharePlatform(Context ctx)
	{
		super(ctx);
	}

	@Override
	public boolean checkAppInstall() {
		// When the package is missing, a toast is shown before false is returned, so callers only
		// need to check the result.
		boolean rv = checkInstalled("com.tencent.mobileqq");
		if (!rv) {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.qq_client_inavailable), Toast.LENGTH_SHORT).show();
		}
		return rv;
	}
	@Override
	public String getUploadType() {
		return "QQ";
	}

	@Override
	protected void shareVideo() {
		// Video is shared only when the stored URL is non-null and matches the Android web URL
		// pattern; otherwise nothing is sent and no listener is called.
		if(info.getUrl() != null && Patterns.WEB_URL.matcher(info.getUrl()).matches())
			shareUrl();
	}

	@Override
	protected void shareImage() {
		shareUrl();
	}


	/**
	 * A non-empty path that names an existing regular file is attached as EXTRA_STREAM, with type
	 * video/mp4 only for names ending in .mp4. A null or empty path falls back to text/plain.
	 * Subject and text come from the Argument's title and content. FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start the intent. An empty package name means no activity is started at
	 * all.
	 */
	public static void sharePath(Context context, String pkgName, String activityName, Argument argument) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// 有文件时附带文件，否则只分享文本
		if(argument.getFilePath()!=null&& !argument.getFilePath().equals("")) {
			File file = new File(argument.getFilePath());

			if (file != null && file.exists() && file.isFile()) {
				if (argument.getFilePath().endsWith(".mp4"))
					shareIntent.setType("video/mp4");

				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
		}
		else
			shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, argument.getTitle());
		shareIntent.putExtra(Intent.EXTRA_TEXT,argument.getContent());
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!pkgName.isEmpty()) {
			ComponentName compName = new ComponentName(pkgName, activityName);
			shareIntent.setComponent(compName);
			context.startActivity(shareIntent);
		}
	}

	private void shareUrl() {
		Tencent mTencent = Tencent.createInstance(YiSnsSdk.getConfig().qqAppId, ctx.getApplicationContext());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", info.getContent());
		params.putString("summary", info.getTitle());
		params.putString("targetUrl", info.getUrl());
		params.putString("imageUrl", info.getThumb());
		params.putString("appName", ctx.getResources().getString(R.string.app_name));
		// ctx must be an Activity here or the cast throws ClassCastException.
		mTencent.shareToQQ((Activity) ctx, params, null);
	}

	/**
	 * 分享媒体到qq平台
	 * @param info
     */
	@Override
	public void doShare(ShareInfo info) {
		// The info is stored before the install check because shareImage, shareVideo and shareUrl
		// read this field rather than a parameter.
		this.info = info;
		if (checkAppInstall()) {
			if(info.getType()== 2)
				shareImage();
			else
				shareVideo();
		}
	}
}
