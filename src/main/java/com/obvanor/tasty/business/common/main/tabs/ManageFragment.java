/*
 * Runs the manage tab: it supplies the tab's title and icons, inflates its layout, and hands the
 * content to an OperatingPanel created in initViews. The panel starts activities through this
 * fragment's onIntent and onResult callbacks. Results therefore come back to onActivityResult,
 * which passes edited specs or groups back to the panel. The local update broadcast makes the
 * panel reload, and the receiver registered in initViews is unregistered in onDetach.
 */
package com.obvanor.tasty.business.common.main.tabs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvanor.tasty.R;
import com.obvanor.tasty.business.common.main.fragment.TabFragment;
import com.obvanor.tasty.business.operator.operating.IntentListener;
import com.obvanor.tasty.business.operator.operating.OperatingPanel;

import java.util.ArrayList;
import java.util.List;

public class ManageFragment extends TabFragment implements RadioGroup.OnCheckedChangeListener, IntentListener {
    OperatingPanel operatingController;
    /**
     * Alias of this, passed both as the radio group's listener and as the panel's IntentListener.
     */
    private ManageFragment self = this;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver updateReceiver;

    public static CharSequence getTitle(Context context) {
        return context.getString(R.string.manage);
    }

    public static Drawable getNormalIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_manager_normal);
    }

    public static Drawable getSelectedIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_main_manager_selected);
    }

    @Override
    protected int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_main_manage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RadioGroup rg = (RadioGroup) findView(R.id.fmm_rg);
        rg.setOnCheckedChangeListener(self);

        // Needs getView(), so it can only run once the layout from getLayoutId has been inflated.
        operatingController = new OperatingPanel(getView(), getActivity(), self, (RadioButton) findView(R.id.fmm_rbtn_onsell));

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the filter's action check, so any other intent delivered here is
                // ignored.
                if ("com.obvanor.tasty.action.ACTION_UPDATE_OPERATING_TASTY".equals(intent.getAction())) {
                    if (operatingController != null) {
                        // Passes true to reloadData, unlike the plain loadData call made when the
                        // view first becomes ready.
                        operatingController.reloadData(true);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvanor.tasty.action.ACTION_UPDATE_OPERATING_TASTY");
        // Stays registered until onDetach, so reload broadcasts are received even while the tab is
        // not shown.
        localBroadcastManager.registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        // Depends on initViews having already created operatingController.
        operatingController.loadData();
    }

    @Override
    public void onPageDeselected(int previousPosition) {
        super.onPageDeselected(previousPosition);
        // Scrolls only when this fragment is still the current page and the deselected position is
        // its own.
        if (isCurrentPage() && previousPosition == getPosition()) {
            operatingController.scrollToTop();
        }
    }

    @Override
    protected void onStartGot() {
        super.onStartGot();
        if (operatingController != null) {
            operatingController.onStoreChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results with no data intent, are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 11: edited dish specs, 12: edited dish groups
            if (requestCode == 11) {
                // A missing "num" extra gives -1, which is passed to setDishSpecs unchanged.
                int position = data.getIntExtra("num", -1);
                List specs = (List) data.getSerializableExtra("speclist");
                operatingController.setDishSpecs(position, specs);
            } else if (requestCode == 12) {
                ArrayList dtoList = (ArrayList) data.getSerializableExtra("data");
                operatingController.setGroups(dtoList);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other checked id does nothing, so the panel keeps its current state.
        switch (i) {
            case R.id.fmm_rbtn_onsell:
                operatingController.showContent();
                break;
            case R.id.fmm_rbtn_not_putaway:
                operatingController.showEmpty();
                break;
        }
    }

    @Override
    public void onResult(Intent intent, int requestCode) {
        // Starting the activity from this fragment makes its result arrive in this fragment's
        // onActivityResult, where codes 11 and 12 are handled.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registerReceiver call in initViews; the manager is then nulled so it is not
        // reused after detach.
        localBroadcastManager.unregisterReceiver(updateReceiver);
        localBroadcastManager = null;
    }
}
