/*
 * Shows one camera video. A background thread pulls evenly spaced frames through a shared FFmpeg
 * retriever, saves each one as a JPEG and posts "path#index" messages. The main-thread handler
 * turns those messages into thumbnails in a horizontal strip and pages in a ViewPager, and the two
 * stay in step through currentPosition. Releasing a finger snaps the strip so the nearest
 * thumbnail sits under the centre marker. Menu actions delete the file on the camera over Wi-Fi or
 * stitch the received frames into one tall image for sharing. The download button checks storage
 * permission, streams the file with progress into a cache copy, checks its length and saves it,
 * holding a wake lock and blocking exit and sharing meanwhile.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.GalleryAdapter;
import com.syvolin.car.camera.adapter.VideoDetailPagerAdapter;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.DeleteOneFileEvent;
import com.syvolin.car.camera.event.JumpToLocalMediaEvent;
import com.syvolin.car.camera.event.OnDownloadFileEvent;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.car.camera.listener.MyDownloadListener;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FFmpegMediaUtils;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.DownloadingButton;
import com.syvolin.car.camera.view.ScrollListenerHorizontalScrollView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * The activity is its own download listener, pager listener, click listener, gallery item listener
 * and permission callback, so most events meet in its shared state: isDownloading, currentPosition
 * and the two path lists.
 */
