package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.soundcloud.android.crop.Crop;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.FileUtils;

import java.io.File;

/**
 * Bottom panel for picking a new user picture: from the album or by taking a photo. Both results
 * go to the host activity's onActivityResult (Crop.REQUEST_PICK for the album,
 * REQUEST_TAKE_PHOTO for the camera, which writes to user_logo.jpg in the storage directory).
 */
public class UploadUserIconFragment extends DimPanelFragment {
    public static final int REQUEST_TAKE_PHOTO = 10000;
    public static final String PHOTO_FILE_NAME = "user_logo.jpg";

    private Unbinder unbinder;

    public static UploadUserIconFragment newInstance() {
        return new UploadUserIconFragment();
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_upload_user_icon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.rlLocalAlbum)
    void setRlLocalAlbumClick() {
        Crop.pickImage(getActivity());
        dismiss();
    }

    @OnClick(R.id.rlTakePhoto)
    void setRlTakePhotoClick() {
        File file = new File(FileUtils.getStorageDirectory(getActivity()), PHOTO_FILE_NAME);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        dismiss();
    }
}
