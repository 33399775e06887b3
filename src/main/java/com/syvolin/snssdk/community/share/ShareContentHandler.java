package com.syvolin.snssdk.community.share;

import android.text.TextUtils;

import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.Argument;

public abstract class ShareContentHandler {

    /**
     * Static, so it is shared by all handlers. The most recently constructed handler's Argument is
     * the one every getShareText call uses.
     */
    static private Argument args;

    public ShareContentHandler (Argument args) {
        ShareContentHandler.args = args;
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
            // When title plus tag is empty, ${memo} becomes empty. Otherwise it becomes the title
            // followed by a Chinese comma.
            return text.replace("${memo}",  (TextUtils.isEmpty(args.getTitle() + args.getTag()) ? "" : (args.getTitle() +"，")))
                        .replace("${userName}", args.getUserName());
        }

    }
}
