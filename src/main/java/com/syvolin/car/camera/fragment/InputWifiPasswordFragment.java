/*
 * A dialog for entering the password of the Wi-Fi network whose name it shows as its title. A
 * check box switches the field between masked and plain text. Of the two button hooks overridden
 * from the base class, the right one hands the typed text to the registered listener and leaves
 * closing to it; the left one notifies the listener and then always dismisses.
 */
package com.syvolin.car.camera.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.R;

/**
 * 输入wifi密码的fragment
 * 要先设置{@link OpWifiPasswordInputListener}
 * 直接写死左右按钮。
 */
public class InputWifiPasswordFragment extends DimPanelFragment implements
        CompoundButton.OnCheckedChangeListener {
    private CheckBox cbPasswordEye;
    private EditText edtPassword;

    /**
     * The SSID is stored under "title" and read back in onCreateView as the dialog heading.
     */
    public static InputWifiPasswordFragment newInstance(String SSID) {
        Bundle args = new Bundle();
        args.putString("title", SSID);
        InputWifiPasswordFragment fragment = new InputWifiPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int inflateLayout() {
        return R.layout.fragment_input_wifi_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must run before the dialog is created, so it belongs in onCreate to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DimPanel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The flag is set before calling super so it is already in place when the base class's
        // onActivityCreated runs.
        setIsTranslucentStatusbar(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        String title = getArguments().getString("title");
        tvTitle.setText(title);

        edtPassword = (EditText) view.findViewById(R.id.edtPsw);
        // A password input type switches the field to a monospace font by default, so the default
        // typeface is forced here and again on every toggle to keep the font the same.
        edtPassword.setTypeface(Typeface.DEFAULT);
        cbPasswordEye = (CheckBox) view.findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * May stay null; both button hooks check it before calling.
     */
    private OpWifiPasswordInputListener opClickListener;

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener listener) {
        this.opClickListener = listener;
    }

    /**
     * The dialog is not dismissed here, so the listener decides when to close it, for example
     * after checking the password.
     */
    @Override
    protected void onRightButtomClicked() {
        String password = edtPassword.getText().toString();
        if (opClickListener != null) {
            opClickListener.onRightClicked(this, password);
        }
    }

    @Override
    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
        // Dismisses even when no listener is set.
        this.dismiss();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // Checked means visible: plain text input with no password masking.
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
        }
        edtPassword.setTypeface(Typeface.DEFAULT);
        // Changing the input type can move the cursor, so it is put back at the end; with 8
        // characters typed, it lands at index 8.
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }

    /**
     * 点击左右按钮回调
     */
    public interface OpWifiPasswordInputListener {
        void onLeftClicked(DialogFragment dialogFragment);

        void onRightClicked(DialogFragment dialogFragment, String password);
    }


}
