// Stand-in for FlexibleAdapter (eu.davidea, 5.0.0-rc1 style adapter): only the members this app calls.
package eu.davidea.flexibleadapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter over a caller-owned list of IFlexible items. The list given to the constructor is
 * used in place: headers (when shown) and the endless-scroll progress item are inserted into it,
 * so list indexes and adapter positions always agree. The view type of a row is its item's
 * getLayoutRes().
 */
public class FlexibleAdapter<T extends IFlexible> extends SelectableAdapter {

    private static final String TAG = "FlexibleAdapter";
    private static boolean sLogs;

    public interface OnItemClickListener {
        /** @return true to toggle the selection of the clicked row (when a selection mode is on). */
        boolean onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface EndlessScrollListener {
        void noMoreLoad(int newItemsSize);

        void onLoadMore(int lastPosition, int currentPage);
    }

    private final List<T> mItems;
    private boolean mDisplayHeaders;

    public OnItemClickListener mItemClickListener;
    public OnItemLongClickListener mItemLongClickListener;

    private EndlessScrollListener mEndlessListener;
    private T mProgressItem;
    private boolean mLoading;
    private boolean mProgressPending;
    private boolean mNoMoreLoad;
    private int mCurrentPage;
    private Handler mHandler;

    public FlexibleAdapter(List<T> items) {
        this(items, null, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        mItems = items != null ? items : new ArrayList<T>();
        if (stableIds) setHasStableIds(true);
        if (listeners != null) addListener(listeners);
    }

    public static void enableLogs(boolean enable) {
        sLogs = enable;
    }

    private static void log(String msg) {
        if (sLogs) Log.d(TAG, msg);
    }

    /** Registers whichever listener interfaces the object implements. */
    public FlexibleAdapter<T> addListener(Object listener) {
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
        if (listener instanceof OnItemLongClickListener) {
            mItemLongClickListener = (OnItemLongClickListener) listener;
        }
        return this;
    }

    /** With true, each sectionable item's header is shown right before the first item of its section. */
    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean display) {
        mDisplayHeaders = display;
        if (display && !mItems.isEmpty()) {
            List<T> copy = new ArrayList<T>(mItems);
            mItems.clear();
            appendWithHeaders(copy);
            notifyDataSetChanged();
        }
        return this;
    }

    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessListener = listener;
        mProgressItem = progressItem;
        mLoading = false;
        mNoMoreLoad = false;
        return this;
    }

    // ---------------------------------------------------------------- data

    /** Replaces the content (the passed list may be the adapter's own list) and redraws everything. */
    public void updateDataSet(List<T> items) {
        List<T> copy = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        if (mProgressItem != null) {
            for (int i = copy.size() - 1; i >= 0; i--) {
                if (copy.get(i) == mProgressItem) copy.remove(i);
            }
        }
        mItems.clear();
        forgetSelection();
        if (mDisplayHeaders) appendWithHeaders(copy);
        else mItems.addAll(copy);
        mLoading = false;
        mProgressPending = false;
        mNoMoreLoad = false;
        mCurrentPage = 0;
        log("updateDataSet size=" + mItems.size());
        notifyDataSetChanged();
    }

    /** Ends a load-more round: hides the progress item and appends the new items, or reports the end. */
    public void onLoadMoreComplete(List<T> newItems) {
        removeProgressItem();
        mLoading = false;
        mProgressPending = false;
        if (newItems == null || newItems.isEmpty()) {
            log("onLoadMoreComplete: no more items");
            if (mEndlessListener != null) {
                mNoMoreLoad = true;
                mEndlessListener.noMoreLoad(0);
            }
            return;
        }
        int start = mItems.size();
        if (mDisplayHeaders) appendWithHeaders(new ArrayList<T>(newItems));
        else mItems.addAll(newItems);
        mCurrentPage++;
        log("onLoadMoreComplete: added " + (mItems.size() - start));
        notifyItemRangeInserted(start, mItems.size() - start);
    }

    /** Adds items to the end of mItems, putting each unseen section header before its first item. */
    private void appendWithHeaders(List<T> items) {
        for (T item : items) {
            if (item instanceof ISectionable) {
                IHeader header = ((ISectionable) item).getHeader();
                if (header != null && !containsHeader(header)) {
                    @SuppressWarnings("unchecked")
                    T h = (T) header;
                    mItems.add(h);
                }
            }
            if (item instanceof IHeader && containsHeader((IHeader) item)) continue;
            mItems.add(item);
        }
    }

