/*
 * Bottom-sheet dialog that shows CrmCarQuetionBean rows through X3CarQuestionAdapter and passes
 * the row the user picks on to IOnCarQuesDialogListener. The from value picks the mode: "1" uses
 * the x3_car_condition_problems title and its analytics page, and any other value uses the
 * x3_main_work_plan title and page. show() displays a progress bar that changeData hides, and
 * tv_cancel dismisses the dialog.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3CarQuestionAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.CarQuestionSelectBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;

import java.util.List;

public class X3CarQuestionDialog extends X3BaseBottomSheetDialog2 implements X3CarQuestionAdapter.IOnCarQuestionListener,View.OnClickListener{

    private RecyclerView recyclerview;
    private TextView tv_cancel;
    private TextView tv_title;
    private ProgressBar pb_bar;
    /**
     * Compared with "1" in initView, onStart and onStop; equals is called on it, so it must not be
     * null.
     */
    private String from;

    private X3CarQuestionAdapter carQuestionAdapter;

    public X3CarQuestionDialog(@NonNull Context context,String from) {
        super(context);
        this.from = from;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        carQuestionAdapter = new X3CarQuestionAdapter(mContext);
        recyclerview.setAdapter(carQuestionAdapter);
        carQuestionAdapter.setiOniOnCarQuestion(this);
        pb_bar = findViewById(R.id.pb_bar);
        tv_title = findViewById(R.id.tv_title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        if (from.equals("1")){
            tv_title.setText(mContext.getString(R.string.x3_car_condition_problems));
        }else {
            tv_title.setText(mContext.getString(R.string.x3_main_work_plan));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_carquestion;
    }



    /**
     * 获取弹窗数据渲染
     * @param crmCarQuetionList
     */
    public void changeData(List<CrmCarQuetionBean> crmCarQuetionList,List<CarQuestionSelectBean> selectLists) {
        // The progress bar is hidden before the checks, so even a null list ends the loading
        // state, though the adapter then keeps its current rows.
        pb_bar.setVisibility(View.GONE);
        if (carQuestionAdapter == null){
            return;
        }
        if (crmCarQuetionList == null){
            return;
        }
        carQuestionAdapter.setDataList(crmCarQuetionList,selectLists);
    }

    @Override
    public void show() {
        super.show();
        // Shown on every show until changeData hides it.
        pb_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void getCarQuesInfo(CrmCarQuetionBean crmCarQuetionBean) {
        // A null pick is dropped; otherwise it reaches the listener only when one is set.
        if (crmCarQuetionBean == null){
            return;
        }
        if (iOnCarQuestion != null) iOnCarQuestion.getCarQuesDialogInfo(crmCarQuetionBean);
    }

    IOnCarQuesDialogListener iOnCarQuestion;

    public void setiOniOnCarQuestion(IOnCarQuesDialogListener iOnCarQuestion) {
        this.iOnCarQuestion = iOnCarQuestion;
    }

    public interface IOnCarQuesDialogListener{
        void getCarQuesDialogInfo(CrmCarQuetionBean crmCarQuetionBean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel){
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is reset on every start and stop, and the page name follows the same from
        // check, so each start and end pair up under one name.
        if (from.equals("1")){
            tv_title.setText(mContext.getString(R.string.x3_car_condition_problems));
            MobclickAgent.onPageStart("机会列表车况问题筛选弹窗");
        }else {
            tv_title.setText(mContext.getString(R.string.x3_main_work_plan));
            MobclickAgent.onPageStart("机会列表保养计划筛选弹窗");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (from.equals("1")){
            tv_title.setText(mContext.getString(R.string.x3_car_condition_problems));
            MobclickAgent.onPageEnd("机会列表车况问题筛选弹窗");
        }else {
            tv_title.setText(mContext.getString(R.string.x3_main_work_plan));
            MobclickAgent.onPageEnd("机会列表保养计划筛选弹窗");
        }
    }
}
