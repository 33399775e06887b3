// Stand-in for FlexibleAdapter (eu.davidea, selection layer): only the members this app calls.
package eu.davidea.flexibleadapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Keeps the selection mode and the set of selected adapter positions. */
public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MODE_IDLE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    private int mMode = MODE_IDLE;
    private final TreeSet<Integer> mSelected = new TreeSet<Integer>();

    /** IDLE drops the selection; SINGLE keeps at most the first selected position. */
    public void setMode(int mode) {
        if (mode == MODE_IDLE) {
            clearSelection();
        } else if (mode == MODE_SINGLE && mSelected.size() > 1) {
            Integer keep = mSelected.first();
            clearSelection();
            mSelected.add(keep);
        }
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    public void toggleSelection(int position) {
        if (position < 0) return;
        if (isSelected(position)) {
            removeSelection(position);
        } else {
            addSelection(position);
        }
    }

    public boolean addSelection(int position) {
        if (position < 0) return false;
        if (mMode == MODE_SINGLE && !mSelected.contains(position)) {
            clearSelection();
        }
        return mSelected.add(position);
    }

    public boolean removeSelection(int position) {
        return mSelected.remove(position);
    }

    /** Forgets every selected position and refreshes the rows that were selected. */
    public void clearSelection() {
        List<Integer> old = new ArrayList<Integer>(mSelected);
        mSelected.clear();
        int count = getItemCount();
        for (Integer pos : old) {
            if (pos < count) notifyItemChanged(pos);
        }
    }

    /** Selected positions in ascending order. */
    public List<Integer> getSelectedPositions() {
        return new ArrayList<Integer>(mSelected);
    }

    public int getSelectedItemCount() {
        return mSelected.size();
    }

    /** Drops the selection without notifying (used when the rows themselves go away). */
    void forgetSelection() {
        mSelected.clear();
    }

    /** Keeps selected positions pointing at the same rows after the row at removed is gone. */
    void shiftSelectionAfterRemoval(int removed) {
        List<Integer> old = new ArrayList<Integer>(mSelected);
        mSelected.clear();
        for (Integer pos : old) {
            if (pos < removed) mSelected.add(pos);
            else if (pos > removed) mSelected.add(pos - 1);
        }
    }
}
