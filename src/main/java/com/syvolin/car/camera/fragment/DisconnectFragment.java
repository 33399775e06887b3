/*
 * Shows a placeholder image and message chosen from the camera state. "No file" appears when the
 * camera is connected with a session; "no wifi" appears otherwise. setContent can be called again
 * to refresh, and setFragment swaps another fragment into the content container.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.CameraStateUtil;

public class DisconnectFragment extends BaseFragment {

    ImageView ivNoPhoto;

    TextView tvNoPhoto;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disconnect, container, false);
        ivNoPhoto = (ImageView) view.findViewById(R.id.ivNoPhoto);

        tvNoPhoto = (TextView) view.findViewById(R.id.tvNoPhoto);
        // Filled at creation; later calls to setContent need the views, so they must come after
        // onCreateView.
        setContent();
        return view;
    }

    public void setContent(){
        // Both the connection and the session must be active for the no-file state; if either is
        // missing, the no-wifi state is shown.
        if (CameraStateUtil.getInstance().connectInfo.isConnected()&&CameraStateUtil.getInstance().isSessionStart){
            tvNoPhoto.setText(R.string.photo_no_file);
            ivNoPhoto.setImageResource(R.drawable.photo_no_file);
        }else {
            tvNoPhoto.setText(R.string.photo_no_wifi);
            ivNoPhoto.setImageResource(R.drawable.photo_no_wifi);
        }
    }

    public void setFragment(BaseFragment baseFragment){
        // commitAllowingStateLoss does not throw after state is saved, but then the replacement
        // may be lost if the activity is restored.
        getFragmentManager().beginTransaction().replace(R.id.flContent,baseFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
