/*
 * Produces share text from an Argument. The Weibo variant fills a template stored in preferences
 * under share_text_community with values from that Argument.
 */
package com.syvolin.snssdk.community.share;

import android.text.TextUtils;

import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.Argument;

public abstract class ShareContentHandler {

    /**
     * Per instance, so each handler's getShareText call uses the Argument it was constructed with.
     */
    private Argument args;

    public ShareContentHandler (Argument args) {
        this.args = args;
    }

    public abstract String getShareText();

    static public class WeiboShareContentHandler extends ShareContentHandler {

        public WeiboShareContentHandler( Argument args) {
            super(args);
        }

        @Override
        public String getShareText() {
            // 这里主要是处理 “${memo}” 和 “${userName}”
            String text = PreferenceUtil.getInstance().getString("share_text_community");
            Argument args = super.args;
            // ${memo} becomes the title plus a full-width comma, or nothing when the joined title
            // and tag string is empty; a title of "Trip" yields "Trip，". ${userName} becomes the
            // Argument's user name.
            return text.replace("${memo}",  (TextUtils.isEmpty(args.getTitle() + args.getTag()) ? "" : (args.getTitle() +"，")))
                        .replace("${userName}", args.getUserName());
        }

    }
}
