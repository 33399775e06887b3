/*
 * Decides which step of the region and agreement flow to show first, from the stored region and
 * the agreement flag, and adds that fragment to one container. The region fragment calls back
 * through next(), which replaces the container with the agreement fragment and pushes a back-stack
 * entry. selectFragment records which step is showing (0 for region, 1 for agreement). onKeyDown
 * uses it to reset the toolbar title when Back is pressed on the agreement step.
 */
package com.syvolin.car.camera.activity.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.area.AgreementFragment;
import com.syvolin.car.camera.fragment.area.AreaSelectFragment;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.carcamerabase.base.BaseActivity;

public class AreaSelectionActivity extends BaseActivity implements AreaSelectFragment.NextOnclickListener{
    private TextView tvTtitle;
    private AreaSelectFragment areaSelectFragment = new AreaSelectFragment();
    private AgreementFragment agreementFragment = new AgreementFragment();
    private int selectFragment;//0- select ; 1-agre
    private int postion;
    public Fragment showFragment;
    FragmentManager fragmentManager =null;
    FragmentTransaction fragmentTransaction =null;
    public  int newversion;
    public boolean isnewversion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_selection);
        initView();
        initData();
    }

    private void initView(){
        tvTtitle = (TextView)findView(R.id.toolbar_title);
    }
    private void initData(){
        // Both extras are read before the branches below, because the version is always passed to
        // the agreement fragment and the flag picks the update branch.
        newversion = getIntent().getIntExtra("version",0);
        isnewversion = getIntent().getBooleanExtra("isNewVersion",false);
        areaSelectFragment.setNextOnclickListener(this);
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The checks run in order. The update branch is reached only when a region is stored and
        // the agreement is already marked as accepted, so a missing region always wins over a new
        // version.
        if (TextUtils.isEmpty(EaraSelectModel.getEara())){//没有选择地区
            tvTtitle.setText(getResources().getString(R.string.select_area));
            selectFragment = 0;
            showFragment = areaSelectFragment;
        }else if (!TextUtils.isEmpty(EaraSelectModel.getEara())&&!EaraSelectModel.isAgreement()){//已选择地区未签协议
            tvTtitle.setText(getResources().getString(R.string.admission_pact));
            selectFragment = 1;
            showFragment = agreementFragment;
        }else if (isnewversion){//协议更新
            tvTtitle.setText(getResources().getString(R.string.agreenment_update));
            selectFragment = 1;
            showFragment = agreementFragment;
            agreementFragment.setMesage(true);
        }
        // Set in every case, including when the region fragment is shown first, so the agreement
        // fragment has the version if next() shows it later.
        agreementFragment.setVersion(newversion);
        // The first fragment is added without addToBackStack. Pressing Back from it leaves the
        // activity rather than returning to a previous step.
        fragmentTransaction.add(R.id.area_select_fragment,showFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the title and the flag change here. super.onKeyDown still runs and does the actual
        // back navigation, popping the entry pushed by next().
        if (keyCode ==KeyEvent.KEYCODE_BACK && selectFragment == 1){
            selectFragment = 0;
            tvTtitle.setText(getResources().getString(R.string.select_area));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void next() {
        tvTtitle.setText(getResources().getString(R.string.admission_pact));
        selectFragment = 1;
        // A new transaction is started because the one from initData was already committed, and
        // Android does not allow a transaction to be committed twice.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (agreementFragment == null){
            agreementFragment = new AgreementFragment();

        }
        fragmentTransaction.replace(R.id.area_select_fragment,agreementFragment);
        // The back-stack entry lets Back bring back the region fragment, which onKeyDown matches
        // by setting the title to select_area.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
