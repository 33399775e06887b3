/*
 * Renders one date header, a bottom-title row or a blank footer row in an album list shown by a
 * FlexibleAdapter. bindViewHolder picks the mode from isFooterView and titleTime, fills the views
 * of AlbumHeaderViewHolder, and reads edit mode and selection from the adapter. The holder's
 * checkbox calls back into AlbumAdapter to select or clear the whole section. titleTime, endTime,
 * isBack and isFooterView are set through the setters before the item is bound.
 */
package com.syvolin.car.camera.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.AlbumAdapter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class AlbumHeaderItem extends AbstractHeaderItem<AlbumHeaderItem.AlbumHeaderViewHolder> {

    /**
     * The layout id doubles as the view type, and getLayoutRes returns the same layout.
     */
    public static final int VIEW_TYPE = R.layout.album_view_header;
    /**
     * Start time passed to DateUtil for the title; the value -1 turns the row into the bottom
     * title instead of a date.
     */
    long titleTime;
    /**
     * Other time of the subtitle's range, written first in the subtitle text.
     */
    long endTime;
    /**
     * Marks a rear-view header; on C1C devices it picks the rear subtitle format and hides the
     * date and description.
     */
    private boolean isBack;
    /**
     * When true, the row is bound with all four views hidden, taking precedence over titleTime.
     */
    boolean isFooterView;

    /**
     * Captured on each bind so edit mode can be read; it is assigned only when the adapter is an
     * AlbumAdapter.
     */
    private AlbumAdapter mAdapter;

    public long getTitleTime() {
        return titleTime;
    }

    public void setTitleTime(long titleTime) {
        this.titleTime = titleTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long subTitleTime) {
        this.endTime = subTitleTime;
    }


    public boolean isFooterView() {
        return isFooterView;
    }

    public void setFooterView(boolean footerView) {
        isFooterView = footerView;
    }

    /**
     * Equality uses only titleTime and isBack. A footer and a header with the same two values
     * compare equal, whatever their endTime.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumHeaderItem that = (AlbumHeaderItem) o;

        if (titleTime != that.titleTime) return false;
        return isBack == that.isBack;

    }

    @Override
    public int getLayoutRes() {
        return R.layout.album_view_header;
    }

    @Override
    public AlbumHeaderViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AlbumHeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AlbumHeaderViewHolder headerViewHolder, int position, List payloads) {
        Context context = headerViewHolder.itemView.getContext();
        if(adapter instanceof AlbumAdapter){
            mAdapter = (AlbumAdapter) adapter;
        }

        if(isFooterView){
            headerViewHolder.tvAlbumHeaderDate.setVisibility(View.GONE);
            headerViewHolder.tvAlbumHeaderDesp.setVisibility(View.GONE);
            headerViewHolder.tvAlbumHeaderSubTitle.setVisibility(View.GONE);
            headerViewHolder.cbAlbumHeaderChoose.setVisibility(View.GONE);
        }else {
            if (getTitleTime() != -1) {
                //设置标题
                String headerDate = DateUtil.formatDateToString(getTitleTime(), "yyyy-MM-dd");

                String subTitleFmat;
                // On C1C devices, isBack chooses the format for endTime; otherwise both halves use
                // album_subtitle_fmat.
                if(CameraStateUtil.getInstance().isC1C()){
                    if(isBack){
                        //后视
                        subTitleFmat = context.getString(R.string.album_subtitle_back_c1c);
                    }else{
                        subTitleFmat = context.getString(R.string.album_subtitle_front_c1c);
                    }
                }else{
                    subTitleFmat = context.getString(R.string.album_subtitle_fmat);
                }


                // Builds "<endTime> - <titleTime>", where only the first half may use a
                // C1C-specific format and the second always uses album_subtitle_fmat.
                String timeEnd = DateUtil.formatDateToString(getEndTime(), subTitleFmat)
                        + " - " + DateUtil.formatDateToString(getTitleTime(), context.getString(R.string.album_subtitle_fmat));
                // Replaces the Chinese afternoon and morning markers that the formatter may emit
                // with pm and am.
                String subTitle = timeEnd.replace("下午","pm").replace("上午","am");
                headerViewHolder.tvAlbumHeaderDate.setText(headerDate);
                headerViewHolder.tvAlbumHeaderDate.setVisibility(View.VISIBLE);
                String headerDesp = DateUtil.formatDateForAlbum(getTitleTime());
                // The description shows only when formatDateForAlbum returns exactly the today or
                // yesterday string, prefixed with " · ".
                if (context.getString(R.string.today).equals(headerDesp) || context.getString(R.string.yestoday).equals(headerDesp)) {
                    headerViewHolder.tvAlbumHeaderDesp.setVisibility(View.VISIBLE);
                    headerViewHolder.tvAlbumHeaderDesp.setText(" · " + headerDesp);
                } else {
                    headerViewHolder.tvAlbumHeaderDesp.setVisibility(View.GONE);
                }
                headerViewHolder.tvAlbumHeaderSubTitle.setText(subTitle);
                headerViewHolder.tvAlbumHeaderSubTitle.setVisibility(View.VISIBLE);

                //设置Check
                headerViewHolder.cbAlbumHeaderChoose.setVisibility(mAdapter.isEditMode()? View.VISIBLE : View.GONE);

                //c1c后视图需要
                headerViewHolder.tvAlbumHeaderDate.setVisibility(isBack? View.GONE : View.VISIBLE);
                // Together with the line above, this runs last in the branch, so isBack decides
                // the final visibility of both the date and description views.
                headerViewHolder.tvAlbumHeaderDesp.setVisibility(isBack ? View.GONE : View.VISIBLE);

            } else {
                // The bottom title keeps only the title text and, in edit mode, the checkbox.
                headerViewHolder.tvAlbumHeaderDate.setText(R.string.album_bottom_title);
                headerViewHolder.tvAlbumHeaderDate.setVisibility(View.VISIBLE);
                headerViewHolder.tvAlbumHeaderDesp.setVisibility(View.GONE);
                headerViewHolder.tvAlbumHeaderSubTitle.setVisibility(View.GONE);
                headerViewHolder.cbAlbumHeaderChoose.setVisibility(mAdapter.isEditMode()? View.VISIBLE : View.GONE);
            }

        }


        // Runs in every mode, footer included, so the checkbox always follows the adapter's
        // selection for this position, even while hidden.
        headerViewHolder.cbAlbumHeaderChoose.setChecked(adapter.isSelected(position));
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the item that created it;
     * ButterKnife fills the view fields in the constructor.
     */
    public class AlbumHeaderViewHolder extends FlexibleViewHolder {
        @BindView(R.id.tvAlbumHeaderDate)
        TextView tvAlbumHeaderDate;
        @BindView(R.id.tvAlbumHeaderDesp)
        TextView tvAlbumHeaderDesp;
        @BindView(R.id.tvAlbumHeaderSubTitle)
        TextView tvAlbumHeaderSubTitle;
        @BindView(R.id.cbAlbumHeaderChoose)
        CheckBox cbAlbumHeaderChoose;

        public AlbumHeaderViewHolder(View view, final FlexibleAdapter adapter) {
            super(view, adapter, true);
            ButterKnife.bind(this, view);

            // Reads the checkbox after the click has toggled it and passes that state, with the
            // holder's current adapter position, to selectSectionItems to select or clear the
            // section under this header.
            cbAlbumHeaderChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter instanceof AlbumAdapter) {
                        AlbumAdapter albumAdapter = (AlbumAdapter) adapter;
                        albumAdapter.selectSectionItems(getFlexibleAdapterPosition(),cbAlbumHeaderChoose.isChecked());
                    }
                }
            });
        }
    }


    /**
     * Set this before binding; it also takes part in equals, so changing it changes which headers
     * compare equal.
     */
    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }
}
