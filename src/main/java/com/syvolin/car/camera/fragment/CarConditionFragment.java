/*
 * Shows where the car is as a street address. When the view is created, the fragment subscribes to
 * the car-condition stream. Each CarDetail's latitude and longitude are converted from GPS
 * coordinates to the map SDK's coordinate system and then reverse-geocoded asynchronously. The
 * listener callback writes the district, street and number into tvLocation. A failed conversion
 * only logs and leaves the text as it was, while a failed lookup shows the not-found string.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CarDetail;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.L;

import rx.Subscriber;

public class CarConditionFragment extends BaseFragment {

    @BindView(R.id.tvLocation)
    TextView tvLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_condition, container, false);
        ButterKnife.bind(this, view);
        // Each CarDetail the stream emits starts its own conversion and lookup. Completion is
        // ignored, and errors only print a stack trace.
        MirrorAPISourceData.getInstance().getCarConditionInfo().subscribe(new Subscriber<CarDetail>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CarDetail carDetail) {
                float latitude = carDetail.getLatitude();
                float longitude = carDetail.getLongitude();
                L.d("latitude : " + latitude + ",longitude : " + longitude);
                parseCarLocation(latitude, longitude);
            }
        });
        return view;
    }

    /**
     * The reverse lookup is built from the converted point. If convert throws, the method returns
     * before any listener or query is created.
     */
    public void parseCarLocation(float latitude, float longitude) {
        DPoint dPoint = new DPoint(latitude, longitude);


        CoordinateConverter converter  = new CoordinateConverter(UIUtils.getContext());
        // Declares the input as raw GPS coordinates. The point is supplied through coord just
        // before convert, inside the try.
        converter.from(CoordinateConverter.CoordType.GPS);
        DPoint desLatLng = null;
        try {
            converter.coord(dPoint);
            desLatLng = converter.convert();
        } catch (Exception e) {
            L.e("--parseCarLocation    convert fail " + e);
            return;
        }

        LatLonPoint carPoint = new LatLonPoint(desLatLng.getLatitude(), desLatLng.getLongitude());
        GeocodeSearch geocoderSearch = new GeocodeSearch(UIUtils.getContext());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Only result code 1000 is treated as success. Any other code replaces the text
                // with the not-found message.
                if (rCode == 1000) {
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    String district = regeocodeAddress.getDistrict();
                    StreetNumber streetNum = regeocodeAddress.getStreetNumber();
                    // With no street number, the text stays unchanged even on success. Otherwise
                    // district, street and number are joined with no separator, so district "A",
                    // street "B" and number "5" give "AB5".
                    if (streetNum != null) {
                        L.d("district : " + district + ",streetNum : " + streetNum.getStreet());
                        tvLocation.setText(district + streetNum.getStreet() + streetNum.getNumber());
                    }

                } else {
                    L.e("--onRegeocodeSearched    fail rCode=" + rCode);
                    tvLocation.setText(R.string.not_find_car);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

        });

        // Queries with radius 200 around the converted point, given in the SDK's own coordinate
        // type. The answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(carPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
}
