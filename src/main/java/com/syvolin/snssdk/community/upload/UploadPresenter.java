/*
 * Runs a queue of media uploads and reports each step to an UploadView. New tasks go into waitTask
 * and are also written to the local store as failed tasks, so a task stays recorded until an
 * upload succeeds and deletes it; getFailedTask reloads those records into failTask. doUpload
 * dispatches: when idle it takes the head of waitTask, when busy it only refreshes the status, and
 * with nothing waiting it shows the first failed task. The uploading flag and the argument field
 * are shared by every path, and doRealUpload expects doUpload to have set both.
 */
package com.syvolin.snssdk.community.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.common.util.FileUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.share.ShareMediaManager;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadPresenter extends BasePresenter {


    // 压缩图片到700k以内
    private final static double MAX_SIZE = 100 * 1024 * 7;

    /**
     * Task currently being uploaded or, when idle, the failed task shown in the view;
     * cancelClicked and retryCliecked act on it, and the success and failure handlers match
     * failTask entries against its task id.
     */
    private Argument argument;

    /**
     * Pending tasks in arrival order; doUpload always takes index 0, so uploads run first in,
     * first out.
     */
    private List<Argument> waitTask = new ArrayList<>();
    /**
     * In-memory list of tasks recorded as failed; entries are matched by task id when removed
     * after a success or added after a failure.
     */
    private List<Argument> failTask = new ArrayList<>();

    /**
     * Emitted in place of a progress value when an upload finishes; being above 100, the
     * subscriber in doRealUpload tells it apart from percentages.
     */
    private final static int SUCCESS = 10000;
    private final static int FAIL = 10001;


    /**
     * True from the moment doUpload dequeues a task until an upload callback, a successful file
     * check or a session expiry clears it; while true, doUpload only refreshes the status text.
     */
    private boolean uploading;

    public UploadPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public UploadView getView() {
        return (UploadView) super.getView();
    }

    /**
     * 获取上次上传失败的任务
     */
    public void getFailedTask() {
        // Reads the persisted failed tasks; a null or empty result wipes the share cache directory
        // and ends the stream with an error, so the view is hidden instead of an upload starting.
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<List<Argument>>() {
            @Override
            public void call(Subscriber<? super List<Argument>> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                List<Argument> result = manager.getFailedTask();
                manager.close();
                if (result != null && result.size() > 0) {
                    L.d("failed task in realm = " + result.size());
                    subscriber.onNext(result);
                } else {
                    Logger.print("no failed task in realm");
                    // 没有失败任务, 需要清空
                    File cacheDir = FileUtil.getPicEidtShareCache(getContext());
                    // listFiles returns null if the cache path is not a readable directory; the
                    // loop then throws, which ends the stream the same way as the explicit
                    // exception below.
                    File[] files = cacheDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                    // 抛出异常以进入onFailed
                    throw new RuntimeException("no tasks");
                }

            }
        }).compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<Argument>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<Argument> result) {
                        // Restored tasks go into failTask rather than waitTask, so when nothing is
                        // waiting doUpload only shows the first of them with a failure status
                        // until the user retries.
                        failTask.addAll(result);
                        doUpload();
                    }

                    @Override
                    public void onFailed(Throwable str) {
                        Logger.print("get failed task " + str.toString());
                        getView().updateUploadView(false);
                    }

                    @Override
                    public void onSessionExpired() {
                    }

                }));
    }

    /**
     * 添加上传任务
     *
     * @param argument
     */
    public void addUploadTask(Argument argument) {
        // The task joins the in-memory queue before it is persisted, so doUpload below sees it
        // even when saving fails.
        waitTask.add(argument);
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                // Saved as a failed task up front; only a successful upload or a passing file
                // check deletes the record, so an interrupted upload is found again by
                // getFailedTask.
                manager.saveFailedTask(argument);
                Logger.print("add new upload task in realm " + Thread.currentThread().getId());
                manager.close();
                subscriber.onNext(argument);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultSubscriber<Object>(compositeSubscription) {

                    @Override
                    public void onSuccess(Object result) {
                        Logger.print("add new upload task");
                        doUpload();
                    }

                    @Override
                    public void onFailed(Throwable str) {
                        Logger.print("add new upload task failed");
                        // The save failure still triggers doUpload, guarded by a view check
                        // because doUpload calls getView() directly.
                        if (null != getView()) {
                            doUpload();
                        }
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                }));
    }

    /**
     * 上传文件
     */
    public void doUpload() {


        // Busy: only refresh the status, appending the waiting count, e.g. with 2 queued the text
        // is R.string.uploading followed by R.string.upload_wait formatted with 2.
        if (uploading) {
            Logger.print("is uploading now");
            // 正在上传
            String info = getContext().getString(R.string.uploading);
            if (waitTask.size() > 0) {
                String waitInfo = getContext().getString(R.string.upload_wait);
                waitInfo = String.format(waitInfo, waitTask.size());
                info += waitInfo;
            }
            getView().updateUploadStatus(info, true);
        } else if (waitTask.size() > 0) {
            Logger.print("has waiting tasks " + waitTask.size());
            // 开始上传队列中的视频
            argument = waitTask.get(0);
            waitTask.remove(0);
            uploading = true;
            getView().updatePlayIcon(argument.getFileType() == 1);

            // The waiting count is taken after removal, so with three queued tasks the status
            // reports 2 waiting.
            String info = getContext().getString(R.string.uploading);
            if (waitTask.size() > 0) {
                String waitInfo = getContext().getString(R.string.upload_wait);
                waitInfo = String.format(waitInfo, waitTask.size());
                info += waitInfo;
            }
            getView().updateThumb(argument.getFilePath());
            getView().updateUploadStatus(info, true);
            // A task with no file id goes straight to compression and upload; one with an id is
            // first checked on the server.
            if (TextUtils.isEmpty(argument.realmGet$fileId())) {
                doRealUpload();
            } else {
                // A successful check means the file is already there: the stored record is deleted
                // on an I/O thread and the task finishes without uploading again; any failure
                // falls back to doRealUpload with uploading still true.
                compositeSubscription.add(RetrofitSourceData.getInstance()
                        .checkFile(argument.realmGet$fileId())
                        .observeOn(Schedulers.io())
                        .map(new TransformerObject<String>(String.class))
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                Argument.Manager manager = new Argument.Manager();
                                manager.deleteFailedTask(argument);
                                Logger.print("delete task in realm");
                                manager.close();
                                Logger.print("success task id = " + argument.getTaskId());
                                return s;
                            }
                        })
                        .compose(TransformUtils.defaultSchedulers())
                        .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                            @Override
                            public void onSuccess(String result) {
                                uploading = false;
                                Logger.print("upload onSuccess:");
                                // The removal inside the for-each is followed by break, so the
                                // iterator is never advanced after the list has changed.
                                for (Argument iterable_element : failTask) {
                                    Logger.print("failed task id  = " + iterable_element.getTaskId());
                                    if (iterable_element.getTaskId() == argument.getTaskId()) {
                                        Logger.print("remove from failed tasks");
                                        failTask.remove(iterable_element);
                                        break;
                                    }
                                }
                                Logger.print("current failed task size = " + failTask.size());
                                getView().onUploadSuccess(argument.getFileType());
                            }

                            @Override
                            public void onFailed(Throwable str) {
                                doRealUpload();
                            }

                            @Override
                            public void onSessionExpired() {
                                uploading = false;
                            }
                        }));
            }
        } else {
            // Nothing running or waiting: show the first failed task with its count and a non-busy
            // status, or hide the upload view when none remain.
            Logger.print("no waiting task");
            if (failTask.size() > 0) {
                Logger.print("fail task size = " + failTask.size());
                // argument now points at this failed task, which is what cancelClicked removes and
                // retryCliecked re-queues.
                argument = failTask.get(0);
                Logger.print("fail task id = " + argument.getTaskId());
                String failInfo = getContext().getString(R.string.upload_fail);
                failInfo = String.format(failInfo, failTask.size());
                getView().updatePlayIcon(argument.getFileType() == 1);
                getView().updateUploadStatus(failInfo, false);
                getView().updateThumb(argument.getFilePath());
            } else {
                Logger.print("no failed task");
                getView().updateUploadView(false);
            }
        }
    }

    /**
     * Compresses the current file if needed, uploads it through ShareMediaManager and turns each
     * reported value into a view update; it works on the argument that doUpload selected.
     */
    private void doRealUpload() {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Logger.print("compress thread " + Thread.currentThread().getId());
                // 压缩
                File origin = new File(argument.getFilePath());
                Logger.print("origin size = " + origin.length());
                // Only existing files above MAX_SIZE are re-encoded; smaller or missing files go
                // to upload unchanged.
                if (origin.exists() && origin.length() > MAX_SIZE) {
                    Logger.print("file size = " + origin.length());
                    try {
                        // The compressed copy sits next to the original with the extension
                        // replaced, e.g. /a/b.png becomes /a/b_compress.jpg; a path with no dot
                        // makes substring(0, -1) throw and the catch keeps the original path.
                        int suffixPosition = argument.getFilePath().lastIndexOf(".");
                        String newfilePath = argument.getFilePath()
                                .substring(0, suffixPosition) + "_compress.jpg";
                        Logger.print("new file path " + newfilePath);
                        File compress = new File(newfilePath);
                        FileOutputStream fos = new FileOutputStream(compress,
                                false);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        Bitmap resizeBitmap = BitmapFactory.decodeFile(
                                argument.getFilePath(), options);
                        // JPEG quality is MAX_SIZE as a percentage of the original size: a
                        // 1,433,600-byte file gives 716800 / 1433600 * 100 = 50, a 10,485,760-byte
                        // file gives 6 because the cast truncates.
                        int size = (int) (MAX_SIZE / (double) origin.length() * 100);
                        Logger.print("size ratio " + size);
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, size, fos);
                        // Reached only after compress has written the data; an exception before
                        // this point leaves the task on the original file.
                        argument.setFilePath(
                                newfilePath);
                        Logger.print(
                                "compress size = " + newfilePath.length());
                        fos.flush();
                        fos.close();
                        resizeBitmap.recycle();
                    } catch (Exception e) {
                        Logger.print("compress error" + e.toString());
                    }
                }
                // Emits whatever the compression outcome, so a compression error does not stop the
                // upload.
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // 进入主线程
                .flatMap(new Func1<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Integer result) {
                        // ShareMediaManager is created after the hop to the main thread; its
                        // listener feeds upload percentages, SUCCESS, or a failure code into one
                        // Integer stream.
                        return Observable
                                .create(new Observable.OnSubscribe<Integer>() {
                                    @Override
                                    public void call(
                                            Subscriber<? super Integer> subscriber) {
                                        final ShareMediaManager shareMediaManager = new ShareMediaManager(getContext(), argument);
                                        shareMediaManager.updateArgument(argument);
                                        shareMediaManager.setShareListener(new ShareMediaManager.ShareListener() {
                                            @Override
                                            public void onUpload(
                                                    int uploadProcess) {
                                                subscriber.onNext(uploadProcess);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                shareMediaManager.clean();
                                                uploading = false;
                                                Logger.print("upload onSuccess:");
                                                subscriber.onNext(SUCCESS);
                                            }

                                            @Override
                                            public void onFailure(int code) {
                                                shareMediaManager.clean();
                                                uploading = false;
                                                Logger.print("upload onFailure:" + code);
                                                // The failure code is emitted as-is; the subscriber
                                                // below treats a value above 100 other than SUCCESS
                                                // as a failure.
                                                subscriber.onNext(code);
                                            }
                                        });
                                        // uploading is set when the task is taken from the queue
                                        // and is cleared by either listener callback. Meanwhile
                                        // doUpload holds off other tasks.
                                        uploading = true;
                                        shareMediaManager.doShare();
                                    }
                                });
                    }
                }).onBackpressureDrop()
                .observeOn(Schedulers.io())
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        // 删除本地realm数据
                        if (SUCCESS == integer) {
                            // The stored record and the matching failTask entry are removed on an
                            // I/O thread before the view hears of the success, so a retried failed
                            // task leaves the failure list.
                            Argument.Manager manager = new Argument.Manager();
                            manager.deleteFailedTask(argument);
                            Logger.print("delete task in realm " + Thread.currentThread().getId());
                            manager.close();
                            for (Argument iterable_element : failTask) {
                                Logger.print("failed task id  = " + iterable_element.getTaskId());
                                if (iterable_element.getTaskId() == argument.getTaskId()) {
                                    Logger.print("remove from failed tasks");
                                    failTask.remove(iterable_element);
                                    break;
                                }
                            }
                            Logger.print("current failed task size = " + failTask.size());
                        }
                        return integer;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultSubscriber<Integer>(compositeSubscription) {
                    @Override
                    public void onSuccess(Integer result) {
                        Logger.print("upload result = " + result);
                        // Values 0 to 100 are progress percentages, SUCCESS reports completion,
                        // and anything else is a failure code.
                        if (result <= 100) {
                            getView().updateProgress(result);
                        } else if (SUCCESS == result) {
                            Logger.print("success task id = " + argument.getTaskId());
                            getView().onUploadSuccess(argument.getFileType());
                        } else {
                            getView().updateUploadView(false);
                            // The task is added to failTask only when no entry has the same id, so
                            // a retried task is not listed twice.
                            boolean found = false;
                            for (Argument iterable_element : failTask) {
                                if (iterable_element.getTaskId() == argument.getTaskId()) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                failTask.add(argument);
                            }
                            // onFailure has already cleared uploading, so this starts the next
                            // waiting task or shows the failed ones.
                            doUpload();
                            StringBuilder sb = new StringBuilder(
                                    getContext().getResources().getString(R.string.share_community_fail));
                            // Known codes add a reason line below the generic message; any other
                            // code shows only the generic text.
                            switch (result) {
                                case 1006:
                                    sb.append("\n").append(getContext().getResources().getString(R.string.thumb_load_fail));
                                    break;
                                case 1004:
                                    sb.append("\n").append(getContext().getResources().getString(R.string.server_not_response));
                                    break;
                                case 1002:
                                    sb.append("\n").append(getContext().getResources().getString(R.string.net_error));
                                    break;
                                case 1005:
                                    sb.append("\n").append(getContext().getResources().getString(R.string.server_timeout));
                                    break;
                                case 1007:
                                    sb.append("\n").append(getContext().getResources().getString(R.string.frecuent_publish));
                                    break;
                            }
                            getView().onUploadFailed(sb.toString());
                        }
                    }

                    @Override
                    public void onFailed(Throwable str) {
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                }));
    }


    /**
     * Drops the currently shown task from failTask and the store, then hides the view when no
     * failures remain or lets doUpload show the next one; both outcomes of the delete lead to the
     * same choice.
     */
    public void cancelClicked() {
        // 从失败任务队列中删除当前任务
        failTask.remove(argument);
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Argument.Manager manager = new Argument.Manager();
                manager.deleteFailedTask(argument);
                manager.close();
                subscriber.onNext(argument);
            }
        }).compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Object>(compositeSubscription) {
                    @Override
                    public void onSuccess(Object result) {
                        if (failTask.size() == 0) {
                            getView().updateUploadView(false);
                        } else {
                            doUpload();
                        }
                    }

                    @Override
                    public void onFailed(Throwable str) {
                        Logger.print("delete failed task in realm failed " + argument.getTaskId());
                        if (failTask.size() == 0) {
                            if (null != getView()) {
                                getView().updateUploadView(false);
                            }
                        } else {
                            doUpload();
                        }
                    }

                    @Override
                    public void onSessionExpired() {
                    }
                }));

    }

    /**
     * Re-queues the current task; its failTask entry stays until a successful upload removes it by
     * task id, and doUpload starts it at once if idle.
     */
    public void retryCliecked() {
        waitTask.add(argument);
        doUpload();
    }

    /**
     * Clears both queues and hides the view; when an upload is running, every subscription is
     * unsubscribed and replaced with a fresh CompositeSubscription so the old streams stop
     * delivering to their subscribers.
     */
    public void onLogout() {
        Logger.print("on logout");
        waitTask.clear();
        failTask.clear();
        getView().updateUploadView(false);
        if (uploading) {
            // 正在上传, 删除当前上传任务
            compositeSubscription.clear();
            compositeSubscription.unsubscribe();
            compositeSubscription = new CompositeSubscription();
        }
        uploading = false;
        // The store deletion runs whether or not an upload was running, so stored failed tasks are
        // cleared on every logout.
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Logger.print("delete all tasks from realm");
                Argument.Manager manager = new Argument.Manager();
                manager.deleteAllTask();
                manager.close();
                subscriber.onNext(null);
            }
        }).compose(TransformUtils.defaultSchedulers())
                .subscribe());
    }
}
