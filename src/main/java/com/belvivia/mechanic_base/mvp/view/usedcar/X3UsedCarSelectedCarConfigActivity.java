/*
 * Shows a two-level list of car configuration items and lets the user pick among them, starting
 * from the selections passed in by the caller. The config list, the earlier picks, the
 * preselection map, the VIN text and the car id all come in as intent extras. Only the list and
 * the preselection map go to the adapter. On confirm, the adapter's current list goes back as the
 * result, with the VIN text and car id copied back unchanged, so the caller can tell which car the
 * picks belong to.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarSelectedConfigItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigItemBean;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarConfigItemContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarSelectedConfigItemPresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 配置信息二级列表
 */
public class X3UsedCarSelectedCarConfigActivity extends X3BaseActivity<X3UsedCarSelectedConfigItemPresenter> implements UsedCarConfigItemContract.View, View.OnClickListener {
    RecyclerView rlv_config;
    View tv_cancel;
    View btn_create;
    private UsedCarSelectedConfigItemAdapter mAdapter;
    private String vinResult;
    /**
     * These start as empty lists but are replaced in initView by the intent extras, which become
     * null when the caller left a key out.
     */
    private ArrayList<CarConfigBean> carConfigList = new ArrayList<>();
    ArrayList<CarConfigItemBean> selectedConfigList = new ArrayList<>();
    /**
     * Maps an Integer key to a set of Integer values and is handed to the adapter so it can mark
     * the earlier picks; it comes from a Serializable extra through an unchecked cast.
     */
    HashMap<Integer, Set<Integer>> preSelectedMap = new HashMap<>();
    private long carId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_selected_config_item;
    }

    @Override
    protected void initView() {
        carConfigList = getIntent().getParcelableArrayListExtra("carConfigList");
        selectedConfigList = getIntent().getParcelableArrayListExtra("selectedConfigList");
        preSelectedMap = (HashMap<Integer, Set<Integer>>) getIntent().getSerializableExtra("preSelectedMap");
        vinResult = getIntent().getStringExtra("vinResult");
        // Defaults to 0 when the caller sent no car id; it is only echoed back in the result.
        carId = getIntent().getLongExtra("carId",0L);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Portrait is locked on every version except Android 8.0 (API 26), where the screen
            // keeps its default orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // configRlv needs both rlv_config, found in initializationViews, and carConfigList, read
        // above.
        configRlv();
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_config.setLayoutManager(manager);
        mAdapter = new UsedCarSelectedConfigItemAdapter(this, preSelectedMap);
        rlv_config.setAdapter(mAdapter);
        mAdapter.changeDatas(carConfigList);
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_config = getFindView(R.id.rlv_config);
        tv_cancel = getFindView(R.id.tv_cancel);
        btn_create = getFindView(R.id.btn_create);
        tv_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            this.finish();
        } else if (view.getId() == R.id.btn_create) {
            // 提交 返回上一个页面
            Intent intent = getIntent();
            // The result reuses the launching intent, so the caller's original extras come back
            // too, with selectedList added and vinResult and carId put back.
            intent.putParcelableArrayListExtra("selectedList", mAdapter.getList());
            intent.putExtra("vinResult", vinResult);
            intent.putExtra("carId",carId);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkOp();
    }

    private void checkOp() {
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3UsedCarSelectedConfigItemPresenter createPresenter() {
        return new X3UsedCarSelectedConfigItemPresenter();
    }

    @Override
    public void getConfigurationInfoSuc(List<CarConfigBean> mList) {
    }

    @Override
    public void getConfigurationInfoFail(String error) {
    }
}
