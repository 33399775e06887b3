/*
 * Builds the album list for the view from either the dash camera or the mirror album, and deletes
 * selected files from either source. Loaded media is sorted newest first. For the dash camera,
 * trailing items are then flagged as bottom items. addHeader then wraps each item in an AlbumItem
 * under a time header in the shared mAllItems list, which notifyFrontBack may reorder for C1C
 * cameras. Dash camera work runs through Rx subscriptions registered with
 * CompositeSubscriptionHelper under this presenter, while mirror deletes use a Retrofit callback.
 * The view is handed mAllItems itself, so a later load rewrites the list the view holds.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumV1Presenter implements AlbumV1Constract.Presenter {

    private final AlbumV1Constract.View view;
    /**
     * Output of addHeader: it is cleared and refilled on each load, reordered in place by
     * notifyFrontBack, and the same instance is given to the view.
     */
    private ArrayList<AlbumItem> mAllItems = new ArrayList<>();

    public AlbumV1Presenter(@NonNull AlbumV1Constract.View view) {
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void doDelete(final List<Integer> selectPos, final List<AlbumItem> mGlobleAlbumItems) {
        // Each selected position is looked up in mGlobleAlbumItems and deleted through the current
        // camera source. flatMap lets these deletes run without waiting for one another, and their
        // individual results are ignored.
        Subscription s = Observable.from(selectPos)
                .flatMap(new Func1<Integer, Observable<CmdResult>>() {
                    @Override
                    public Observable<CmdResult> call(Integer integer) {
                        L.d("doDelete : " + integer);
                        return CameraSourceDataUtil.getSourceData().deleteMediaInfo(mGlobleAlbumItems.get(integer)
                                .getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CmdResult>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the thread that calls subscribe, before any delete
                        // starts.
                        super.onStart();
                        view.showLoading();
                    }

                    @Override
                    public void onCompleted() {
                        // Success is reported only after every delete has completed; the isActive
                        // check skips view calls once the view is gone.
                        if (view.isActive()) {
                            view.deleteFileSucess();
                            view.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The first failing delete ends the whole stream, so the view gets one
                        // failure message and no success.
                        if (view.isActive()) {
                            view.deleteFileFail(throwable.getMessage());
                            view.dismissLoading();
                        }
                    }

                    @Override
                    public void onNext(CmdResult cmdResult) {

                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);

    }

    @Override
    public void doDeleteMirror(final List<Integer> selectPos, List<AlbumItem> mAlbumItems) {
        // Selected files go out as one string of originPath values, each followed by '|'; e.g.
        // paths a.mp4 and c.mp4 give "a.mp4|c.mp4|".
        StringBuilder builder = new StringBuilder();
        List<MediaInfo> selectMediaInfos = new ArrayList<>();
        for (int pos : selectPos) {
            MediaInfo mediaInfo = mAlbumItems.get(pos).getInfo();
            String filePath = mediaInfo.originPath;
            builder.append(filePath).append("|");
            selectMediaInfos.add(mediaInfo);
        }

        view.showLoading();
        Call<ResponseBody> call = MirrorAlbumSourceData.getInstance().deleteMediaInfo(builder.toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // A response without a body counts as a failed delete with an empty message.
                    if (body == null) {
                        view.dismissLoading();
                        view.deleteFileFail("");
                        return;
                    }
                    // Reading the body can throw IOException, which is handled below as a failure
                    // carrying its message.
                    String result = body.string();
                    L.d("delete file " + result);
                    JSONObject resultObject = null;
                    try {
                        resultObject = new JSONObject(result);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    // The reply is read as JSON and its "result" field is checked; non-JSON text
                    // is checked as it stands. A missing field yields an empty string, which
                    // counts as failure.
                    String resultStr = resultObject == null ? result : resultObject.optString("result");
                    view.dismissLoading();
                    // Any text containing "Success" counts as a successful delete.
                    if (resultStr.contains("Success")) {
                        view.deleteFileSucess();
                    } else {
                        view.deleteFileFail("");
                    }

                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    view.dismissLoading();
                    view.deleteFileFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failure: loading is dismissed and the throwable's message is passed to
                // the view.
                L.e("onFailure " + t.getMessage());
                view.dismissLoading();
                view.deleteFileFail(t.getMessage());
            }
        });


    }

    @Override
    public void loadFileInfos() {
        loadDashCameraData();
    }

    @Override
    public void loadMirrorFileInfos(String type) {
        ArrayList<MediaInfo> allMediaInfos = new ArrayList<>();
        // Any type other than "image" or "lock" loads the loop list; a null type would throw here.
        if (type.equals("image")) {
            allMediaInfos = MirrorAlbumSourceData.getInstance().getPhotoMediaInfos();
        } else if (type.equals("lock")) {
            allMediaInfos = MirrorAlbumSourceData.getInstance().getLockMediaInfos();
        } else {
            allMediaInfos = MirrorAlbumSourceData.getInstance().getLoopMediaInfos();
        }
        // Mirror items are only sorted and grouped; classifyVideo and notifyFrontBack are not
        // applied.
        sortVideos(allMediaInfos);
        addHeader(allMediaInfos);

        view.loadAlbumFileSucess(mAllItems);
    }

    private void loadDashCameraData(){
        Subscription s = CameraSourceDataUtil.getSourceData().loadAlbumFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaInfos -> {
                    // Order matters: classifyVideo relies on the newest-first order from
                    // sortVideos, addHeader relies on both, and notifyFrontBack regroups the
                    // headers that addHeader produced.
                    if (view.isActive()) {
                        sortVideos(mediaInfos);
                        classifyVideo(mediaInfos);
                        addHeader(mediaInfos);
                        if (CameraStateUtil.getInstance().isC1C()){
                            notifyFrontBack();
                        }
                        view.loadAlbumFileSucess(mAllItems);
                    }

                }, throwable -> {
                    // Load errors reach the view only while it is active.
                    if (view.isActive()) {
                        view.loadAlbumFileFail(throwable.getMessage());
                    }

                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    /**
     * Rebuilds mAllItems, giving each item a header. Items flagged isBottomEmr all share one
     * header with title time -1. For the others, lastEndTime holds the previous item's startTime.
     * A new header starts when that previous start is more than ten minutes (600000 ms) after this
     * one: starts at 10:30 then 10:15 open a new header, while 10:30 then 10:25 stay together. A
     * new header also starts when an item begins before headerTime, which then moves to that
     * item's day with hour, minute and second zeroed.
     */
    private void addHeader(ArrayList<MediaInfo> mediaInfos) {
        long lastEndTime = -1;
        long headerTime = -1;
        // Counter added to the headerId of each item that opens a later header: the first such
        // item gets +1001, the next +1002, and so on.
        long headerId = 1000;
        AlbumHeaderItem albumHeaderItem = null;
        AlbumHeaderItem newHeader = newHeader(-1);
        mAllItems.clear();
        for (int i = 0; i < mediaInfos.size(); i++) {
            if (mediaInfos.get(i).isBottomEmr) {
                AlbumItem albumItem = new AlbumItem(newHeader);
                albumItem.setInfo(mediaInfos.get(i));
                mAllItems.add(albumItem);
            } else {
                MediaInfo mediaInfo = mediaInfos.get(i);
                if (headerTime == -1) {
                    // The first grouped item seeds headerTime from its headerId field and opens
                    // the first header.
                    headerTime = mediaInfo.headerId;
                    albumHeaderItem = newHeader(mediaInfo.startTime);
                } else if (lastEndTime != -1) {
                    if (mediaInfo.startTime >= headerTime) {
                        if (lastEndTime - mediaInfo.startTime > (1000 * 60 * 10)) {
                            mediaInfo.headerId = mediaInfo.headerId + (++headerId);
                            albumHeaderItem = newHeader(mediaInfo.startTime);
                        }
                    } else {
                        GregorianCalendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(mediaInfo.startTime);
                        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                        calendar.set(GregorianCalendar.MINUTE, 0);
                        calendar.set(GregorianCalendar.SECOND, 0);
                        headerTime = calendar.getTimeInMillis();
                        mediaInfo.headerId = mediaInfo.headerId + (++headerId);
                        albumHeaderItem = newHeader(mediaInfo.startTime);
                    }
                }
                // Each added item overwrites its header's end time, so with newest-first order a
                // header ends with the endTime of its oldest item.
                albumHeaderItem.setEndTime(mediaInfo.endTime);

                AlbumItem albumItem = new AlbumItem(albumHeaderItem);
                albumItem.setInfo(mediaInfo);
                mAllItems.add(albumItem);
                // Kept for the gap check of the next item.
                lastEndTime = mediaInfo.startTime;
            }
        }
    }

    /**
     * Splits each run of consecutive items sharing a header title time into its front items
     * followed by its back items. A run's back items are moved under one new back header, titled
     * with the first back item's startTime and ending at the last back item's endTime; front items
     * keep their header. A run is flushed to mAllItems when the title time changes, and the last
     * run is flushed after the loop. Example: a run F1 B1 F2 B2 becomes F1 F2 B1 B2.
     */
    private void notifyFrontBack() {
        long lastHeadTime = -1;
        AlbumHeaderItem headerItem = null;
        ArrayList<AlbumItem> tempAllItems = new ArrayList<>();
        ArrayList<AlbumItem> frontItems = new ArrayList<>();
        ArrayList<AlbumItem> backItems = new ArrayList<>();
        tempAllItems.addAll(mAllItems);
        mAllItems.clear();
        for (int i = 0; i < tempAllItems.size(); i++) {
            MediaInfo mediaInfo = tempAllItems.get(i).getInfo();
            if (tempAllItems.get(i).getHeader().getTitleTime() == lastHeadTime){
                if (mediaInfo.isBack()) {
                    if (headerItem == null) {
                        headerItem = newHeader(mediaInfo.startTime, true);
                    }
                    headerItem.setEndTime(mediaInfo.endTime);
                    tempAllItems.get(i).setHeader(headerItem);
                    backItems.add(tempAllItems.get(i));
                } else {
                    frontItems.add(tempAllItems.get(i));
                }
            } else {
                lastHeadTime = tempAllItems.get(i).getHeader().getTitleTime();
                mAllItems.addAll(frontItems);
                mAllItems.addAll(backItems);
                frontItems.clear();
                backItems.clear();
                // Reset per run so back items never share a header with another run.
                headerItem = null;
                if (mediaInfo.isBack()) {
                    headerItem = newHeader(mediaInfo.startTime, true);
                    headerItem.setEndTime(mediaInfo.endTime);
                    tempAllItems.get(i).setHeader(headerItem);
                    backItems.add(tempAllItems.get(i));
                } else {
                    frontItems.add(tempAllItems.get(i));
                }
            }
        }
        mAllItems.addAll(frontItems);
        mAllItems.addAll(backItems);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    /**
     * Sorts in place by startTime, newest first, with null entries last; e.g. starts 5, 9, 7
     * become 9, 7, 5. Collections.sort is stable, so equal start times keep their order.
     */
    private void sortVideos(ArrayList<MediaInfo> videoItems) {

        Collections.sort(videoItems, new Comparator<MediaInfo>() {

            public int compare(MediaInfo lhs,
                               MediaInfo rhs) {
                if ((lhs == null) && (rhs == null)) {
                    return 0;
                }
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                if (lhs.startTime <= rhs.startTime) {
                    return lhs.startTime == rhs.startTime ? 0 : 1;
                }
                return -1;
            }
        });
    }

    /**
     * Flags as isBottomEmr every item after the last item that is neither isEmr nor isPhoto. E.g.
     * video, emr, video, photo, emr gives guardIndex 2 and flags indices 3 and 4. If no such item
     * exists, guardIndex stays 0 and all items but the first are flagged. A null or empty list is
     * left alone.
     */
    private void classifyVideo(ArrayList<MediaInfo> mediaInfos) {
        if (mediaInfos == null || mediaInfos.size() <= 0) {
            return;
        }
        int guardIndex = 0;
        for (int i = mediaInfos.size() - 1; i >= 0; i--) {
            if (!mediaInfos.get(i).isEmr() && !mediaInfos.get(i).isPhoto()) {
                guardIndex = i;
                break;
            }
        }
        for (int i = guardIndex + 1; i < mediaInfos.size(); i++) {
            mediaInfos.get(i).isBottomEmr = true;
        }
    }

    public AlbumHeaderItem newHeader(long titleTime) {
        return newHeader(titleTime, false);
    }

    /**
     * Every header is selectable; isBack marks the headers that notifyFrontBack creates for back
     * items.
     */
    public AlbumHeaderItem newHeader(long titleTime, boolean isBack) {
        AlbumHeaderItem header = new AlbumHeaderItem();
        header.setTitleTime(titleTime);
        header.setIsBack(isBack);
        header.setSelectable(true);
        return header;
    }

}
