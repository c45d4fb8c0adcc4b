package com.iflytek.ui;

import android.os.Bundle;

import com.iflytek.ringdiyclient.phonerings.R;
import com.iflytek.ui.bussness.OnOpenDiyRingByCodeListener;
import com.iflytek.ui.bussness.OpenDiyRingByCodeHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UpgradeDiyringLvzuanEntity;

/**
 * The 免流量会员 page that the settings page offers a China Unicom number which may open the DIY
 * ring membership (VIP) and is no member yet: what membership gives, and "open", which opens it on
 * the number (OpenDiyRingByCodeHelper: type 2 for a colour-ring user, else 3 to open the colour ring
 * with it). It is a paid service of the operator: the server refuses it unpaid.
 */
public class OpenUnicomFreeFlowDiyRingActivity extends BasePH20Activity implements OnOpenDiyRingByCodeListener {

    @Override
    protected BaseViewEntity initViewEntity() {
        return new UpgradeDiyringLvzuanEntity(this, MyApplication.getInstance(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(R.string.host_title_unicom_freeflow);
        setDiyBtnVisibility(true);
        mDiyView.setText(R.string.unicom_freeflow_open);
    }

    @Override
    public void onRightNav() {
        new OpenDiyRingByCodeHelper().open(this, AppContext.getInstance().getConfigInfo().isRingUser2() ? 2 : 3, null,
                false, null, this);
    }

    @Override
    public void onOpenDiyRingByCodeSuccess() {
        toast(R.string.lvzuan_status_member);
        finish();
    }

    @Override
    public void onOpenDiyRingByCodeHasOpen() {
        onOpenDiyRingByCodeSuccess();
    }

    @Override
    public void onOpenDiyRingByCodeChangeCaller() {
    }
}
