/*
 * These are the callbacks MediaListPresenter uses to hand over a loaded page or report a failed
 * load.
 */
package com.syvolin.snssdk.community.medialist;

import com.syvolin.snssdk.community.upload.UploadView;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

public interface MediaListView extends UploadView {
    void bindData(List<IndexModel> data, boolean isPull);

    void getMediaListFailed();
}
