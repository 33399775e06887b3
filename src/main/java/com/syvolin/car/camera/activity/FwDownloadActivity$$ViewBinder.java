package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.NumberProgressBar;

public class FwDownloadActivity$$ViewBinder<T extends FwDownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.tvNowVersionNo, "field 'tvNowVersionNo'");
    target.tvNowVersionNo = finder.castView(view, R.id.tvNowVersionNo, "field 'tvNowVersionNo'");
    view = finder.findRequiredView(source, R.id.tvNewVersionNo, "field 'tvNewVersionNo'");
    target.tvNewVersionNo = finder.castView(view, R.id.tvNewVersionNo, "field 'tvNewVersionNo'");
    view = finder.findRequiredView(source, R.id.tvUploadTime, "field 'tvUploadTime'");
    target.tvUploadTime = finder.castView(view, R.id.tvUploadTime, "field 'tvUploadTime'");
    view = finder.findRequiredView(source, R.id.tvUpgradeContent, "field 'tvUpgradeContent'");
    target.tvUpgradeContent = finder.castView(view, R.id.tvUpgradeContent, "field 'tvUpgradeContent'");
    view = finder.findRequiredView(source, R.id.downloadStatus, "field 'downloadStatus'");
    target.downloadStatus = finder.castView(view, R.id.downloadStatus, "field 'downloadStatus'");
    view = finder.findRequiredView(source, R.id.downloadProgressBar, "field 'downloadProgressBar'");
    target.downloadProgressBar = finder.castView(view, R.id.downloadProgressBar, "field 'downloadProgressBar'");
    view = finder.findRequiredView(source, R.id.btnUpgrade, "field 'btnUpgrade' and method 'onConnectBtnClick'");
    target.btnUpgrade = finder.castView(view, R.id.btnUpgrade, "field 'btnUpgrade'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onConnectBtnClick(
            finder.<Button>castParam(p0, "doClick", 0, "onConnectBtnClick", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.llDownloading, "field 'llDownloading'");
    target.llDownloading = finder.castView(view, R.id.llDownloading, "field 'llDownloading'");
  }

  @Override
  public void unbind(T target) {
    target.tvVersion = null;
    target.tvNowVersionNo = null;
    target.tvNewVersionNo = null;
    target.tvUploadTime = null;
    target.tvUpgradeContent = null;
    target.downloadStatus = null;
    target.downloadProgressBar = null;
    target.btnUpgrade = null;
    target.llDownloading = null;
  }
}
