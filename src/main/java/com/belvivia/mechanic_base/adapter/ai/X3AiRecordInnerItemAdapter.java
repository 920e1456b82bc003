/*
 * Shows a list of question strings in an AdapterView. It inflates a new row for every position;
 * each row shows its string and paints a fixed colour gradient over a second text view. The
 * divider is hidden on the last row, and a tap reports the row's string to an optional listener.
 * The items are copied on construction and replaced through setDatas, which also refreshes the
 * view.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3AiRecordInnerItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList = new ArrayList<>();

    private double indicatorValue = 100;

    public OnItemClickListener listener;


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen here. An input that X3StringUtils.isListEmpty reports as empty leaves the list
     * empty.
     */
    public X3AiRecordInnerItemAdapter(Context context, List<String> list) {
        mContext = context;
        mList.clear();
        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);
    }


    /**
     * Replaces the contents rather than the list reference, then notifies so that every row is
     * rebound.
     */
    public void setDatas(List<String> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return mList.size();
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
        String ask = mList.get(position);
        // The passed convertView is not reused: a fresh row is inflated on each call, so nothing
        // from a recycled row carries over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_ai_record_inner_item, parent, false);
        TextView tv_name = convertView.findViewById(R.id.tv_name);

        RelativeLayout rl_question = convertView.findViewById(R.id.rl_question);
        rl_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is read at click time, so a listener set after the rows were built
                // still receives their clicks.
                if (listener != null){
                    listener.onItemClickListener(ask);
                }

            }
        });

        TextView tv_ask = convertView.findViewById(R.id.tv_ask);



        tv_name.setText(ask);

        View v_divider = convertView.findViewById(R.id.v_divider);
        // Only the last row hides its divider, and INVISIBLE keeps the divider's space. With three
        // items, rows 0 and 1 show it and row 2 does not.
        v_divider.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        //            进度颜色条
        int[] colors = new int[]{Color.parseColor("#00B3FF"), Color.parseColor("#3F50FF"), Color.parseColor("#B83FFF"), Color.parseColor("#B83FFF")};
        //            进度颜色条对应的点所在位置[0-1]
        float[] cPos = new float[]{0.0f, 0.5f, 0.7f, 1.0f};

        // The gradient runs horizontally from x=0 to the text size times the character count,
        // which estimates the text width. For example, 14 px text with 5 characters spans 70 px,
        // and CLAMP extends the end colour past that point. tv_ask's text is not set here, so the
        // width uses whatever text the inflated layout gives it.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, tv_ask.getPaint().getTextSize() * tv_ask.getText().length(), 0, colors, cPos, Shader.TileMode.CLAMP);
        tv_ask.getPaint().setShader(mLinearGradient);
        tv_ask.invalidate();


        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener blocListener){
        listener = blocListener;
    }

    /**
     * Callback for a row tap; it receives that row's string.
     */
    public interface OnItemClickListener {

        void onItemClickListener(String question);

    }


}
