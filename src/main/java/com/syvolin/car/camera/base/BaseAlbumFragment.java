/*
 * Shows an album grid of section headers and media thumbnails, with a compact layout, an expanded
 * layout and a multi-select edit mode for deleting files. Subclasses load and delete files.
 * Results come back through the view-contract callbacks, which rebuild the list, stop the refresh
 * spinner and switch between the grid and the empty placeholder. In expanded mode a tap fills the
 * static allMediaInfos and opens OnlineAlbumViewActivity with a shared-element transition. Page
 * changes and deletions arrive later over the event bus, and the exit callback retargets the
 * return animation to the cell now shown. Edit-mode changes and selection counts are posted as bus
 * events so other album pages and the parent fragment stay in step.
 */
package com.syvolin.car.camera.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.OnlineAlbumViewActivity;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.OnDeleteOnlineFileEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.listener.ItemAnimListener;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.AlbumV1Constract;
import com.syvolin.car.camera.mvp.presenter.AlbumV1Presenter;
import com.syvolin.car.camera.utils.AnimUtils;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.WithListenerDefaltAnimator;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;
import eu.davidea.flexibleadapter.common.DividerItemDecoration;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseAlbumFragment extends MvpFragment<AlbumV1Constract.Presenter> implements FlexibleAdapter.OnItemClickListener, View.OnClickListener,
        FlexibleAdapter.OnItemLongClickListener, AlbumV1Constract.View, IBackListener, FlexibleAdapter.EndlessScrollListener, ItemAnimListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AlbumFragment";
    public static final int MINI_NUM_COLUMNS = 4;
    /**
     * Span count of the grid. With 8 columns, compact cells take 1 span (8 per row) and expanded
     * cells take 2 spans (4 per row); headers take all 8.
     */
    public static final int MAX_NUM_COLUMNS = 8;
    /**
     * Minimum gap in milliseconds between two viewer launches, checked in onItemClick.
     */
    public static final int START_ALBUM_VIEW_CLICK_DURATION = 1000;
    private View mView;
    /**
     * Backing list of the adapter, created anew in onViewCreated before initRecyclerView wraps it.
     * It also carries header items, which is why loops test each entry with instanceof AlbumItem.
     * loadAlbumFileSucess refills it in place rather than reassigning it.
     */
    public List<AlbumItem> mAlbumItems;
    public AlbumAdapter mRecyclerAdapter;
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    @BindView(R.id.swipe_refresh_widget)
    public SwipeRefreshLayout mSwipeRefreshWidget;
    private Snackbar mSnackBar;
    /**
     * True while the item animator runs; onItemClick ignores taps during that time.
     */
    private boolean mIsAnimStart;
    /**
     * Static, so it is shared by every instance of every subclass. It is rebuilt on each viewer
     * launch in adapter order with headers removed, and the position in OnlineAlbumPageSelectEvent
     * is an index into it.
     */
    public static ArrayList<MediaInfo> allMediaInfos = new ArrayList<MediaInfo>();
    /**
     * Scratch list used to work out the viewer's start index; it is emptied again right after use.
     */
    ArrayList<AlbumItem> albumItemsWithoutHeader = new ArrayList<AlbumItem>();
    @BindView(R.id.fabShrink)
    public FloatingActionButton fabShrink;
    /**
     * Adapter position tapped to open the viewer. mCurrentPosition tracks the cell for the page
     * the viewer shows, and the return transition is remapped only when the two differ.
     */
    private int mStartingPosition;
    private int mCurrentPosition;
    /**
     * Timestamps used to debounce viewer launches and FAB clicks.
     */
    private long lastStartAlbumViewTime;
    private long mLastFABClickTime;
    @BindView(R.id.rlNoPhoto)
    public RelativeLayout rlNoPhoto;

    /**
     * Holds the bus subscriptions; it is registered in onCreate and unregistered in onDestroy.
     */
    private Object busEventListener = new Object() {
        @Subscribe
        public void onPageSelectEvent(OnlineAlbumPageSelectEvent event) {
            // Ignores positions past the end of allMediaInfos. With 5 entries, position 5 gives 5
            // < 6 and returns.
            if (allMediaInfos.size() < event.position + 1)
                return;
            MediaInfo mediaInfo = allMediaInfos.get(event.position);
            String sharedElementTransitionName = String.format("%s.share.element", mediaInfo.fileName);
            // Finds the adapter position whose media equals the shown page. Before moving there,
            // it restores full alpha on the cell hidden for the old position.
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    if (((AlbumItem) iFlexible).getInfo().equals(mediaInfo)) {
                        if (mCurrentPosition != i) {
                            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
                            if (holder != null) {
                                View currentSharedElement = holder.itemView.findViewById(R.id.ivAlbumItem);
                                if (currentSharedElement != null) {
                                    currentSharedElement.setAlpha(1);
                                }
                            }
                        }
                        mCurrentPosition = i;
                        break;
                    }
                }
            }

            // Scrolls the matching cell into view, then hides its thumbnail so the returning image
            // has an empty slot to land in. If the holder isn't laid out yet, nothing is hidden.
            // onSharedElementEnd restores the alpha.
            mRecyclerView.scrollToPosition(mCurrentPosition);
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
            if (holder != null) {
                View currentSharedElement = holder.itemView.findViewById(R.id.ivAlbumItem);
                if (currentSharedElement != null) {
                    currentSharedElement.setAlpha(0);
                }
            }
        }

        @Subscribe
        public void OnDeleteOnlineFileEvent(OnDeleteOnlineFileEvent event) {

            // Removes each item whose media matches the deleted file from the adapter, the static
            // list and the scratch list.
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    if (((AlbumItem) iFlexible).getInfo().equals(event.mediaInfo)) {
                        mRecyclerAdapter.removeItem(i);
                        allMediaInfos.remove(event.mediaInfo);
                        albumItemsWithoutHeader.remove(iFlexible);
                        // Setting -1 keeps changeShareElements from taking its early return, since
                        // the tapped item may be gone.
                        mStartingPosition = -1;
                    }
                }
            }
           // Re-checks the empty state, because the deletion may have removed the last item.
           showOrHid();
        }

        @Subscribe
        public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
            // Deselecting the last item leaves edit mode and tells other listeners. Zero
            // coordinates are passed because no item position applies. Another album page that
            // is not selecting has nothing to leave.
            if (mRecyclerAdapter.isEditMode() && mRecyclerAdapter.getSelectedItemCount() == 0) {
                onExitEditMode();
                BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
            }
        }

        @Subscribe
        public void onAlbumEditModeChangeEvent(AlbumEditModeChangeEvent event) {
            // Only exit events act here; the isEditMode check skips pages that are already out of
            // edit mode.
            if (!event.isEnter() && mRecyclerAdapter.isEditMode()) {
                onExitEditMode();
            }
        }
    };
    private DividerItemDecoration expandDivider;
    private DividerItemDecoration shrinkDivider;

    /**
     * Shows the placeholder and hides and disables the FAB when the list is empty or holds only
     * headers. For example, two headers and no AlbumItem leave index at -1, so the placeholder is
     * shown. Otherwise the grid and the FAB are shown.
     */
    private void showOrHid() {
        if (mAlbumItems.size() == 0) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            fabShrink.setEnabled(false);
            fabShrink.hide();
        } else {
            int index = -1;
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                rlNoPhoto.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                fabShrink.setEnabled(false);
                fabShrink.hide();
            } else {
                rlNoPhoto.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                fabShrink.setEnabled(true);
                fabShrink.show();
            }
        }
    }

    /**
     * Answers true as soon as an AlbumItem is found. exitEditModeWithAnim uses the result to
     * decide whether the FAB comes back.
     */
    private boolean isShowfabShrink(){
        if (mAlbumItems.size() == 0) {
            return false;
        } else {
            int index = -1;
            for (int i = 0; i < mAlbumItems.size(); i++) {
                IFlexible iFlexible = mAlbumItems.get(i);
                if (iFlexible instanceof AlbumItem) {
                    return true;
                }
            }
            if (index == -1) {
              return false;
            } else {
                return true;
            }
        }
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister call in onDestroy.
        BusUtil.register(busEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent and binds the ButterKnife fields. The refresh listener routes
        // pull-to-refresh to the subclass's onRefresh.
        mView = View.inflate(getActivity(), R.layout.fragment_base_album, null);
        ButterKnife.bind(this, mView);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        L.d("AlbumFragment: onCreateView");
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Resumes any Glide requests paused for this fragment so that thumbnails load again.
        if (Glide.with(this).isPaused()){
            Glide.with(this).resumeRequests();
        }

        // A new list is created before initRecyclerView because the adapter is built around this
        // exact list.
        mAlbumItems = new ArrayList<>();
        initRecyclerView();
        // Installs the exit shared-element callback on the host activity, so the return transition
        // from the viewer is mapped through this grid.
        getActivity().setExitSharedElementCallback(mCallback);
    }

    private void showDeleteSnackbar() {
        // The indefinite snackbar's delete action routes to onClick through this.
        mSnackBar = Snackbar.make(mView, R.string.album_snack_del, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.accent))
                .setAction(R.string.delete, this);
        // On the first pre-draw, it drops the snackbar's CoordinatorLayout behavior so it can't be
        // swiped away. The listener removes itself first, so this runs only once.
        mSnackBar.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mSnackBar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                ((CoordinatorLayout.LayoutParams) mSnackBar.getView().getLayoutParams()).setBehavior(null);
                return true;
            }
        });
        mSnackBar.show();
    }

    /*****************************************************
     *  handle animation start
     *****************************************************/
    private final SharedElementCallback mCallback = new SharedElementCallback() {

        // Called while the return transition maps names to views; the remapping happens in
        // changeShareElements.
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            changeShareElements(names, sharedElements);
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                                       List<View> sharedElementSnapshots) {
            // When the transition ends, it restores the alpha of the thumbnail that
            // onPageSelectEvent hid.
            super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
            if (mRecyclerView != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
                if (holder != null) {
                    View currentSharedElement = holder.itemView.findViewById(R.id.ivAlbumItem);
                    if (currentSharedElement != null) {
                        currentSharedElement.setAlpha(1);
                    }
                }
            }

        }
    };

    private void changeShareElements(List<String> names, Map<String, View> sharedElements) {
        // If the viewer closed on the tapped item, the default mapping is kept.
        if (mStartingPosition == mCurrentPosition) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        // Guards against stale positions, such as after items were removed while the viewer was
        // open.
        if (mCurrentPosition < 0 || mCurrentPosition >= mAlbumItems.size()) {
            return;
        }
        // The transition name uses the pattern "<fileName>.share.element".
        String newTransitionName = String.format("%s.share.element", mAlbumItems.get(mCurrentPosition).getInfo().fileName);
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
        // the item may not be laid out yet after scrolling
        if (viewHolder == null) {
            return;
        }
        View newSharedElement = viewHolder.itemView.findViewById(R.id.ivAlbumItem);
        if (newSharedElement != null) {
            // Replaces the whole mapping with a single pair so the return animation targets the
            // current cell. If the image view isn't found, the mapping stays unchanged.
            names.clear();
            names.add(newTransitionName);
            sharedElements.clear();
            sharedElements.put(newTransitionName, newSharedElement);
        }

    }
    /*****************************************************
     * handle animation end
     *****************************************************/

    private void initRecyclerView() {
        // Both dividers are built up front so that mode switches only swap one for the other.
        expandDivider = new DividerItemDecoration(getContext(), R.drawable.album_expand_divider);
        shrinkDivider = new DividerItemDecoration(getContext(), R.drawable.album_shrink_divider);
        // A header item flagged as a footer serves as the endless-scroll progress item.
        AlbumHeaderItem footerItem = new AlbumHeaderItem();
        footerItem.setFooterView(true);
        mRecyclerAdapter = new AlbumAdapter(mAlbumItems, this);
        mRecyclerAdapter.setDisplayHeadersAtStartUp(true).setEndlessScrollListener(this, footerItem);
        // This animator reports start, end and cancel to onAnimStart, onAnimEnd and onAnimCancel,
        // which lock taps and the FAB.
        mRecyclerView.setItemAnimator(new WithListenerDefaltAnimator(this));
        mRecyclerView.addItemDecoration(shrinkDivider.withOffset(true));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mLayoutManager = new GridLayoutManager(getActivity(), MAX_NUM_COLUMNS);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no items, every position gets one span.
                if (mRecyclerAdapter.getItemCount() == 0) {
                    return 1;
                }
                // Header cells fill the row; other cells take 2 spans when expanded and 1 when
                // compact.
                return mRecyclerAdapter.getItemViewType(position) == R.layout.album_view_header ? mLayoutManager.getSpanCount() : mRecyclerAdapter.isExpandMode() ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// AnimUtils.isScrolling turns true on any non-idle state and clears 500 ms after
				// scrolling settles.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					UIUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							AnimUtils.isScrolling = false;
						}
					}, 500);
				} else {
					AnimUtils.isScrolling = true;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
        // The change duration of 150 is set to 0 by onEnterEditMode and restored to 150 by
        // exitEditModeWithAnim.
        mRecyclerView.getItemAnimator().setAddDuration(300);
        mRecyclerView.getItemAnimator().setChangeDuration(150);
    }

    public abstract void loadFileInfos();

    /**
     * Receives the selected positions, with headers excluded, plus the full list. The view
     * contract offers deleteFileSucess and deleteFileFail for the outcome.
     */
    public abstract void doDelete(List<Integer> poss, List<AlbumItem> mAlbumItems);

    @Override
    public void onClick(View v) {

        // Recognizes the snackbar's action button by its label matching the delete string.
        if (v instanceof TextView) {
            if (((TextView) v).getText().toString().equals(getString(R.string.delete))) {
                new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_confirm_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            // Confirming deletes the selection. Cancelling shows the snackbar
                            // again, because tapping its action dismissed it.
                            doDelete(mRecyclerAdapter.getSelectPosWithoutHeader(), mAlbumItems);
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            showDeleteSnackbar();
                        }).show();
            }
        }
    }

    @Override
    public void deleteFileSucess() {
        // Removes the selected cells, leaves edit mode locally and posts the exit event for other
        // pages. It then re-checks the empty state, since the list shrank.
        mRecyclerAdapter.removeAllSelectedItems();
        Snackbar.make(getView(), R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
        showOrHid();
    }

    @Override
    public void deleteFileFail(String errMsg) {
        // On failure the items stay and only the selection is cleared; the empty state can't
        // change, so showOrHid isn't called.
        mRecyclerAdapter.clearSelection();
        Snackbar.make(getView(), R.string.request_failed, Snackbar.LENGTH_SHORT).show();
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
    }

    @Override
    public abstract void onRefresh();

    @Override
    public void loadAlbumFileSucess(ArrayList<AlbumItem> mAlbumItems) {
        // Copies into the existing list so the adapter and this fragment keep sharing one list.
        this.mAlbumItems.clear();
        this.mAlbumItems.addAll(mAlbumItems);
        mRecyclerAdapter.updateDataSet(this.mAlbumItems);
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
        showOrHid();
    }

    @Override
    public void loadAlbumFileFail(String errMsg) {
        // Clears the shared album-loading flag so a later load can start.
        CameraStateUtil.getInstance().isInAlBumLoadingState = false;
        getHelper().showMessage(R.string.net_failure);
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
    }

    private void onEnterExpandMode(int position) {
        // Dividers are swapped only when items exist; the adapter's expand flag is set either way.
        if (mAlbumItems.size() > 0) {
            mRecyclerView.removeItemDecoration(shrinkDivider);
            mRecyclerView.addItemDecoration(expandDivider.withOffset(true));
        }
        mRecyclerAdapter.setExpandMode(true);
        // Rebinds every cell so the span lookup and item layouts pick up the new mode.
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        // Keeps the tapped or first visible cell on screen after the cells grow.
        mRecyclerView.scrollToPosition(position);
    }

    @OnClick(R.id.fabShrink)
    public void changeExpandMode() {

        if (System.currentTimeMillis() - mLastFABClickTime < 800) {        //防止快速点击
            return;
        }
        // The position is read before the mode changes, so the same cell stays in view after
        // expanding.
        int position = mLayoutManager.findFirstVisibleItemPosition();
			if (mRecyclerAdapter.isExpandMode()) {
				onExitExpandMode();
			} else {
				onEnterExpandMode(position);
			}

        // The FAB is hidden and then shown again, and its icon is swapped once hidden so that it
        // reflects the new mode.
        fabShrink.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }

                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    fab.show();
                    fabShrink.setImageResource(mRecyclerAdapter.isExpandMode() ? R.drawable.ic_album_shrink : R.drawable.ic_album_expand);
                }
            });
            mLastFABClickTime = System.currentTimeMillis();
    }

    /**
     * Reverses onEnterExpandMode, also resetting the adapter's selection mode before rebinding all
     * cells.
     */
    public void onExitExpandMode() {
        if (mAlbumItems.size() > 0) {
            mRecyclerView.removeItemDecoration(expandDivider);
            mRecyclerView.addItemDecoration(shrinkDivider.withOffset(true));
        }
        mRecyclerAdapter.setMode(0);
        mRecyclerAdapter.setExpandMode(false);
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
    }

    @Override
    public void showLoading() {
        getHelper().showLoading(getActivity());
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public boolean onItemClick(final int position) {
        // Taps on headers, and taps during an item animation, do nothing.
        if (mRecyclerAdapter.isHeader(mRecyclerAdapter.getItem(position))) {
            return false;
        }
        if (mIsAnimStart) {
            return false;
        }
        // In compact mode the first tap only expands the grid, scrolled to that cell; the viewer
        // opens only from expanded mode.
        if (!mRecyclerAdapter.isExpandMode()) {
            onEnterExpandMode(position);

            fabShrink.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }

                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    fab.show();
                    fabShrink.setImageResource(mRecyclerAdapter.isExpandMode() ? R.drawable.ic_album_shrink : R.drawable.ic_album_expand);
                }
            });
            return false;
        }
        // In multi-select mode a tap toggles the cell, updates its section header's selection
        // state and posts the new count. A count of zero makes onAlbumSelectCountEvent leave edit
        // mode.
        if (mRecyclerAdapter.getMode() == SelectableAdapter.MODE_MULTI) {
            // Check if an item is selected (or not) through the Adapter
            if (mRecyclerAdapter.isSelected(position))
                mRecyclerAdapter.removeSelection(position);
            else
                mRecyclerAdapter.addSelection(position);
            mRecyclerAdapter.selectOrNotHeader(mRecyclerAdapter.getSectionHeader(position));
            mRecyclerAdapter.notifyItemChanged(position);
            BusUtil.postEvent(new AlbumSelectCountEvent(mRecyclerAdapter.getSelectPosWithoutHeader().size()));
        } else {
            if (System.currentTimeMillis() - lastStartAlbumViewTime < START_ALBUM_VIEW_CLICK_DURATION) {
                return false;
            }
            lastStartAlbumViewTime = System.currentTimeMillis();
            // Both positions start equal, so changeShareElements keeps the default mapping unless
            // the viewer moves to another page.
            mStartingPosition = position;
            mCurrentPosition = position;
            allMediaInfos.clear();
            albumItemsWithoutHeader.clear();
            // Strips headers to find the viewer's start index. For adapter order [H, A, B, H, C],
            // tapping position 4 (C) leaves [A, B, C], so posi is 2.
            List headerItems = mRecyclerAdapter.getHeaderItems();
            albumItemsWithoutHeader.addAll(mAlbumItems);
            albumItemsWithoutHeader.removeAll(headerItems);
            for (AlbumItem item : albumItemsWithoutHeader) {
                allMediaInfos.add(item.getInfo());
            }
            int posi = albumItemsWithoutHeader.indexOf(mAlbumItems.get(position));
            albumItemsWithoutHeader.clear();
            Intent intent = new Intent(getActivity(), OnlineAlbumViewActivity.class);
            intent.putExtra("position", posi);
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            View sharedElement = viewHolder.itemView.findViewById(R.id.ivAlbumItem);
            AlbumItem albumItem = mAlbumItems.get(position);
            // The cell's bitmap is cached for the transition only after its thumbnail has finished
            // loading; otherwise null is cached.
            ImageView imageView = albumItem.mViewHodler.ivAlbumItem;
            RoundedDrawable drawable = (RoundedDrawable) imageView.getDrawable();
            if (drawable != null) {
                Bitmap b = drawable.getSourceBitmap();
                if (albumItem.thumnailLoaded && b != null) {
                    BitmapCache.setCacheOnlineTransitionBitmap(b);
                } else {
                    BitmapCache.setCacheOnlineTransitionBitmap(null);
                }
            } else {
                BitmapCache.setCacheOnlineTransitionBitmap(null);
            }

            // The cell's image view is the shared element, under its own transition name.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(getActivity(),
                            new Pair<View, String>(sharedElement, ViewCompat.getTransitionName(sharedElement)));
            ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
        }
        return false;
    }


	private void exitEditModeWithAnim() {

        // Dismisses the delete snackbar immediately. After 200 ms it brings the FAB back only if
        // any AlbumItem remains, and restores the change duration.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
        }
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowfabShrink()) {
                    fabShrink.setEnabled(true);
                    fabShrink.show();
                }else {
                    fabShrink.setEnabled(false);
                    fabShrink.hide();
                }
                mRecyclerView.getItemAnimator().setChangeDuration(150);
            }
        }, 200);
    }

    private void enterEditModeWithAnim() {
        // Hides the FAB at once. After 200 ms the snackbar appears only if edit mode is still on,
        // so a quick exit doesn't leave it showing.
        fabShrink.setEnabled(false);
        fabShrink.hide();

        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerAdapter.isEditMode()) {
                    showDeleteSnackbar();
                }
            }
        }, 200);
    }

    @Override
    public boolean isActive() {
        return !isDetached();
    }

    @Override
    public boolean canGoBack() {
        // The back press is consumed only while in edit mode.
        return mRecyclerAdapter.isEditMode();
    }

    @Override
    public void onBackPressed() {
        // Leaves edit mode and tells other pages to do the same.
        onExitEditMode();
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d("AlbumFragment: onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("AlbumFragment: onDestroy");
        BusUtil.unregister(busEventListener);
    }

    @Override
    protected AlbumV1Constract.Presenter createPresenter() {
        return new AlbumV1Presenter(this);
    }


    @Override
    public void onItemLongClick(int position) {

        // Long press starts edit mode only from an expanded, non-editing grid and on a non-header
        // cell; in compact mode it does nothing.
        if (!mRecyclerAdapter.isEditMode()) {
            if (mRecyclerAdapter.isHeader(mRecyclerAdapter.getItem(position)))
                return;
            if (mRecyclerAdapter.isExpandMode()){
                RecyclerView.ViewHolder viewhoder = mRecyclerView.findViewHolderForAdapterPosition(position);
                if (viewhoder != null) {
                    View view = viewhoder.itemView;
                    int loc[] = new int[2];
                    view.getLocationOnScreen(loc);
                    // The event carries the on-screen centre of the pressed cell, for example loc
                    // (100, 400) with a 200x200 view gives (200, 500).
                    BusUtil.postEvent(new AlbumEditModeChangeEvent(true, loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2));
                    onEnterEditMode(position);
                }
            }
        }
    }

    public void onEnterEditMode(int position) {
        // A change duration of 0 keeps the full rebind from cross-fading every cell.
        // Pull-to-refresh is disabled while selecting.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerAdapter.setMode(SelectableAdapter.MODE_MULTI);
        mRecyclerAdapter.addSelection(position);
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        mSwipeRefreshWidget.setEnabled(false);
        enterEditModeWithAnim();

        // Posts the count, which is 1 right after the first selection.
        BusUtil.postEvent(new AlbumSelectCountEvent(mRecyclerAdapter.getSelectPosWithoutHeader().size()));
        // Asks the parent fragment, if it implements the listener, to block scrolling until
        // onExitEditMode re-enables it.
        if (getParentFragment() instanceof AlbumFragmentListener) {
            ((AlbumFragmentListener) getParentFragment()).setVPDisableScroll(true);
        }
    }

    private void onExitEditMode() {
        // Clears the adapter's edit state and rebinds all cells, then re-enables refresh and
        // restores the FAB through the delayed step.
        mRecyclerAdapter.exitEditMode();
        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
        mSwipeRefreshWidget.setEnabled(true);
        exitEditModeWithAnim();
        if (getParentFragment() instanceof AlbumFragmentListener) {
            ((AlbumFragmentListener) getParentFragment()).setVPDisableScroll(false);
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        L.d("noMoreLoad-----------");
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        L.d("onLoadMore-----------");
    }

    @Override
    public void onAnimStart() {
        // Pairs with the mIsAnimStart check in onItemClick; the FAB stays disabled until the
        // animation ends or is cancelled.
        mIsAnimStart = true;
        fabShrink.setEnabled(false);
    }

    @Override
    public void onAnimEnd() {
        mIsAnimStart = false;
        fabShrink.setEnabled(true);
    }

    @Override
    public void onAnimCancel() {
        mIsAnimStart = false;
        fabShrink.setEnabled(true);
    }

    /**
     * Implemented by the parent fragment: it is called with true on entering edit mode and false
     * on leaving it.
     */
    public interface AlbumFragmentListener {
        void setVPDisableScroll(boolean scroll);
    }

    /**
     * Refuses swipe dismissal for every view it is attached to.
     */
    public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {
        @Override
        public boolean canSwipeDismissView(@NonNull View child) {
            return false;
        }
    }
}
