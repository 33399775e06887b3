/*
 * Joins the two halves of a share: a ShareInfoBuilder chosen by the Argument's file type and a
 * SharePlatform chosen by its platform code. doShare checks the network and asks the builder to
 * build. The finished ShareInfo arrives on the default EventBus in onEvent, which reports success
 * and passes it to the platform. Every constructor registers with EventBus, so clean must be
 * called when the owner goes away. The listener is copied down to whichever builder and platform
 * exist when setShareListener runs.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.utils.StatisticHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分享媒体管理器, 对外提供接口处理分享行为，管理信息构建器和分享平台，分开两个模块
 */
public class ShareMediaManager {

    private Context ctx;

    private SharePlatform sharePlatform;

    private ShareInfoBuilder shareInfoBuilder;

    private ShareListener shareListener;

    private Argument args;

    /**
     * construct
     * @param ctx
     */
    public ShareMediaManager(Context ctx) {
        // With no Argument there is no builder or platform, and doShare does nothing until
        // setArguments supplies one.
        this.ctx = ctx;
        EventBus.getDefault().register(this);
    }

    /**
     * construct
     * @param ctx
     * @param args
     */
    public ShareMediaManager(Context ctx, Argument args) {
        this.ctx = ctx;
        this.args = args;
        EventBus.getDefault().register(this);
        init();
    }

    public ShareMediaManager(Context ctx, Argument args, ShareListener listener) {
        this.ctx = ctx;
        this.args = args;
        EventBus.getDefault().register(this);
        init();
        setShareListener(listener);
    }

    /**
     * Rebuilds both the builder and the platform, then re-applies the stored listener so the new
     * objects receive it.
     */
    public void setArguments(Argument args) {
        this.args = args;
        init();
        setShareListener(shareListener);
    }

    /**
     * Only the platform is replaced here. The existing builder keeps its type and just receives
     * the new Argument, so a changed file type needs setArguments instead.
     */
    public void updateArgument(Argument args) {
        this.args = args;
        this.initPlatform();
        if(shareInfoBuilder!=null)
            shareInfoBuilder.updateArgument(args);
    }

    /**
     * 初始化
     */
    private void init() {
        initBuilder();
        initPlatform();
    }

    /**
     * 初始化平台分享对象
     */
    private void initPlatform() {
        // An unmatched code such as 0 leaves the previous sharePlatform in place, or null if none
        // has been made yet.
        switch (args.getPlatform()) {
            case 1:
                sharePlatform = new WeChatSharePlatform(ctx);
                break;
            case 2:
                sharePlatform = new WeChatMomentsSharePlatform(ctx);
                break;
            case 3:
                sharePlatform = new QQSharePlatform(ctx);
                break;
            case 4:
                sharePlatform = new WeiBoSharePlatform(ctx);
                break;
            case 5:
                sharePlatform = new FacebookSharePlatform(ctx);
                break;
            case 6:
                sharePlatform = new TwitterSharePlatform(ctx);
                break;
            case 7:
                sharePlatform = new InstagramSharePlatform(ctx);
                break;
            case 8:
                sharePlatform = new LineSharePlatform(ctx);
                break;
            default:
                break;
        }
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setShareListener(ShareListener listener) {
        shareListener = listener;

        // A null listener is stored but not pushed down, so the builder and platform keep the
        // listener they already had.
        if (shareListener != null) {
            if (shareInfoBuilder != null) {
                shareInfoBuilder.setListener(shareListener);
            }
            if (sharePlatform != null) {
                sharePlatform.setListener(shareListener);
            }
        }
    }

    /**
     * 初始化信息构建器，根据类型不同
     */
    private void initBuilder() {
        // 1 selects the video builder and 2 the image builder; any other value keeps the previous
        // builder.
        switch (args.getFileType()) {
            case 1:
                shareInfoBuilder = new VideoShareInfoBuilder(ctx, args);
                break;
            case 2:
                shareInfoBuilder = new ImageShareInfoBuilder(ctx, args);
                break;
            default:
                break;
        }
    }

    /**
     * 分享信息构建提示
     * @param info
     */
    @Subscribe
    public void onEvent(ShareInfo info) {
        // Success is reported once the info is built and before the platform share starts, so it
        // does not mean the target app accepted the post.
        if (shareListener != null) {
            shareListener.onSuccess();
        }

        if (sharePlatform != null) {
            sharePlatform.doShare(info);
        }
    }

    /**
     * 不生成ShareInfo，直接用当前平台分享视频
     */ 
    public void shareVideoDirectly (){
        // Relies on whatever state the platform already holds, since no ShareInfo is passed.
        if (sharePlatform != null) {
            sharePlatform.shareVideo();
        }
    }

    /**
     * 检测网络状态
     * @return
     */
    private boolean checkNetWork() {
        return YiSnsSdk.getNetworkState().isNetworkAvailable();
    }

    /**
     * 接口，分享过程中会产生的一些回调
     */
    public interface ShareListener {

        void onUpload(int process);

        void onSuccess();

        void onFailure(int error);
    }

    /**
     * 分享接口，调用后根据平台分享
     */
    public void doShare() {
        if (args != null) {
            // Without a network the builder is not run and the listener gets NET_ERROR, so no
            // ShareInfo event follows.
            if (checkNetWork()) {
                if (shareInfoBuilder != null) {
                    shareInfoBuilder.buildShareInfo();
                }
            } else if (shareListener != null) {
                shareListener.onFailure(ShareError.NET_ERROR);
            }

            // The statistic is recorded whether or not the network check passed.
            if (args.getFileType() == 2) {
                StatisticHelper.onEditPicShare();
            } else {
                StatisticHelper.onEditVideoShare();
            }
        }
    }

    /**
     * 取消构建分享信息
     */
    public void cancel() {
        if (shareInfoBuilder != null) {
            shareInfoBuilder.cancel();
        }
    }

    /**
     * 清除事件注册
     */
    public void clean() {
        // Balances the registration made in every constructor; after this call, onEvent is no
        // longer delivered.
        EventBus.getDefault().unregister(this);
    }
}
