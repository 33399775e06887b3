/*
 * Adds section-wide selection to a FlexibleAdapter album list in which headers group items. Edit
 * mode is the library's multi-selection mode. Selecting a header selects or clears every item
 * under it, and a header's checked state is worked out again from its items. After a section-wide
 * change, the count of selected non-header positions is posted on the event bus. isExpandMode is a
 * plain flag kept for callers, and nothing in this class reads it.
 */
package com.syvolin.car.camera.adapter;

import android.support.annotation.Nullable;

import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.items.AlbumHeaderItem;
import com.syvolin.carcamerabase.utils.BusUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends FlexibleAdapter {
    public AlbumAdapter(@Nullable List items) {
        super(items);
    }

    public AlbumAdapter(@Nullable List items, @Nullable Object listeners) {
        super(items, listeners);
    }

    public AlbumAdapter(@Nullable List items, @Nullable Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

    /**
     * There is no separate edit flag; this is true exactly while the selection mode is MODE_MULTI,
     * so exitEditMode setting MODE_IDLE ends it.
     */
    public boolean isEditMode() {
        return getMode() == MODE_MULTI;
    }

    private boolean isExpandMode;


    public boolean isExpandMode() {
        return isExpandMode;
    }

    public void setExpandMode(boolean expandMode) {
        isExpandMode = expandMode;
    }

    /**
     * Applies isChecked to the section found from headerPos, adding or removing the header
     * position and then each item's global position in the selection.
     */
    public void selectSectionItems(int headerPos, boolean isChecked) {
        IHeader header = getSectionHeader(headerPos);
        List<ISectionable> list = getSectionItems(header);
        // Outside multi-select mode, or for a section with no items, nothing changes and no count
        // event is posted.
        if (isEditMode() && list.size() >= 1) {
            if (isChecked) {
                addSelection(headerPos);
            } else {
                removeSelection(headerPos);
            }

            for (ISectionable item : list) {
                int position = getGlobalPositionOf(item);
                if (isChecked) {
                    addSelection(position);
                } else {
                    removeSelection(position);
                }
            }
            // Headers are left out of the posted count, so checking a section of 4 items selects 5
            // positions but reports 4.
            BusUtil.postEvent(new AlbumSelectCountEvent(getSelectPosWithoutHeader().size()));
            // Redraws the header and its items as one contiguous range, so a header at 10 with 3
            // items refreshes positions 10 through 13.
            notifyItemRangeChanged(headerPos, list.size() + 1);
        }
    }

    /**
     * Selection is cleared before the mode leaves MODE_MULTI, so isEditMode turns false with
     * nothing left selected.
     */
    public void exitEditMode() {
        clearSelection();
        setMode(MODE_IDLE);
    }

    /**
     * 根据该组Header下的item是否全部被选中，选中或取消选中该Header
     *
     * @param sectionHeader
     */
    public void selectOrNotHeader(IHeader sectionHeader) {

        List<ISectionable> list = getSectionItems(sectionHeader);
        int headerPos = getGlobalPositionOf(sectionHeader);
        // Starts true and becomes false at the first unselected item, where the loop stops.
        boolean allSelected = true;
        // Only AlbumHeaderItem headers are updated; any other header keeps its selection
        // unchanged.
        if (sectionHeader instanceof AlbumHeaderItem) {
            AlbumHeaderItem albumHeaderItem = (AlbumHeaderItem) sectionHeader;
            for (ISectionable item : list) {
                int i = getGlobalPositionOf(item);
                allSelected = isSelected(i);
                if (!allSelected) {
                    break;
                }
            }

            if (allSelected) {
                addSelection(headerPos);
            } else {
                removeSelection(headerPos);
            }
            // The row just above the section's first item is redrawn, which is the header when it
            // sits directly above its items.
            ISectionable first = list.get(0);
            int pos = getGlobalPositionOf(first);
            notifyItemChanged(pos - 1);

        }
    }

    /**
     * Keeps the selected positions in their original order but drops every position whose item is
     * a header.
     */
    public List<Integer> getSelectPosWithoutHeader() {
        List<Integer> allPos = getSelectedPositions();
        List<Integer> selectPos = new ArrayList<>();
        for (int i = 0; i < allPos.size(); i++) {
            if (!isHeader(getItem(allPos.get(i)))) {
                selectPos.add(allPos.get(i));
            }
        }
        return selectPos;
    }
}
