/*
 * Supplies drawer ads to the view from two sources: the network, and a local Realm copy of the
 * last non-empty network result. Both paths end in view.setADInfoView on the main thread.
 * clickDrawerAD separately reports a click on one ad to the server.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.mvp.constract.ADConstract;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.RealmResults;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ADPresenter implements ADConstract.Presenter {

    private ADConstract.View view;

    public ADPresenter(ADConstract.View view) {
        this.view = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }


    @Override
    public void getADInfoFromServer() {
        // The request runs on the io scheduler and its result is handled on the Android main
        // thread. Failures are only printed, so the view is not told of them.
        NetworkSourceData.getInstance().getDrawerAdInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adInfos -> {
                    view.setADInfoView(adInfos);
                    // The view is updated first. The Realm cache is replaced only when the server
                    // returns at least one ad, so a null or empty reply leaves the earlier ads in
                    // place for loadADInfo.
                    if (adInfos != null && adInfos.size() > 0) {
                        RealmHelper.getInstance().deleteAllObjects(ADInfo.class);
                        for (ADInfo adInfo : adInfos) {
                            RealmHelper.getInstance().saveToRealmAsync(adInfo);
                        }
                    }
                }, ThrowableExtension::printStackTrace);
    }

    @Override
    public void loadADInfo() {
        // just(1) only moves the Realm query onto the io scheduler; the emitted value is ignored.
        Observable.just(1)
                .map(integer -> {
                    RealmResults<ADInfo> relemObjects = RealmHelper.getInstance().getRealm().where(ADInfo.class).findAll();
                    // copyFromRealm returns unmanaged copies, which can be handed to the main
                    // thread after the query ran on an io thread.
                    return RealmHelper.getInstance().getRealm().copyFromRealm(relemObjects);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adInfos -> {
                    view.setADInfoView(adInfos);
                }, ThrowableExtension::printStackTrace);
    }

    public void clickDrawerAD(String id) {
        // Reports a click on the ad with this id; the response is discarded and errors are only
        // printed.
        NetworkSourceData.getInstance().clickDrawerAdInfo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    //do nothing
                }, ThrowableExtension::printStackTrace);
    }
}
