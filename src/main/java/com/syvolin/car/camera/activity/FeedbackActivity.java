/*
 * Collects a contact string and feedback text and uploads them through UploadLogUtil. When the
 * camera Wi-Fi is connected, the send first goes through NetWorkSwitchHelper and runs only from
 * its success callback. The contact is saved under "user_contact" on every send attempt and
 * restored into edtUser at creation. onBackPressed compares the field with that saved value when
 * deciding whether to ask before leaving. LogcatUtil is started in onCreate and stopped in
 * onDestroy, which brackets the activity's lifetime.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.LogcatUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.UploadLogUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class FeedbackActivity extends BaseToolbarActivity implements TextWatcher {

    private static final String TAG = "FeedbackActivity";

    /**
     * edtUser holds the optional contact and edtContent holds the required text. Both register
     * this activity as a TextWatcher, but its three callbacks are empty.
     */
    private EditText edtUser, edtContent;

    private Button btnOk;

    /**
     * Created on the first click made while the camera Wi-Fi is connected, then reused for later
     * clicks.
     */
    private NetWorkSwitchHelper netWorkSwitchHelper;
    /**
     * Set by sendFeedback from the trimmed contact text; doUploadLogFile takes the value as a
     * parameter that shadows this field.
     */
    private String userContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        setTitle(R.string.feebback_title);

        edtUser = (EditText) findView(R.id.edtUser);
        edtContent = (EditText) findView(R.id.edtContent);
        edtUser.addTextChangedListener(this);
        edtContent.addTextChangedListener(this);
        btnOk = (Button) findView(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  连上行车记录仪热点时,先切换网络再发送反馈
                if (WifiHelper.getInstance().isCameraWifiConnected(FeedbackActivity.this)) {
                    if (netWorkSwitchHelper == null) {
                        netWorkSwitchHelper = new NetWorkSwitchHelper(FeedbackActivity.this);
                    }
                    String promptMsg = getString(R.string.disconnect_car_camera_prompt);
                    // The final prompt is the feedback prompt followed by the disconnect text.
                    promptMsg = getString(R.string.feedback_prompt) + promptMsg;
                    netWorkSwitchHelper.setDisconnectCarCameraPrompt(promptMsg);
                    // Only the success callback sends; on start, cancel or failure nothing is sent
                    // and the form keeps its text.
                    netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                        @Override
                        public void onSwitchNetworkSuccess() {
                            sendFeedback();
                        }

                        @Override
                        public void onSwitchNetworkStart() {

                        }

                        @Override
                        public void onSwitchNetworkCancel() {

                        }

                        @Override
                        public void onSwitchNetworkFail() {

                        }
                    });
                } else {
                    sendFeedback();
                }
            }
        });

        // Restores the contact saved by the last sendFeedback call.
        edtUser.setText(CachePreferenceUtil.getInstance().getCache("user_contact"));

        // Paired with the stop call in onDestroy.
        LogcatUtil.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading indicator left by an upload that is still running when the activity
        // is destroyed.
        getHelper().dismissLoading();
        super.onDestroy();
        LogcatUtil.getInstance().stop();
    }


    private void sendFeedback() {
        userContact = edtUser.getText().toString().trim();
        // The contact is saved before the content check, so an attempt with empty content still
        // stores it, and an empty contact is stored as "".
        CachePreferenceUtil.getInstance().setCache("user_contact", userContact);
        String content = edtContent.getText().toString().trim();
        // The content is trimmed first, so whitespace-only text counts as empty; no upload starts
        // and no loading is shown.
        if (content.equals("")) {
            getHelper().showMessage(R.string.feedback_require_advice);
            return;
        } else {
            // Catches only what is thrown while building or subscribing; failures delivered
            // through the Observable reach onError instead.
            try {
                doUploadLogFile(userContact, content);
            } catch (Exception e) {
                e.printStackTrace();
                getHelper().showMessage(R.string.feedback_upload_failure);
            }
        }
    }

    private void doUploadLogFile(String userContact, String content) {
        // Loading is dismissed in onError, in onNext, or in onDestroy.
        getHelper().showLoading(this);
        // Only onNext handles the result; onCompleted does nothing. A "code" of 1 means success. A
        // missing code reads as 0, so it shows failure. A body that is not JSON also shows failure.
        Subscription s = UploadLogUtil.doUploadLogFile(userContact, content).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.feedback_upload_failure);
            }

            @Override
            public void onNext(byte[] bytes) {
                getHelper().dismissLoading();
                try {
                    // The response bytes are decoded with the platform default charset.
                    JSONObject resultJson = new JSONObject(new String(bytes));
                    L.d("NOTIFY_SERVER_UPLOAD_SUCCESS : " + resultJson.toString());
                    if (resultJson.optInt("code") == 1) {
                        // The positive button of the success dialog closes the screen; the
                        // negative callback does nothing.
                        getHelper().showSingleButtonDialog(R.string.feedback_upload_success, R.string.feedback_back, new MaterialDialogClickListener() {
                            @Override
                            public void onDialogNegativeClick(MaterialDialog dialog) {

                            }

                            @Override
                            public void onDialogPositiveClick(MaterialDialog dialog) {
                                FeedbackActivity.this.finish();
                            }
                        });
                    } else {
                        getHelper().showMessage(R.string.feedback_upload_failure);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getHelper().showMessage(R.string.feedback_upload_failure);
                }
            }
        });

        // Hands the subscription to the base activity.
        addSubscription(s);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving when the contact is non-empty and differs from the saved one, or the
        // content is non-empty. For example, saved "a@b", field "a@b" and empty content give a
        // plain back. The comparison is untrimmed, so "a@b " counts as changed.
        if (((!edtUser.getText().toString().isEmpty() &&
                !edtUser.getText().toString().equals(CachePreferenceUtil.getInstance().getCache("user_contact")))
                || !edtContent.getText().toString().isEmpty())) {
            try {
                // Positive finishes the activity; negative keeps the user on the form.
                getHelper().showDialog( getText(R.string.safe_exit_save_tip), new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {

                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        FeedbackActivity.this.finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, the default back handling runs.
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
        return;
    }
}
