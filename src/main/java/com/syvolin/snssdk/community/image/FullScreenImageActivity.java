/*
 * Shows one image full screen from the location passed in the intent, also using optional media
 * id, owner id and thumbnail extras. A location that is not a web URL is loaded as a local file.
 * Otherwise a thumbnail is downloaded and shown while the full image loads, with both Rx chains
 * held in one CompositeSubscription that onDestroy unsubscribes. The originLoaded flag, shared by
 * the two chains, stops a late thumbnail from covering the full image. On a remote image owned by
 * the logged-in user, a long press offers to save the shown bitmap to the media directory through
 * SaveImageTask.
 */
package com.syvolin.snssdk.community.image;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Constant;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.ThumbLoadedEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class FullScreenImageActivity extends BaseActivity {
    /**
     * Image location from the IMAGE_URL extra: a web URL, or otherwise a local file path.
     */
    private String url;
    /**
     * Set once in onCreate, before any load starts; when true, no network chain is created and
     * long-press saving is disabled.
     */
    private boolean isLocalImage = false;
    private ImageView imageView;
    /**
     * Directory that SaveImageTask writes saved JPEG files into.
     */
    private String path = Constant.MEDIA_DIR;
    private FrameLayout progress;
    /**
     * Owns every Rx subscription started here so onDestroy can cancel them together; it is null
     * after onDestroy.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Becomes true only when the full image arrives as a non-null bitmap; the thumbnail chain
     * checks it twice, before decoding and before displaying.
     */
    private boolean originLoaded;
    /**
     * Created on the main thread in onCreate, so runnables posted to it run on that thread's
     * looper.
     */
    private Handler hander;
    private String mMediaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sns_activity_full_image);
        compositeSubscription = new CompositeSubscription();
        hander = new Handler();
        url = getIntent().getStringExtra("IMAGE_URL");
        mMediaId = getIntent().getStringExtra("MEDIA_ID");
        // Owner of the image; compared with the logged-in user's id to decide whether saving is
        // offered.
        final String userId = getIntent().getStringExtra("USER_ID");
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no bitmap is saved leaves the long click unconsumed; a
                // drawable that is neither a Glide nor a plain BitmapDrawable also ends here.
                if (userId != null && userId.equals(String.valueOf(YiSnsSdk.getUserManager().getLoginUser().userId)) && !isLocalImage) {
                    Drawable drawable = imageView.getDrawable();
                    Bitmap imageBitmap = null;
                    if (drawable instanceof GlideBitmapDrawable) {
                        imageBitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof BitmapDrawable) {
                        imageBitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    if (imageBitmap != null) {
                        showOperationDialog(imageBitmap);
                        return true;
                    }
                }
                return false;
            }
        });
        progress = (FrameLayout) findViewById(R.id.rlprogress);
        // A null or empty url fails the first test and is treated as remote, so the network chains
        // still run with it.
        if (!TextUtils.isEmpty(url) && !Patterns.WEB_URL.matcher(url).matches()) {
            isLocalImage = true;
        }
        if (isLocalImage) {
            YiImageLoader.loadFileImage(this, url, imageView, R.drawable.album_details_photo);
        } else {
            //加载原图
            showProgress();
            // The thumbnail is optional; with no thumb_url only the full image request is made and
            // the spinner stays until it ends.
            final String thumbUrl = getIntent().getStringExtra("thumb_url");
            if (!TextUtils.isEmpty(thumbUrl)) {
                L.d("thumb url not null " + thumbUrl);
                // Guards the thumbnail chain against a missing subscription container.
                if (compositeSubscription != null) {
                    compositeSubscription.add(Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            subscriber.onNext(thumbUrl);
                        }
                    }).map(new Func1<String, File>() {
                        @Override
                        public File call(String s) {
                            // Yields the downloaded file for the thumbnail URL; a null or
                            // non-existent file makes the next step return null, so no thumbnail
                            // is shown.
                            return YiImageLoader.downloadImageOnly(FullScreenImageActivity.this, s);
                        }
                    }).map(new Func1<File, Bitmap>() {
                        @Override
                        public Bitmap call(File file) {
                            if (file != null && file.exists()) {
                                L.d("file path = " + file.getAbsolutePath());
                                if (hander != null) {
                                    // The thumbnail event is posted through the handler so
                                    // subscribers receive it on the main looper even when this
                                    // step runs elsewhere.
                                    hander.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new ThumbLoadedEvent(thumbUrl));
                                        }
                                    });
                                }
                                // Skips decoding when the full image already won the race, saving
                                // the work of building a bitmap that would be discarded.
                                if (!originLoaded) {
                                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    }).compose(TransformUtils.<Bitmap>defaultSchedulers())
                            .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                                @Override
                                public void onSuccess(Bitmap result) {
                                    // Checked again because the full image may have arrived
                                    // between the decode and this callback; without it the
                                    // thumbnail could replace the full image.
                                    if (result != null && !originLoaded) {
                                        L.d("has disk cache");
                                        imageView.setImageBitmap(result);
                                    } else {
                                        L.d("do not set thumb");
                                    }
                                }

                                @Override
                                public void onFailed(Throwable e) {
                                    // A thumbnail failure is only logged; the full image request
                                    // runs on regardless.
                                    L.d("skip load thumb");
                                }

                                @Override
                                public void onSessionExpired() {

                                }
                            }));
                }
            }
            // 开始原图请求
            final long startTime = System.currentTimeMillis();
            compositeSubscription.add(Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    // The bitmap may be null; that case reaches onSuccess and is reported as a
                    // failed original load, not as an error.
                    subscriber.onNext(YiImageLoader.syncLoadYiBitmap(FullScreenImageActivity.this, url));
                }
            }).compose(TransformUtils.<Bitmap>defaultSchedulers())
                    .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                        @Override
                        public void onSuccess(Bitmap result) {
                            // Recorded on every onSuccess call, including a null bitmap, but not
                            // when onFailed runs.
                            StatisticHelper.onPicDownloadOrigin(System.currentTimeMillis() - startTime);
                            hideProgress();
                            L.d("Load full image success");
                            if (result != null) {
                                originLoaded = true;
                                imageView.setImageBitmap(result);
                            } else {
                                originLoaded = false;
                                // Leaves any thumbnail already displayed in place and only informs
                                // the user.
                                showMessage(R.string.load_origin_failed);
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            originLoaded = false;
                            hideProgress();
                            showMessage(R.string.load_image_failed);
                        }

                        @Override
                        public void onSessionExpired() {

                        }
                    }));

            // The visit count is only sent for remote images that carry a media id; its result
            // does not affect what is displayed.
            if (!TextUtils.isEmpty(mMediaId)) {
                // update visit count
                compositeSubscription.add(RetrofitSourceData.getInstance().visitMediaStics(mMediaId)
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                L.d("---媒体浏览次数统计成功");
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                ((Throwable) o).printStackTrace();
                            }
                        }));
            }
        }
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Keeps a reference to the bitmap shown when the dialog opened, so a later image change does
     * not alter what gets saved.
     */
    private void showOperationDialog(final Bitmap imageBitmap) {
        Bundle bundle = new Bundle();
        String message = getString(R.string.save_image);
        // The same save text fills both the message and the right button, and only the right
        // button starts a save; the left button and the empty area just close the dialog.
        bundle.putString("message", message);
        bundle.putString("right_button", message);
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment) CustomBottomDialogFragment
                .instantiate(this, CustomBottomDialogFragment.class.getName(), bundle);
        dialogFragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onLeftClicked(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClicked(DialogFragment dialog) {
                dialog.dismiss();
                // Each confirmed save starts a new task and writes a new file.
                new SaveImageTask().execute(imageBitmap);
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialogFragment.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the thumbnail, full image and visit-count subscriptions so their callbacks no
        // longer touch the destroyed views.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Writes a bitmap to disk off the main thread and returns a message for a toast.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... params) {
            // Starts as the failure text, so any path that does not reach the success line reports
            // failure.
            String result = getResources().getString(R.string.burst_merge_save_fail);
            File appDir = new File(path);
            if (!appDir.exists()) {
                // If the directory cannot be created, opening the stream throws an IOException
                // below and the failure text is returned.
                appDir.mkdir();
            }
            // Named by the current clock value, so a value of 1234 gives 1234.jpg; two saves in
            // the same millisecond would write the same file.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                Bitmap b = params[0];
                // Quality 100 is the highest JPEG setting.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // The success text is followed directly by the saved file's absolute path.
                result = getResources().getString(R.string.burst_merge_save_success) + file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        // A failure while closing is ignored, so the result already chosen is
                        // kept.
                        fos.close();
                    } catch (IOException e) {
                        // ignore exception
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Uses the application context so the toast still shows if the activity has finished
            // by the time the save ends.
            Toast.makeText(getApplicationContext(), result,
                    Toast.LENGTH_SHORT).show();
        }

    }
}
