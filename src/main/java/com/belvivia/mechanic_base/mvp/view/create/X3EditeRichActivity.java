/*
 * Lets the user pick items of one kind, chosen by cameraType, from a server list plus custom
 * entries, and returns the picks through EventBus. initView reads the extras, then getAllByType
 * fetches the list by type. The adapter shows that list with earlier custom entries and a trailing
 * "add" row whose click opens X3BottomAddRichDialog. Text typed there comes back through
 * iOnSelectRich as a new, already selected entry. On confirm, iOnClickAffirm matches the selected
 * names to beans, and saveEditLightSuccess posts an X3SelectRichBean with the question list and
 * type, then closes the screen.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3EditFaultLightAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.create.X3SelectRichBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3EditeRichActivity extends X3BaseActivity<X3BasePresenter> implements X3MemberButtonView.IOnClickAffirm,X3BottomAddRichDialog.IOnSelectRich, View.OnClickListener {

    RecyclerView rlv_light;

    LinearLayout ll_bottom;

    RoundButton tv_edit;

    X3MemberButtonView rv_check;

    TextView tv_top_title;

    private X3EditFaultLightAdapter mAdapter;

    /**
     * Names of the selected items: seeded from the "sList" extra, extended by custom entries, and
     * replaced by the adapter's list on confirm.
     */
    private List<String> sList = new ArrayList<>();

    private String questionToSystemSn;

    /**
     * Rebuilt on every confirm so that index i holds the bean for sList's name i, or null.
     */
    private List<X3FaultLightBean> sDataList = new ArrayList<>();

    private X3BottomAddRichDialog richDialog;

    /**
     * Every row handed to the adapter, with the "add" row kept last so custom entries can be
     * inserted before it.
     */
    private List<X3FaultLightBean> currentList = new ArrayList<>();

    /**
     * Custom entries passed in from the caller; they are appended after the fetched items.
     */
    private List<X3FaultLightBean> hasDiyRichList = new ArrayList<>();

    /**
     * {@link X3FirstAloneOutHelper}
     */
    private int cameraType;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_bottom_select_rich;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_light = getFindView(R.id.recyclerview);
        ll_bottom = getFindView(R.id.ll_bottom);
        tv_edit = getFindView(R.id.tv_edit);
        rv_check = getFindView(R.id.rv_check);
        tv_top_title = getFindView(R.id.tv_top_title);

        tv_edit.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        // Portrait is locked on every Android version except the one Build.VERSION_CODES.O names.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        X3StatusBarUtil.darkMode(this);
        initParams();
        // The confirm button is enabled and wired before the list loads, so iOnClickAffirm must
        // cope with an empty selection.
        rv_check.changeBtnStatus(true);
        rv_check.setiOnClickAffirm(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlv_light.setLayoutManager(linearLayoutManager);
        mAdapter = new X3EditFaultLightAdapter(this, cameraType);
        rlv_light.setAdapter(mAdapter);
        getAllByType();
        tv_edit.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_info));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_keep));
    }

    private void initParams() {
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            sList = bundle.getStringArrayList("sList");
            questionToSystemSn = bundle.getString("sys_sn");
            cameraType = bundle.getInt("cameraType");

            hasDiyRichList = bundle.getParcelableArrayList("diyRichList");
        }

        // Any other cameraType leaves the title as the layout sets it.
        if(cameraType == X3FirstAloneOutHelper.Rich_Type) {
            tv_top_title.setText(getString(R.string.x3_alone_rich_label));
        }else if (cameraType == X3FirstAloneOutHelper.Tools_Type) {
            tv_top_title.setText(getString(R.string.x3_alone_tools_label));
        }
    }

    private void getAllByType(){
        showLoading("");
        // For any cameraType other than the two known ones the request is sent with an empty type.
        String reqType = "";
        if(cameraType == X3FirstAloneOutHelper.Rich_Type) {
            reqType = "sys_thing_001";
        }else if(cameraType == X3FirstAloneOutHelper.Tools_Type) {
            reqType = "sys_tools_001";
        }
        NetWorkHttp.getApi()
                .getAllByType(reqType)
                .compose(((X3IBaseView) this).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3FaultLightBean>>("3343") {
                    @Override
                    protected void onDone(List<X3FaultLightBean> list) {
                        hideLoading();
                        if(mAdapter != null){
                            // Resulting order is fetched items, then passed-in custom entries,
                            // then the "add" row; e.g. a server list [A, B] and custom [C] give
                            // [A, B, C, Add].
                            if(!X3StringUtils.isListEmpty(hasDiyRichList)) list.addAll(hasDiyRichList);
                            X3FaultLightBean add = new X3FaultLightBean();
                            // The "add" row's name and nameKey depend on cameraType; for any other
                            // type it has neither set.
                            if(cameraType == X3FirstAloneOutHelper.Rich_Type) {
                                add.name = getString(R.string.x3_first_add_rich);
                                add.nameKey = "add_rich";
                            }else if(cameraType == X3FirstAloneOutHelper.Tools_Type) {
                                add.name = getString(R.string.x3_alone_create_tools);
                                add.nameKey = X3FirstAloneOutHelper.Custom_Tools_Tag;
                            }
                            list.add(add);

                            // currentList keeps these same rows so iOnSelectRich can insert before
                            // the last one and rebuild the adapter.
                            currentList.addAll(list);

                            mAdapter.setList(list, sList);
                            // Clicking the adapter's add row opens the custom-entry dialog.
                            mAdapter.setListener(() -> showDIYDialog());
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On network loss or error only the loading view is hidden; the list stays
                    // empty.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }
                });
    }

    private void showDIYDialog(){
        // A new dialog is built on each click; typed text returns through iOnSelectRich because
        // this activity is its listener.
        richDialog = new X3BottomAddRichDialog(this, cameraType);
        richDialog.setiOnSelectTag(this);
        richDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) richDialog.findViewById(R.id.ed_input),true)
                .setAdjustInputMode(R.id.ed_input,655360)
                .showPopupWindow();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_edit) {
            finish();
        }

    }

    @Override
    public void iOnClickAffirm() {
        // Each early return resets rv_check so the button can be pressed again.
        if(mAdapter == null) {
            rv_check.reset();
            return;
        }
        sList = mAdapter.getsList();
        if(X3StringUtils.isListEmpty(sList)) {
            rv_check.reset();
            return;
        }

        sDataList.clear();
        List<X3FaultLightBean> tList = mAdapter.getMList();
        // sDataList follows the order of sList with one entry per name: the first bean that
        // matches it, or null when none does, so indexes in the two lists stay aligned.
        for (String val : sList) {
            X3FaultLightBean match = null;
            if(!X3StringUtils.isListEmpty(tList)) {
                for (X3FaultLightBean bean : tList) {
                    if(!X3StringUtils.isEmpty(val) && val.equals(bean.name)) {
                        match = bean;
                        break;
                    }
                }
            }
            sDataList.add(match);
        }
        saveEditLightSuccess();
    }




    private void saveEditLightSuccess() {
        // The button is reset before the result is built, because the screen closes right after.
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        detectionBean.itemUrlList = new ArrayList<>();

        detectionBean.sn = questionToSystemSn;

        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        // The answer always comes from sList. When the sDataList entry is null, the failing access
        // is caught, which leaves nameKey empty and iconUrl unset for that entry.
        for (int i = 0; i < sList.size(); i++) {
            String answer = "";
            String nameKey = "";
            try {
                answer = sList.get(i);
                nameKey = sDataList.get(i).nameKey;
            } catch (Exception e) {
                e.printStackTrace();
            }

            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            listBean.answer = answer;
            listBean.iconKey = nameKey;
            try{
                listBean.iconUrl = sDataList.get(i).iconUrl;
            }catch (Exception e){
                e.printStackTrace();
            }
            questionListBeans.add(listBean);
        }

        detectionBean.questionList = questionListBeans;

        X3SelectRichBean richBean = new X3SelectRichBean();
        richBean.detectionBean = detectionBean;
        richBean.questionSystemSn = questionToSystemSn;

        richBean.type = cameraType;

        // Subscribers on the default EventBus receive the picks together with questionToSystemSn
        // and cameraType; finish follows at once.
        EventBus.getDefault().post(richBean);

        finish();
    }

    @Override
    public void iOnSelectRich(String content) {
        // Empty text is ignored. Otherwise the entry is added to sList, so it starts selected, and
        // is placed just before the trailing "add" row; e.g. [A, B, Add] with "X" becomes [A, B,
        // X, Add]. This relies on the fetch having already filled currentList.
        if(X3StringUtils.isEmpty(content)) return;
        X3FaultLightBean add = new X3FaultLightBean();
        add.name = content;
        add.nameKey = "valuable_item_customized";
        add.iconKey = "valuable_item_customized";
        sList.add(content);
        currentList.add(currentList.size() - 1, add);
        mAdapter.setList(currentList, sList);
    }
}