    private boolean containsHeader(IHeader header) {
        for (T item : mItems) {
            if (item instanceof IHeader && (item == header || header.equals(item))) return true;
        }
        return false;
    }

    public T getItem(int position) {
        if (position < 0 || position >= mItems.size()) return null;
        return mItems.get(position);
    }

    public boolean isHeader(T item) {
        return item instanceof IHeader;
    }

    /** All header items currently in the list, in list order. */
    public List<IHeader> getHeaderItems() {
        List<IHeader> headers = new ArrayList<IHeader>();
        for (T item : mItems) {
            if (item instanceof IHeader) headers.add((IHeader) item);
        }
        return headers;
    }

    /** The header itself at a header row, the item's header at a sectionable row, else the nearest header above. */
    public IHeader getSectionHeader(int position) {
        T item = getItem(position);
        if (item instanceof IHeader) return (IHeader) item;
        if (item instanceof ISectionable && ((ISectionable) item).getHeader() != null) {
            return ((ISectionable) item).getHeader();
        }
        for (int i = Math.min(position, mItems.size()) - 1; i >= 0; i--) {
            if (mItems.get(i) instanceof IHeader) return (IHeader) mItems.get(i);
        }
        return null;
    }

    /** Sectionable items of the list whose header is the given one, in list order. */
    public List<ISectionable> getSectionItems(IHeader header) {
        List<ISectionable> section = new ArrayList<ISectionable>();
        if (header == null) return section;
        for (T item : mItems) {
            if (item instanceof ISectionable) {
                IHeader h = ((ISectionable) item).getHeader();
                if (h == header || (h != null && header.equals(h))) section.add((ISectionable) item);
            }
        }
        return section;
    }

    /** Position of the item (same instance first, then an equal one), or -1. */
    public int getGlobalPositionOf(IFlexible item) {
        if (item == null) return -1;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) == item) return i;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (item.equals(mItems.get(i))) return i;
        }
        return -1;
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) return;
        mItems.remove(position);
        shiftSelectionAfterRemoval(position);
        notifyItemRemoved(position);
    }

    /** Removes every selected row (headers included) and empties the selection. */
    public void removeAllSelectedItems() {
        List<Integer> positions = getSelectedPositions();
        forgetSelection();
        Collections.sort(positions, Collections.<Integer>reverseOrder());
        for (Integer pos : positions) {
            if (pos >= 0 && pos < mItems.size()) {
                mItems.remove((int) pos);
                notifyItemRemoved(pos);
            }
        }
    }

    private void removeProgressItem() {
        if (mProgressItem == null) return;
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) == mProgressItem) removeItem(i);
        }
    }

    private boolean progressShown() {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i) == mProgressItem) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? item.getLayoutRes() : 0;
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item != null ? System.identityHashCode(item) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFlexible maker = null;
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                maker = item;
                break;
            }
        }
        if (maker == null && mProgressItem != null && mProgressItem.getLayoutRes() == viewType) {
            maker = mProgressItem;
        }
        if (maker == null) {
            throw new IllegalStateException("No item with view type (layout) " + viewType);
        }
        return maker.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        T item = getItem(position);
        if (item == null) return;
        item.bindViewHolder(this, holder, position, payloads);
        if (position == mItems.size() - 1 && item != mProgressItem) {
            maybeLoadMore(position);
        }
    }

    /** Called when the last real row is bound: asks the endless listener for the next page once. */
    private void maybeLoadMore(final int lastPosition) {
        if (mEndlessListener == null || mNoMoreLoad) return;
        boolean busy = mLoading && (mProgressItem == null || mProgressPending || progressShown());
        if (busy) return;
        mLoading = true;
        mProgressPending = true;
        final int page = mCurrentPage;
        // Structural changes are not allowed while RecyclerView binds, so they run just after.
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mProgressPending) return; // data set replaced meanwhile
                mProgressPending = false;
                if (mProgressItem != null && !progressShown()) {
                    mItems.add(mProgressItem);
                    notifyItemInserted(mItems.size() - 1);
                }
                log("onLoadMore lastPosition=" + lastPosition + " page=" + page);
                if (mEndlessListener != null) mEndlessListener.onLoadMore(lastPosition, page);
            }
        });
    }
}