public class VideoDetailActivity extends BaseToolbarWithDialogActivity implements MyDownloadListener,
        ViewPager.OnPageChangeListener, View.OnClickListener,
		GalleryAdapter.OnGalleryItemClickLitener, ApplyPermissionsDispatcher.PermissionListener {
	private Unbinder unbinder;
	private static final String TAG = "VideoDetailActivity";
	/**
	 * Thumbnail width in pixels (80 dp). Scroll offsets are divided by it to find the thumbnail
	 * under the centre marker; at a density of 2 it is 160 px.
	 */
	private static final int ITEM_LENGHTH = ScreenUtil.dip2px(80);
	private static final int REQUEST_WRITE_STORAGE = 0;

	private static final String[] PERMISSION_WRITE_STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Static, so every instance shares one retriever. MyThread locks on it, so a frame thread left
	 * from an earlier screen finishes before a new one can set its data source. It must be
	 * assigned in onCreate before getBitmaps starts the thread.
	 */
	private static FFmpegMediaMetadataRetriever mmr;

	@BindView(R.id.rlViewPager)
	RelativeLayout rlViewPager;
	@BindView(R.id.mViewPager)
	ViewPager mViewPager;
	@BindView(R.id.ivSelect)
	ImageView ivSelect;
	@BindView(R.id.mHorizontalScrollView)
	ScrollListenerHorizontalScrollView mHorizontalScrollView;
	@BindView(R.id.llContent)
	LinearLayout llContent;
	@BindView(R.id.ivPlaceHolder)
	ImageView ivPlaceHolder;
	@BindView(R.id.tvTips)
	TextView tvTips;
	@BindView(R.id.tvSize)
	TextView tvSize;

	// 表示紧急视频是否上锁
	private boolean isLocked = false;
	/**
	 * True from the start of a download until success, failure or a stop. While set, back and
	 * toolbar navigation ask before leaving, and share and delete only show notices.
	 */
	private boolean isDownloading = false;

	private VideoDetailPagerAdapter mViewPagerAdapter;
	/**
	 * Backing list for the pager. onCreate fills nine slots with the storage path, and each slot
	 * is replaced by a frame path when that frame arrives. onDestroy sets it to null, and EHandler
	 * checks for that before use.
	 */
	private List<String> allDatas = new ArrayList<String>();
	/**
	 * Frame paths in arrival order, holding real frames only and never the placeholders; sharing
	 * composes from a copy of this list.
	 */
	private List<String> allTempDatas = new ArrayList<String>();
    int[] ivCenterLocation = new int[2];
    int[] firstImageLocation = new int[2];

    float startX = 0;
    float startY = 0;
    float endX = 0;
    float endY = 0;

    /**
     * Last index applied to either the pager or the strip. Both listeners compare against it, so a
     * pager change that scrolls the strip does not bounce back into another pager change.
     */
    int currentPosition = 0;

	// 视频信息
	MediaInfo mediaInfo;

	public static final int SUCCESS = 0;
	public static final int FAILED = -1;
	/**
	 * Receives frame results and the failure code from MyThread, and also runs the delayed tip
	 * hide.
	 */
	public Handler handler = new EHandler(this);
	ConnectivityManager cm; // onResume时绑定wifi网络，onPause时解绑
	private PowerManager.WakeLock mWakeLock;

	int count = 1;
	private MaterialDialog waitingMaterialDialog;
	// 方框的大小
	public static int REQUEST_WIDTH = 640;
	public static int REQUEST_HEIGHT = 360;
	// 图片之间的距离
	public static int VERTICAL_SPACE = 10;
	public static int HORIZONTAL_SPACE = 7;

	/**
	 * 合成的图片地址
	 */
	private String compositeBitmapPath;

	/**
	 * Kept so that a stop, a confirmed exit or onDestroy can unsubscribe the running download.
	 */
	private Subscription downloadSubscription;
	AsyncTask compositeTask;

	private Bitmap bitmap;
	private Thread thread;

	private File targetFile;
	private DownloadingButton ibDown;
	private DecimalFormat decimalFormat;

    /**
     * Width of each spacer at the ends of the strip: half of the screen width left beside one
     * thumbnail, so the first and last thumbnails can reach the centre.
     */
    private int headlength;

	/**
	 * Order matters here. The retriever is created before getBitmaps because the thread locks on
	 * it. The thread starts before allDatas is filled and the adapter is set, but its messages are
	 * handled on the main thread only after onCreate returns, so addImageView finds both ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.video_detail);
		mediaInfo = (MediaInfo) getIntent().getSerializableExtra("mediaInfo");
		LogTools.e("czc", "--------------mediaInfo----size------" + FileUtils.formetFileSize(mediaInfo.size));
		setContentView(R.layout.activity_video_detail);
		setBackground(R.color.video_detail_bg);
		toolbar.setBackgroundColor(getResources().getColor(R.color.video_detail_bg));
		unbinder = ButterKnife.bind(this);
		initView();
        if (mmr == null)
            mmr = FFmpegMediaUtils.getInstance();
		getBitmaps();
		// Nine slots match the nine frames MyThread takes for most videos. The adapter shows the
		// placeholder path until a frame replaces it.
		for (int i = 0; i < 9; i++) {
			allDatas.add(FileUtils.getStoragePath());
        }

		mViewPagerAdapter = new VideoDetailPagerAdapter(this, allDatas);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.addOnPageChangeListener(this);
		// The loading view stays up until the first frame message or the failure message reaches
		// EHandler.
		getHelper().showLoading(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation follows the same rule as onBackPressed: ask first while a
                // download is running.
                if (isDownloading)
                    safeExitWhenDownloading();
                else
                    finish();
            }
        });

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright during a download. It is acquired in downloading and released on
        // success, failure, stop or destroy.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

        mHorizontalScrollView.setHorizontalFadingEdgeEnabled(false);

        // The listener returns false, so the scroll view still scrolls and flings normally; it
        // only watches for the finger lifting.
        mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX = 0;

            // Arbitrary what code for the polling messages on this listener's own handler.
            private int touchEventId = -9983761;

            // 手指抬起后轮询滚动位置，直到滚动停止
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;

                    // Polls scrollX every 5 ms. Two equal readings in a row mean a fling has
                    // ended, and only then does the snap start.
                    if (msg.what == touchEventId) {
                        if (lastX == scroller.getScrollX()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastX = scroller.getScrollX();
                        }
                    }

                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The first poll goes out 5 ms after the lift and compares against lastX from
                    // earlier polls.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

            private void handleStop(Object view) {
                // Waits a further 200 ms before snapping; scrollToCenter then rounds to the
                // nearest thumbnail.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToCenter();
                    }
                }, 200);

            }
        });

        mHorizontalScrollView.setOnScrollChangeListener(new ScrollListenerHorizontalScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Maps the scroll offset to a page by rounding to the nearest thumbnail width.
                // With 160 px thumbnails, l = 250 gives num 1 and remainder 90, which is past
                // half, so page 2 is shown. setCurrentItem without animation keeps the pager in
                // step during a drag.
                int num = l / ITEM_LENGHTH;
                int left = l % ITEM_LENGHTH;
                if (left > ITEM_LENGHTH / 2) {
                    if (mViewPager.getCurrentItem() != num + 1 && currentPosition != num + 1) {
                        currentPosition = num + 1;
                        mViewPager.setCurrentItem(num + 1, false);
                    }
                } else {
                    if (mViewPager.getCurrentItem() != num && currentPosition != num) {
                        currentPosition = num;
                        mViewPager.setCurrentItem(num, false);
                    }
                }
            }
        });
	}

    /**
     * Confirmation shown when leaving mid-download. Confirming unsubscribes the download before
     * finishing; cancel leaves everything running.
     */
    private void safeExitWhenDownloading() {
        getHelper().showDialog(R.string.back_reminder, R.string.cancel, R.string.ok, new SimpleDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
            }

            @Override
            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed())
                    downloadSubscription.unsubscribe();
                finish();
            }
        });
    }

    /**
     * Pager height at 16:9 of the screen width; a 1080 px wide screen gives 607 px.
     */
    private int getHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return screenWidth * 9 / 16;
    }

	/**
	 * Sizes the pager, wires the download button and adds the two strip spacers. The file size is
	 * shown only when mediaInfo reports a positive size.
	 */
	public void initView() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlViewPager.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		params.height = getHeight();
		rlViewPager.setLayoutParams(params);
		ibDown = (DownloadingButton)findViewById(R.id.ibDown);

		ibDown.setOnClickListener(this);
		addHeadOrFootView(true);
		addHeadOrFootView(false);

		if (mediaInfo.size > 0) {
			tvSize.setVisibility(View.VISIBLE);
			tvSize.setText(FileUtils.formetFileSize(mediaInfo.size));
		}
        // Runs once after the first layout and removes itself first. It places the tip text from
        // the download button's bottom edge, which is unknown before layout.
        ibDown.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogTools.e("czc","22 ------------addOnGlobalLayoutListener()----------ibDown.getTop()=" + ibDown.getTop() +
                        "-------ibDown.getMeasuredHeight()=" + ibDown.getMeasuredHeight()
                        + "---------(ScreenUtil.screenHeight-ibDown.getBottom())--"+ (ScreenUtil.screenHeight-ibDown.getBottom()));
                ibDown.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams paramsTips = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
                paramsTips.bottomMargin = ibDown.getBottom()+ScreenUtil.dip2px(9.6f);
                tvTips.setLayoutParams(paramsTips);
            }
        });
    }

	/**
	 * 滚动回中间
	 */
	private void scrollToCenter() {
        // Compares the screen x of the first thumbnail (child 1, after the header spacer) with the
        // centre marker. The distance divided by the thumbnail width, rounded to the nearest, is
        // the index to animate to: 500 px with 160 px items gives 3 remainder 20, so index 3.
        llContent.getChildAt(1).getLocationOnScreen(firstImageLocation);
		ivSelect.getLocationOnScreen(ivCenterLocation);

        int num = (ivCenterLocation[0] - firstImageLocation[0]) / ITEM_LENGHTH;
        int left = (ivCenterLocation[0] - firstImageLocation[0]) % ITEM_LENGHTH;
        if (left > ITEM_LENGHTH / 2) {
            doScroll(num + 1);
        } else {
            doScroll(num);
        }
    }

	/**
	 * Places the frame for a pager index as a 4:3 thumbnail in the child slot after the header
	 * spacer, so a child at position + 1 must already exist to be swapped. The path is then
	 * recorded in the pager slot and the share list. Index 0 gets no left margin and the others
	 * get 2 dp, which with the 80 dp width gives the 82 dp step used when scrolling.
	 */
	@SuppressWarnings("deprecation")
	private void addImageView(String path, String positionStr) {
		ImageView pageImage = new ImageView(this);
		pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int pageImageWidth = ITEM_LENGHTH;
        int pageImageHeight = pageImageWidth * 3 / 4;

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pageImageWidth, pageImageHeight);

        if (positionStr.equals("0")) {
            ll.setMargins(0, ScreenUtil.dip2px(2), 0, ScreenUtil.dip2px(2));
        } else {
            ll.setMargins(ScreenUtil.dip2px(2), ScreenUtil.dip2px(2), 0, ScreenUtil.dip2px(2));
        }
		pageImage.setLayoutParams(ll);

		// Frames are local files written by MyThread, hence the file scheme.
		Glide.with(this).load("file://" + path).placeholder(R.drawable.roadmap_loading).centerCrop().into(pageImage);

		int position = Integer.parseInt(positionStr);

        L.d("position : " + position + "positionStr:" + positionStr);

		// Tapping a thumbnail animates the strip to it, and the scroll listener then moves the
		// pager.
		pageImage.setOnClickListener(new PositionListener(position));

        llContent.removeViewAt(position + 1);
        llContent.addView(pageImage, position + 1);

        allDatas.set(position, path);
        allTempDatas.add(path);
		mViewPagerAdapter.notifyDataSetChanged();
	}

    /**
     * Listener callback for saving the downloaded file. It scans the saved targetFile into the
     * media store and resets the button and flag.
     */
    @Override
    public void onDownloadSuccess() {
        getHelper().showMessage(R.string.video_saved_location);
        galleryAddMedia(targetFile);
        isDownloading = false;
        ibDown.setDownloading(false);
    }

    @Override
    public void onDownloadFailure() {
        getHelper().showMessage(R.string.download_failed);
        isDownloading = false;
        ibDown.setDownloading(false);
    }

    /**
     * Adds an empty spacer at the start or end of the strip. With a 1080 px screen and 160 px
     * thumbnails, each spacer is 460 px wide and 345 px high.
     */
    private void addHeadOrFootView(boolean isHeader) {
		ImageView pageImage = new ImageView(this);
        headlength=(ScreenUtil.screenWidth - ITEM_LENGHTH)/2;
        int pageImageWidth = headlength;
		int pageImageHeight = pageImageWidth * 3 / 4;
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(pageImageWidth, pageImageHeight);
		pageImage.setLayoutParams(ll);

        if (isHeader)
            llContent.addView(pageImage, 0);
        else
            llContent.addView(pageImage, llContent.getChildCount());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.share, Menu.NONE, getString(R.string.menu_share)).setIcon(R.drawable.ic_share_rec_nor)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, R.id.delete, 1, getString(R.string.menu_delete))
				.setIcon(R.drawable.ic_delete_detail).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Binds the process to the camera's pinned network before starting frame extraction, so the
	 * thread's network traffic goes through it. The cm set here is reused by onResume and onPause.
	 */
	private void getBitmaps() {
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT >= 23) {
			cm.bindProcessToNetwork(WifiHelper.getInstance().getPinnedNetwork());
		}
		thread = new MyThread(handler, mediaInfo, getApplicationContext());
        thread.start();
	}

	/**
	 * While downloading, share only shows a notice. Otherwise composing runs on the thread pool
	 * and opens the result when it is done.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			showDeleteDialog();
			break;
		case R.id.lock:
			doLock(item);
			break;

        case R.id.share:
            if (isDownloading) {
                new MaterialDialog.Builder(this)
                        .contentColor(Color.rgb(150, 150, 150))
                        .positiveColorRes(R.color.accent)
                        .negativeColorRes(R.color.accent)
                        .content(R.string.download_not_share)
                        .title(R.string.tip)
                        .positiveText(R.string.ok)
                        .negativeText("")
						.cancelable(false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        }).build().show();
            } else {
				if (allTempDatas != null && allTempDatas.size() > 0) {
					getHelper().showLoading(this);
					// A snapshot is taken so frames that arrive while composing do not change the
					// list being drawn.
					final List<String> shareDatas = new ArrayList<String>(allTempDatas);
					compositeTask = new AsyncTask<Void, Void, Integer>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(Integer aVoid) {
							getHelper().dismissLoading();
							// A result from a task cancelled in onDestroy is ignored. A result of
							// 1 opens the composite in LocalPhotoViewActivity when a path was
							// saved; 0 means there were no frames.
							if (!isCancelled()) {
								if (aVoid == 1) {
									Intent intent = new Intent(
											VideoDetailActivity.this,
											LocalPhotoViewActivity.class);
									if (null != compositeBitmapPath) {
										Bundle bundle = new Bundle();
										bundle.putString("compositePath",
												compositeBitmapPath);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								} else if (aVoid == 0) {
									getHelper().showMessage(R.string.composite_share_failed);
								}
							}
							super.onPostExecute(aVoid);
						}

						@Override
						protected Integer doInBackground(Void... params) {
							Integer it = compositeBitmap2(shareDatas);
							return it;
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					getHelper().showMessage(R.string.composite_share_failed);
				}
            }

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Scrolls the strip by 82 dp per page, the thumbnail width plus margin. The guard skips
	 * changes that the strip itself caused.
	 */
	@Override
	public void onPageSelected(int position) {
		if (currentPosition != position) {
			currentPosition = position;
            mHorizontalScrollView.scrollTo(ScreenUtil.dip2px(82) * position, 0);
        }
	}

    /**
     * Animates scrollX so that crossing one screen width takes a second, with a 200 ms floor. On a
     * 1080 px screen v is 1.08 px per ms, so 540 px takes 500 ms, and 100 px is raised from about
     * 93 ms to 200 ms.
     */
    private void doScroll(final int position) {
		float v = ScreenUtil.screenWidth * 1.0f / 1000.0f;
        float t = Math.abs(ScreenUtil.dip2px(82) * position - mHorizontalScrollView.getScrollX()) / v;
		if (t < 200)// 最小200ms
			t = 200;
		ObjectAnimator animator = ObjectAnimator.ofInt(mHorizontalScrollView, "scrollX", new int[] { ScreenUtil.dip2px(82) * position });
		animator.setDuration((int) t);
		animator.start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Emergency videos get a warning style. During a download the content becomes a notice, and
	 * the later onPositive call installs an empty callback, so confirming only closes the dialog
	 * and nothing is deleted.
	 */
	private void showDeleteDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
				.title(R.string.delete)
				.content(R.string.content_delete)
				.contentColor(Color.rgb(150, 150, 150))
				.positiveText(R.string.delete)
				.positiveColorRes(R.color.accent)
				.negativeText(R.string.cancel)
				.negativeColorRes(R.color.accent)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
						// doDelete only subscribes, and its result arrives through the main thread
						// after this click returns. So waitingMaterialDialog is already set when
						// updateUI or onDeleteError dismisses it.
						doDelete();
						showWaitingDialog();
					}
				});
		if (mediaInfo.isEmr() && !isDownloading) {
			builder.content(R.string.urgent_content_delete).contentColor(Color.rgb(255, 255, 255))
					.titleColorRes(R.color.urgent_delete_title).positiveColorRes(R.color.urgent_delete_title)
					.negativeColorRes(R.color.urgent_delete_title).backgroundColorRes(R.color.urgent_delete_background);
		}else if (isDownloading) {
            builder.content(R.string.download_not_delete)
                    .title(R.string.tip)
                    .positiveText(R.string.ok)
                    .negativeText("")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                        }
                    })
                    .cancelable(false);
        }
		builder.build().show();
	}

	private void showWaitingDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this).content(R.string.please_wait).cancelable(false)
				.progress(true, 0);

		waitingMaterialDialog = builder.build();
		waitingMaterialDialog.show();
	}

	private void doDelete() {
		// Builds the delete command for this file, passing the isC15 state. The command is sent on
		// an io thread and the result is handled on the main thread; the subscription is
		// registered through addSubscription.
		Subscription s = Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, CameraStateUtil.getInstance().isC15()))
				.subscribeOn(Schedulers.io()).map(new Func1<WiFiCommand, CmdResult>() {
					@Override
					public CmdResult call(WiFiCommand wiFiCommand) {
						return CameraLiftHelper.getCmdResult(wiFiCommand);
					}
				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CmdResult>() {
					@Override
					public void call(CmdResult cmdResult) {
						updateUI(cmdResult);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						onDeleteError();
					}
				});
		addSubscription(s);
	}

	private void onDeleteError() {
		getHelper().showMessage(R.string.request_failed);
		waitingMaterialDialog.dismiss();
	}

	/**
	 * On success, other screens learn of the deletion through DeleteOneFileEvent on the bus before
	 * this screen closes. On failure the dialog closes and the screen stays.
	 */
	private void updateUI(CmdResult cmdResult) {
		if (cmdResult.isSuccess()) {
			getHelper().showMessage(R.string.delete_success);
			waitingMaterialDialog.dismiss();
			DeleteOneFileEvent event = new DeleteOneFileEvent(mediaInfo);
			BusUtil.postEvent(event);
			finish();
		} else {
			getHelper().showMessage(R.string.delete_failure);
			waitingMaterialDialog.dismiss();
		}

		Log.d(TAG, "rxandroid : " + cmdResult.cmd + " : " + Thread.currentThread().getName());
	}

	/**
	 * Only toggles the flag and the item title; nothing is sent to the camera here.
	 */
	private void doLock(MenuItem item) {
		isLocked = !isLocked;
		if (isLocked) {
			item.setTitle(R.string.menu_unlock);
		} else {
			item.setTitle(R.string.menu_lock);
		}
	}

	@Override
	public void onItemClick(View view, int position) {
		mViewPager.setCurrentItem(position);
	}

    @Override
    public void onBackPressed() {
        if (isDownloading)
            safeExitWhenDownloading();
        else
            super.onBackPressed();
    }

	/**
	 * Stops every source that could still call back: pending tip hides, the frame thread, a
	 * running composite task and the download. Setting allDatas to null makes EHandler drop frame
	 * messages that were already queued.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void onDestroy() {
		super.onDestroy();
        if (unbinder != null) unbinder.unbind();

        if (hideTipRunnable != null) {
            handler.removeCallbacks(hideTipRunnable);
            hideTipRunnable = null;
        }

        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

		if (compositeTask != null && compositeTask.getStatus() == AsyncTask.Status.RUNNING)
			compositeTask.cancel(true);

        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed())
            downloadSubscription.unsubscribe();

        allDatas.clear();
        allDatas = null;
        allTempDatas.clear();
        allTempDatas = null;

        decimalFormat = null;
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        mWakeLock = null;
        compositeTask = null;
	}

    /**
     * A granted storage permission starts the download path; other request codes are ignored.
     */
    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            doStartDownloading();
        }
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            getHelper().showMessage(R.string.permission_deny);
        }
    }

    /**
     * The same button starts or stops a download, depending on isDownloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibDown:
                if (isDownloading)
                    doStopDownloading();
                else
                    doCheckPermissionAndStartDownloading();
                break;
        }
    }

    private void doCheckPermissionAndStartDownloading() {
        ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_WRITE_STORAGE, REQUEST_WRITE_STORAGE);
    }

    /**
     * targetFile is the final location. If a file already exists there, the download is skipped
     * and the user is told where the video is.
     */
    private void doStartDownloading() {
        targetFile = new File(DownloadUtil.getDownloadMediaPath(mediaInfo.fileName));
        L.d("filepath : " + targetFile.getAbsolutePath() + " --exists : " + targetFile.exists());
        if (targetFile.exists()) {
            getHelper().showMessage(R.string.video_saved_location);
        } else {
			downloading();
        }
    }

    /**
     * Acquires the wake lock and flips the button before subscribing. The stream emits percentages
     * to updateProgress and then either an error to downloadFailure or completion to
     * downloadSuccess, all on the main thread.
     */
    private void downloading() {
        mWakeLock.acquire();
		isDownloading = true;
		ibDown.setDownloading(isDownloading);
		if (decimalFormat == null)
			decimalFormat = new DecimalFormat("0.0");
		downloadSubscription = CameraLiftHelper.downloadFileFromServer(this, mediaInfo.filePath, mediaInfo.fileName)
				.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Float>() {
					@Override
					public void call(Float downloadProgress) {
						updateProgress(downloadProgress);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						downloadFailure(throwable);
					}
				}, new Action0() {
					@Override
					public void call() {
						downloadSuccess();

                    }
				});

    }

    /**
     * Formats with one decimal, so 42.34 becomes "42.3%" in the tip.
     */
    final void updateProgress(Float downloadProgress) {
		L.d("downloadProgress=" + downloadProgress);
		ibDown.setProgress(downloadProgress);
		showProgressTips(decimalFormat.format(downloadProgress));
	}

	/**
	 * Resets the button and progress so a new download can start. The flag goes false here, unlike
	 * success, where it waits for the save callback.
	 */
	final void downloadFailure(Throwable throwable) {
		if (mWakeLock != null) {// 可能出现空指针
			mWakeLock.release();
		}
        hideTipsWithAnim();
		L.d("downloading--mediaInfo.filePath=" + mediaInfo.filePath+"--------onDeleteError---"+throwable.getMessage());
		getHelper().showMessage(R.string.download_failed);
		isDownloading = false;
		ibDown.setDownloading(isDownloading);
		ibDown.setProgress(0f);
	}

	/**
	 * Reads the downloaded copy from the external cache dir under fileName. Only a copy whose
	 * length equals mediaInfo.size goes to FileUtils.saveFile with this activity as listener,
	 * which leaves isDownloading set until onDownloadSuccess or onDownloadFailure. A size mismatch
	 * deletes the partial copy and reports failure.
	 */
	final void downloadSuccess() {
		if (mWakeLock != null) {// 可能出现空指针
			mWakeLock.release();
		}
		File file = new File(getExternalCacheDir().getAbsolutePath(), mediaInfo.fileName);// 这是下载好的文件
		hideTipsWithAnim();
		if (file != null) {
			if (file.length() == mediaInfo.size) {
				FileUtils.saveFile(targetFile, file, this);
			} else {
				file.delete();
				getHelper().showMessage(R.string.download_failed);
				isDownloading = false;
				ibDown.setDownloading(isDownloading);
				ibDown.setProgress(0f);
			}
		} else {
			getHelper().showMessage(R.string.download_cancel);
			isDownloading = false;
			ibDown.setDownloading(isDownloading);
			ibDown.setProgress(0f);
		}

	}
	/**
	 * Asks the media scanner to index the file and tells other screens over the bus that a file
	 * was added.
	 */
	private void galleryAddMedia(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
		OnDownloadFileEvent onDownloadFileEvent = new OnDownloadFileEvent();
		BusUtil.postEvent(onDownloadFileEvent);
	}

    /**
     * Cancels by unsubscribing and releases the wake lock only when it is held; nothing is deleted
     * from the cache here.
     */
    private void doStopDownloading() {
        isDownloading = false;
        ibDown.setDownloading(isDownloading);
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed())
            downloadSubscription.unsubscribe();
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
		return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The bind is repeated on every resume because onPause clears it. cm is set in getBitmaps
     * during onCreate, before the first onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23) {
            cm.bindProcessToNetwork(WifiHelper.getInstance().getPinnedNetwork());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 23) {// 退到后台先解绑
            // Passing null returns the whole process to the default network.
            cm.bindProcessToNetwork(null);
        }
    }

    /**
     * Synchronized on the activity, so overlapping share tasks compose one after the other. Each
     * frame is decoded near 640 px wide, stretched to exactly 640x360 and drawn 7 px from the
     * left, stacked with 10 px gaps, and a strip image scaled to the canvas width goes at the
     * bottom. Nine frames give a canvas 654 px wide and 10 + 9 x 370 = 3340 px plus the strip's
     * height. Returns 0 only for an empty list and 1 otherwise.
     */
    public synchronized Integer compositeBitmap2(List<String> tempDatas) {
		LogTools.e("czc", "compositeBitmap2--------1111--");
		if (tempDatas == null || tempDatas.size() <= 0) {
			LogTools.e("czc", "提醒用户暂时没有图片可以分享----------");
			return 0;
		}

		ArrayList<String> tempPathList = new ArrayList<String>();
		tempPathList.addAll(tempDatas);
		String srcPath = "";
		int currentHeight = VERTICAL_SPACE;
		Rect srcRect;
		Rect dstRct;
		Bitmap copyBitmap = null;
		Bitmap dstBitmap = null;
        Bitmap bitmap = null;
		Bitmap copySlableBitmap = null;
		Canvas canvas = null;
		Matrix matrix = null;
		String time = DateUtil.formatDateToWifiSettingString(System.currentTimeMillis());
		int w;
		int h;
		boolean isFirstBitmap = true;
		Paint paint = new Paint();

		for (Iterator<String> rt = tempPathList.iterator(); rt.hasNext();) {// 遍历图片路径
			srcPath = rt.next();
			// scaleX and scaleY are computed separately, so the frame is stretched to fill 640x360
			// whatever its aspect ratio.
			bitmap = decodeSampledBitmapFromResource(srcPath, REQUEST_WIDTH, REQUEST_HEIGHT);
			w = bitmap.getWidth();
			h = bitmap.getHeight();
			float scaleX = REQUEST_WIDTH * 1.0f / bitmap.getWidth();// 尺寸现在宽对宽
			float scaleY = REQUEST_HEIGHT * 1.0f / bitmap.getHeight();// 尺寸现在高对高
            if (matrix == null)
                matrix = new Matrix();
            matrix.reset();
            matrix.postScale(scaleX, scaleY);
            copyBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
            // createBitmap may return the source itself when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (copyBitmap != bitmap)
                bitmap.recycle();
			if (copyBitmap != null) {
				// The canvas is made on the first frame because its height depends on the scaled
				// frame height and on the strip image, which is scaled uniformly to 654 px wide.
				if (dstBitmap == null || canvas == null) {
					Bitmap slableBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hecheng_sabel);
					// 这里保存一下它的高，让整个底部图片加上这个高
					int slablew = slableBitmap.getWidth();
					int slableh = slableBitmap.getHeight();
					float slablescaleX = (REQUEST_WIDTH + HORIZONTAL_SPACE * 2) * 1.0f / slablew;// 尺寸现在宽对宽
					float slablescaleY = slablescaleX;// 等比缩放

					matrix = new Matrix();
					matrix.reset();
					matrix.postScale(slablescaleX, slablescaleY);
					copySlableBitmap = Bitmap.createBitmap(slableBitmap, 0, 0, slablew, slableh, matrix, true);
					slableBitmap.recycle();
					int lastBitmapHeight = copySlableBitmap.getHeight();

					// 生成背景画布
					dstBitmap = Bitmap.createBitmap(REQUEST_WIDTH + HORIZONTAL_SPACE * 2,
							VERTICAL_SPACE + (tempPathList.size() * (copyBitmap.getHeight() + VERTICAL_SPACE))
									+ lastBitmapHeight,
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(dstBitmap);
					canvas.drawARGB(255, 48, 48, 48);
				}
				srcRect = new Rect(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
				dstRct = new Rect(HORIZONTAL_SPACE, currentHeight, HORIZONTAL_SPACE + copyBitmap.getWidth(),
						copyBitmap.getHeight() + currentHeight);
				canvas.drawBitmap(copyBitmap, srcRect, dstRct, paint);

				// The first frame is also saved on its own, under a temp name in the Composite
				// folder, and scanned.
				if (isFirstBitmap) {
					FileUtils.bitmapToFile(getApplicationContext(), copyBitmap, Constants.MEDIA_PATH + "/Composite",
							"yi_composite_temp_" + mediaInfo.fileName + time + ".jpg");
					// 通知系统相册刷新
					galleryAddMedia(new File(Constants.MEDIA_PATH + "/Composite",
							"yi_composite_temp_" + mediaInfo.fileName + time + ".jpg"));
					isFirstBitmap = false;
				}
                copyBitmap.recycle();
				// Moves down one frame height plus a gap, so after the loop currentHeight is where
				// the strip image starts.
				currentHeight = (currentHeight + copyBitmap.getHeight() + VERTICAL_SPACE);
			}

		}
		if (dstBitmap != null && canvas != null) {
			srcRect = new Rect(0, 0, copySlableBitmap.getWidth(), copySlableBitmap.getHeight());
			dstRct = new Rect(0, currentHeight, copySlableBitmap.getWidth(),
					copySlableBitmap.getHeight() + currentHeight);
			canvas.drawBitmap(copySlableBitmap, srcRect, dstRct, paint);
		}
        if (copySlableBitmap != null)
			copySlableBitmap.recycle();
		// The composite path is stored for onPostExecute to read; both saved files share the same
		// time suffix.
		compositeBitmapPath = FileUtils.bitmapToFile(getApplicationContext(), dstBitmap,
				Constants.MEDIA_PATH + "/Composite", mediaInfo.fileName + time + ".jpg");
		// 通知系统相册刷新
		galleryAddMedia(new File(Constants.MEDIA_PATH + "/Composite", mediaInfo.fileName + time + ".jpg"));
        if (dstBitmap != null)
			dstBitmap.recycle();
        LogTools.e("czc", "合成的图片路径----------" + compositeBitmapPath);
        return 1;
    }

	/**
	 * 计算真正的压缩ratio
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int width = options.outWidth;
		final int height = options.outHeight;
		// 按实际宽度和目标宽度的比率计算
        int widthRatio = Math.round((float) width / (float) reqWidth);
        // Only the width ratio is used, rounded: a 1920 px source against 640 gives 3, and a 300
        // px source rounds to 0, which the decoder treats as no subsampling.
        return widthRatio;
    }

	/**
	 * Two passes: the first decodes only the bounds to read the size, and the second decodes with
	 * the derived sample size, so a large frame is loaded already reduced.
	 */
	private Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

		return bitmap;
	}

	/**
	 * Closes this screen when a jump to local media is posted on the bus.
	 */
	@Subscribe
	public void onJumpToLocalMediaEvent(JumpToLocalMediaEvent event) {
		finish();
	}

	/**
	 * Interrupts the frame thread, which checks the flag between frames, then asks the user to
	 * leave. If the dialog cannot be shown, the screen closes at once.
	 */
	@Subscribe
	public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
		getHelper().dismissLoading();
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		try {
			getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
				@Override
				public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

				}

				@Override
				public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
					finish();
				}
			});
		} catch (Exception e) {
			finish();
		}
	}

    /**
     * Static with a weak reference, so queued frame messages do not keep a finished activity
     * alive; messages for a collected activity are dropped.
     */
    public static class EHandler extends Handler {

        private WeakReference<VideoDetailActivity> weakReference = null;

        public EHandler(VideoDetailActivity activty) {

            weakReference = new WeakReference<VideoDetailActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each frame message dismisses the loading view and may show the one-time Wi-Fi tip.
            if (msg.what == SUCCESS) {
                if (weakReference != null && weakReference.get() != null) {
                    VideoDetailActivity activity = weakReference.get();
                    activity.getHelper().dismissLoading();
                    activity.showWlanTips();
                    // obj格式为 "路径#位置"
                    String[] values = ((String) msg.obj).split("#");
                    // A message is applied only when it splits into two parts and its index fits
                    // allDatas. Very short videos can yield more than nine frames, and the extras
                    // are dropped here.
                    if (values.length == 2 && activity.allDatas != null && Integer.parseInt(values[1]) < activity.allDatas.size()) {
                        activity.addImageView(values[0], values[1]);
                        activity.llContent.invalidate();
                    }
                }
            } else if (msg.what == -1) {
                // FAILED from MyThread: loading ends, and confirming the dialog closes the screen.
                if (weakReference != null && weakReference.get() != null) {
                    final VideoDetailActivity activity = weakReference.get();
                    activity.getHelper().dismissLoading();
                    activity.getHelper().showSingleButtonDialog(R.string.open_online_video_failed, R.string.ok,
                            new SimpleDialogClickListener() {
                                @Override
                                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                                }

                                @Override
                                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                    activity.finish();
                                }
                            });

                }
            }
        }
    }

    /**
     * Remembers one thumbnail's index for click-to-scroll in the strip.
     */
    private class PositionListener implements View.OnClickListener {
        private int position;

        public PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            doScroll(position);
        }
    }

    /**
     * Extracts frames off the main thread and reports them by Message. It keeps only a weak
     * reference to the handler, which itself points back to the activity.
     */
    public static class MyThread extends Thread {

        public WeakReference<Handler> handler;
        public long time;
        public String filePath;
        public Context context;
        public int videoDuration;
        private Bitmap frameBitmap;

        public MyThread(Handler h, MediaInfo mediaInfo, Context context) {
            handler = new WeakReference<Handler>(h);
            this.context = context;
            filePath = mediaInfo.filePath;
            time = mediaInfo.startTime;
        }

        @Override
        public void run() {
            L.d(filePath);
            try {
                // Only one MyThread at a time can use the shared retriever. An interrupt that
                // arrived while waiting for the lock is seen right after, and nothing is read.
                synchronized (mmr) {
                    LogTools.e("czc",
                            "currentThread33333======bb====" + Thread.currentThread().getName() + "--id=" + Thread.currentThread().getId());
					if (Thread.currentThread().isInterrupted()) {
                        Log.e("czc", "currentThread33333======cc00====" + Thread.currentThread().getName() + "--id=" + Thread.currentThread().getId());
                        return;
                    }

                    mmr.setDataSource(filePath);
                    // Durations are in milliseconds. The last 500 ms are skipped and the rest is
                    // split into eight steps: 10500 ms becomes 10000 with a step of 1250, giving
                    // frames at 0, 1250 … 10000, nine in all. A video shorter than 500 ms gives a
                    // negative duration and no frames; an unparsable duration lands in the catch.
                    videoDuration = Integer.parseInt(mmr.extractMetadata("duration"));
					videoDuration = videoDuration - 500;// 去掉末尾500毫秒
                    int timeRate = Math.max(1, videoDuration / 8);
                    L.d("videoDuration : " + videoDuration + "  rimeRate :" + timeRate);
                    int i = 0;
					if (videoDuration != 0) {
                        int index = 0;
                        while (i <= videoDuration) {
							if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
							// The retriever takes microseconds, hence i * 1000; OPTION_CLOSEST
							// asks for the frame nearest that time.
							frameBitmap = mmr.getFrameAtTime(i * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
                            // 线程已中断或取帧失败就退出
                            if (Thread.currentThread().isInterrupted() || frameBitmap == null) {
                                if (frameBitmap != null) {
                                    frameBitmap.recycle();
                                    frameBitmap = null;
                                }
                                break;
                            }
                            // Each frame file is named from startTime and the millisecond offset.
                            // index counts frames sent, so it matches pager slots from 0.
                            String path = FileUtils.bitmapToFile(context, frameBitmap, time + "_" + i + ".jpg");
                            Message message = Message.obtain();
                            message.what = SUCCESS;
                            message.obj = path + "#" + index++;
                            if (handler.get() != null) {
                                handler.get().sendMessage(message);
                            }

                            frameBitmap.recycle();
                            frameBitmap = null;

                            i += timeRate;
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, such as in setDataSource or reading the duration, is reported as
                // FAILED so the activity shows its error dialog.
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = FAILED;

                if (handler.get() != null)
                    handler.get().sendMessage(message);
            }
        }
    }

    /**
     * A single hide task shared by both tip methods, so a pending hide can be cancelled.
     */
    private Runnable hideTipRunnable;

    /**
     * The preference is set to false before the tip fades in, so later frames and later screens
     * skip it. The tip hides itself after 3 s, and removing the callback first keeps only one hide
     * pending. It is skipped during a download, when the tip shows progress instead.
     */
    public void showWlanTips() {
        if (tvTips != null && tvTips.getVisibility() != View.VISIBLE && !isDownloading
                && PreferenceUtil.getInstance().getBoolean("showDownloadWlanTip", true)) {
            PreferenceUtil.getInstance().putBoolean("showDownloadWlanTip", false);
            tvTips.setAlpha(0);
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(R.string.wlan_download_tip);
            tvTips.animate().alpha(1f).setDuration(200).start();

            if (hideTipRunnable == null)
                hideTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTipsWithAnim();
                    }
                };
            handler.removeCallbacks(hideTipRunnable);
            handler.postDelayed(hideTipRunnable, 3000);
        }
    }

    /**
     * Cancels any pending hide so progress stays visible for the whole download. When called while
     * not downloading, it hides the tip instead.
     */
    public void showProgressTips(String progress) {
        if (tvTips != null && isDownloading) {
            if (hideTipRunnable != null) {
                handler.removeCallbacks(hideTipRunnable);
            }

            if (tvTips.getVisibility() != View.VISIBLE) {
                tvTips.setAlpha(0);
                tvTips.setVisibility(View.VISIBLE);
                tvTips.animate().alpha(1f).setDuration(200).start();
                tvTips.setText(progress + "%");
            } else {
                tvTips.setText(progress + "%");
            }
        } else {
            hideTipsWithAnim();
        }
    }

    /**
     * Fades out over 200 ms and then removes the view from layout. The end action checks tvTips
     * again because unbinding in onDestroy can clear it before the fade ends.
     */
    public void hideTipsWithAnim() {
        if (tvTips != null) {
            tvTips.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (tvTips != null)
                        tvTips.setVisibility(View.GONE);
                }
            }).start();
        }
    }
}
