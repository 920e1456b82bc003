/*
 * Presents X3OpItemBean options in a bottom sheet where several can be chosen at once, then hands
 * the chosen beans back through a listener. The constructor copies the options and the preselected
 * values into its own lists, initView binds the title, both buttons and the RecyclerView, and the
 * adapter tracks which values are ticked. On confirm, onClick maps the adapter's selected strings
 * back to beans by their value field and passes them on with the caller's type string.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedMultiOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class X3FirstMultipleOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener{

    private RecyclerView rlv_op;
    private TextView tv_title;
    private LinearLayout rl_bottom;
    private RoundButton rv_left;
    private RoundButton rv_right;
    private X3SelectedMultiOpItemAdapter mAdapter;
    /**
     * These lists are created here and never reassigned, so they are never null: the options, the
     * beans built on confirm, and the preselected values given to the adapter.
     */
    private List<X3OpItemBean> mList = new ArrayList<>();
    private List<X3OpItemBean> selectList = new ArrayList<>();
    private List<String> selectFaultLocList = new ArrayList<>();

    private String type;
    private String title;
    OnSelectedItemListener listener;

    public X3FirstMultipleOpDialog(@NonNull Context context, List<X3OpItemBean> mList, String type,List<String> selectFaultLocList,String title) {
        super(context);
        // Clearing before addAll keeps the list equal to the caller's options; a null mList
        // argument would throw here.
        this.mList.clear();
        this.mList.addAll(mList);
        this.type = type;
        // A null or empty preselection leaves selectFaultLocList empty, so the adapter receives an
        // empty list.
        if (!X3StringUtils.isListEmpty(selectFaultLocList)){
            this.selectFaultLocList.addAll(selectFaultLocList);
        }
        this.title = title;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        tv_title = findViewById(R.id.tv_title);
        rl_bottom = findViewById(R.id.rl_bottom);
        rv_left = findViewById(R.id.rv_left);
        rv_right = findViewById(R.id.rv_right);
        configRlv();
        tv_title.setText(X3StringUtils.isEmpty(title) ? "" : title);
        rv_right.setOnClickListener(this);
        rv_left.setOnClickListener(this);
        rv_left.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_cancel_info));
        rv_right.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_affirm_info));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog3;
    }

    private void configRlv() {
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        // The adapter receives these same list objects, so it works from the options and
        // preselected values gathered in the constructor.
        mAdapter = new X3SelectedMultiOpItemAdapter(mContext,mList,selectFaultLocList);
        rlv_op.setAdapter(mAdapter);
    }
    @Override
    public void show() {
        super.show();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rv_right){
            // collect the beans whose values the adapter reports as selected
            List<String> sList = mAdapter.getsList();
            // Cleared first so that a second confirm does not append to the previous result.
            selectList.clear();
            if (!X3StringUtils.isListEmpty(sList)){
                // The outer loop runs over the selected values, so the result follows the
                // adapter's order: sList [b, a] with options a, b gives beans [b, a], and two
                // options sharing one value are both added.
                for (String value:sList){
                    for (X3OpItemBean bean:mList){
                        if (value.equals(bean.value)){
                            selectList.add(bean);
                        }
                    }
                }
            }
            // Without a listener the confirm tap has no effect and the dialog stays open; with
            // one, the result is delivered before the dialog is dismissed.
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(selectList,type);
                dismiss();
            }

        }else if (view.getId() == R.id.rv_left){
            dismiss();
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(List<X3OpItemBean> bean, String type);
    }

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }
}
