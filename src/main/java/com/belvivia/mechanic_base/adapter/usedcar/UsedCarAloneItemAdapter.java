/*
 * Shows one row per project score as a name with an editable whole-number percentage, and writes
 * each edit back into the score bean as a fraction. The constructor copies the given beans into
 * the adapter's own list. getView binds each bean to a freshly inflated row. getProjectScoreList
 * hands that list back so a caller can read the edited scores. The list holds the caller's own
 * bean objects, so edits change those objects too.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class UsedCarAloneItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the same bean objects the caller passed; only the list itself belongs to the adapter.
     */
    private List<CarReportBean.ProjectScoreListDTO> projectScoreList = new ArrayList<>();

    public UsedCarAloneItemAdapter(Context context, List<CarReportBean.ProjectScoreListDTO> scoreList) {
        this.mContext = context;
        projectScoreList.clear();
        // A null or empty list leaves the adapter with zero rows instead of failing.
        if (!X3StringUtils.isListEmpty(scoreList)) {
            projectScoreList.addAll(scoreList);
        }
    }

    @Override
    public int getCount() {
        return projectScoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarReportBean.ProjectScoreListDTO bean = projectScoreList.get(position);
        // A new row is inflated on every call and convertView is not reused, so each row gets its
        // own watcher bound to exactly one bean.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_report_score_item, parent, false);
        TextView tv_name = view.findViewById(R.id.tv_name);// 事项名称
        TextView tv_percent_label = view.findViewById(R.id.tv_percent_label);// 占比

        EditText editText = view.findViewById(R.id.et_score);
        tv_name.setText(bean.name + "");
        // score is stored as a fraction, shown as a percentage
        int scInt = new BigDecimal(String.valueOf(bean.score)).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.CEILING).intValue();
        // The text is set before the watcher is attached, so this initial value is not written
        // back. For a score of 0.305 the field shows 31 (30.5 rounded up by CEILING) while the
        // bean keeps 0.305; a score of 0.3 shows 30.
        editText.setText(scInt + "");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Text "45" stores 0.45; empty or non-numeric text throws here and leaves
                    // bean.score at its last value.
                    double score = Double.parseDouble(editText.getText().toString());
                    bean.score = score / 100d;
                } catch (Exception e) {

                }

            }
        });
        // Installs the helper with limits 0 and 100 after setText, so it acts on later edits
        // rather than on the initial value.
        editText.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 100.0)});
        if (LanguageUtiles.isRtl()) {
            // In right-to-left layouts the percent label is re-anchored to the start side of the
            // score field, vertically centred with a 4 dp end margin.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.START_OF, editText.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lp.setMarginEnd(X3ScreenUtils.dipToPx(4, X3MyApp.getInstance().getApp()));
            tv_percent_label.setLayoutParams(lp);
        }
        return view;
    }

    /**
     * Returns the live internal list, whose beans carry any edits typed into the rows.
     */
    public List<CarReportBean.ProjectScoreListDTO> getProjectScoreList() {
        return projectScoreList;
    }
}
