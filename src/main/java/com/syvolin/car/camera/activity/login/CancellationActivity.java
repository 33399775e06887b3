/*
 * Runs the account deletion flow as a stack of fragments in one container, starting from
 * AccountFragment. The fragments call next(int) to push one of three deletion steps. postion
 * tracks how deep the back stack is, from -1 for the first screen upward. The title shows
 * "Account" only at depth -1 and "Delect Account" at any deeper step. onBackPressed lets the
 * framework pop the stack first, then lowers the depth and updates the title.
 */
package com.syvolin.car.camera.activity.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.cancelllation.AccountFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectAccountFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectPasswordFragment;
import com.syvolin.car.camera.fragment.cancelllation.DelectReasonFragment;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

public class CancellationActivity extends BaseToolbarActivity {
    private AccountFragment accountFragment;
    private DelectAccountFragment delectAccountFragment;
    private DelectReasonFragment delectReasonFragment;
    private DelectPasswordFragment delectPasswordFragment;
    /**
     * Kept equal to the number of back-stack entries minus one, so -1 means only the first
     * fragment is showing.
     */
    private int postion = -1;

    FragmentManager fragmentManager =null;
    FragmentTransaction fragmentTransaction =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);

        setTitle("Account");
        initView();
    }
    private void initView() {
        fragmentManager = getFragmentManager();
        // Works out the depth from the restored back stack. For example, if two entries survive
        // recreation, postion becomes 1 and the title is set to "Delect Account".
        postion = fragmentManager.getBackStackEntryCount() - 1;
        if (postion != -1){
            setTitle("Delect Account");
        }
        // When the container already holds a restored fragment, no new AccountFragment is added.
        // This keeps the fragments from stacking twice after recreation.
        if (fragmentManager.findFragmentById(R.id.area_select_fragment) != null){
            return;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        if (accountFragment == null){
            accountFragment = new AccountFragment();
        }
        fragmentTransaction.add(R.id.area_select_fragment,accountFragment);
        fragmentTransaction.commit();
    }

    public void next(int postion) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Values 0, 1 and 2 pick the deletion account, reason and password steps. Any other value
        // commits an empty transaction, but the depth and title below still change.
        switch (postion){
            case 0:
                if (delectAccountFragment == null){
                    delectAccountFragment = new DelectAccountFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment,delectAccountFragment);
                fragmentTransaction.addToBackStack(null);
                break;
            case 1:
                if (delectReasonFragment == null){
                    delectReasonFragment = new DelectReasonFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment,delectReasonFragment);
                fragmentTransaction.addToBackStack(null);
                break;
            case 2:
                if (delectPasswordFragment == null){
                    delectPasswordFragment = new DelectPasswordFragment();
                }
                fragmentTransaction.replace(R.id.area_select_fragment,delectPasswordFragment);
                fragmentTransaction.addToBackStack(null);
                break;
        }
        // this.postion is the depth field, which is separate from the step argument with the same
        // name.
        this.postion++;
        setTitle("Delect Account");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The depth is lowered after super has popped the stack. For example, from depth 0 one
        // Back gives -1 and the title "Account". At -1 super finishes the activity instead.
        postion--;
        if (postion == -1){
            setTitle("Account");
        }else {
            setTitle("Delect Account");
        }
    }
}
