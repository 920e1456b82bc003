/*
 * Lists MainTainPlanBean plans as rows with an icon, the service name and an editable month count,
 * which is written straight back into each bean's lastReplaceTime. onBindViewHolder attaches a
 * fresh TextWatcher through modifyDate before it fills the EditText, so that setText both restores
 * the saved value and refreshes the unit label. The edited beans are the objects held in mList,
 * and getmList lets the caller read them back. getCurrentUnit chooses the unit suffix: empty for 0
 * or 1, and otherwise a language-dependent string.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.List;

public class X3OrginFactoryPlanAdapter extends RecyclerView.Adapter<X3OrginFactoryPlanAdapter.MainTainHolder> {

    /**
     * Shared with the caller by reference; the watchers change these beans in place.
     */
    private List<MainTainPlanBean> mList;

    private Context mContext;

    public X3OrginFactoryPlanAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDataList(List<MainTainPlanBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the watchers write into, so it reflects every edit that parsed as a
     * number.
     */
    public List<MainTainPlanBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public MainTainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTainHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_orgin_factory_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainTainHolder holder, int position) {
        placeHolderViewVisiable(holder, position);
        MainTainPlanBean bean = mList.get(position);
        // The image URL goes through X3StringUtils.getImageUrl, and x3_car_icon_no is passed as
        // the fallback image.
        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(bean.url), holder.riv_icon, R.mipmap.x3_car_icon_no);
        holder.tv_name.setText(bean.serviceBaseName);
        // Starts with the suffix for 0, which is empty, so a row bound with an empty field shows
        // the bare unit format.
        String unit = String.format(mContext.getString(R.string.x3_orgin_factory_plan_month_unit), getCurrentUnit(0, mContext));
        holder.tv_unit.setText(unit);
        // Must run before the setText below so that the new watcher, bound to this row's bean, is
        // the one that sees that text.
        modifyDate(holder, bean);
        // The saved month count is shown again; the watcher above sets the unit to match.
        holder.edt_input.setText(bean.lastReplaceTime == null ? "" : String.valueOf(bean.lastReplaceTime));
    }

    /**
     * Detaches the holder's previous watcher first; otherwise a recycled row would keep writing
     * edits into the bean it showed before.
     */
    private void modifyDate(MainTainHolder holder, MainTainPlanBean bean) {
        if (holder.watcher != null) holder.edt_input.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field clears lastReplaceTime.
                if (TextUtils.isEmpty(holder.edt_input.getText().toString())) {
                    // Returns before the label update, so the unit label keeps whatever suffix it
                    // last showed.
                    bean.lastReplaceTime = null;
                    return;
                }
                try {
                    // Non-numeric or out-of-int-range text throws; the exception is printed and
                    // the bean and label stay unchanged. Typing 3 stores 3 and shows the suffix
                    // used for values other than 0 or 1.
                    int month = Integer.parseInt(holder.edt_input.getText().toString());
                    bean.lastReplaceTime = month;
                    String unit = String.format(mContext.getString(R.string.x3_orgin_factory_plan_month_unit), getCurrentUnit(month, mContext));
                    holder.tv_unit.setText(unit);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        holder.edt_input.addTextChangedListener(holder.watcher);
    }

    /**
     * 0 and 1 get an empty suffix. Any other value, negatives included, gets x3_time_unit_have_e
     * when LanguageUtiles.isDe() is true and x3_time_unit otherwise.
     */
    private static String getCurrentUnit(long num, Context mContext) {
        if (LanguageUtiles.isDe()) {
            return num != 1 && num != 0 ? mContext.getString(R.string.x3_time_unit_have_e) : "";
        } else {
            return num != 1 && num != 0 ? mContext.getString(R.string.x3_time_unit) : "";
        }
    }

    /**
     * Hides the bottom view on the last row only, and resets it on every bind so recycled holders
     * get the right state.
     */
    private void placeHolderViewVisiable(MainTainHolder holder, int pos) {

        if (pos == getItemCount() - 1) {
            holder.v_bottom.setVisibility(View.GONE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class MainTainHolder extends RecyclerView.ViewHolder {


        private RoundImageView riv_icon;

        private TextView tv_name,tv_unit;


        private EditText edt_input;

        /**
         * The watcher currently attached to edt_input, kept so modifyDate can detach it when the
         * row is bound again.
         */
        private TextWatcher watcher;

        private View v_bottom;

        public MainTainHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            edt_input = itemView.findViewById(R.id.edt_input);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            tv_unit=itemView.findViewById(R.id.tv_unit);
        }
    }
}
