/*
 * Lists replacement services, each with a fee summary, a tap target for entering the labour and
 * parts fees, and a delete button. The host loads rows with changeData and learns about edits and
 * deletions through ReplaceItemListener. Deleting removes the row from mList before the listener
 * hears of it.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3FirstAloneReplaceAdapter extends RecyclerView.Adapter<X3FirstAloneReplaceAdapter.ReplaceHolder> {
	private Context mContext;
	private List<AloneReplaceBean> mList = new ArrayList<>();

	public X3FirstAloneReplaceAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void changeData(List<AloneReplaceBean> mList) {
		this.mList.clear();
		// A null or empty input just clears the rows.
		if (!X3StringUtils.isListEmpty(mList)){
			this.mList.addAll(mList);
		}
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ReplaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ReplaceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_replace_service_item_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ReplaceHolder holder, @SuppressLint("RecyclerView") int position) {
		// Currency symbol from shared preferences, with "£" when none is stored. It is read again
		// on every bind.
		String moneyCode = (String) SpHelper.getData("MoneyCode", "£");
		AloneReplaceBean bean = mList.get(position);
		// A null entry leaves the recycled holder showing whatever it last displayed.
		if (bean == null){
			return;
		}
		holder.tv_title.setText(bean.serviceBaseName);
		// A row counts as priced when hasFee is set or the price is non-null and at least 0.
		// Example: a price of 0 with hasFee false still shows the red total and the breakdown.
		// Only a null price with hasFee false shows the grey placeholder.
		if (bean.hasFee || (bean.price != null && bean.price >= 0)){
			holder.tv_total_fee.setTextColor(Color.parseColor("#F64444"));
			holder.tv_total_fee.setText(moneyCode+" "+  X3StringUtils.addComma(bean.price+""));
			holder.tv_click_input_fee.setVisibility(View.GONE);
			holder.ll_time_fee.setVisibility(View.VISIBLE);
			// Labour and accessory texts are cleared when their values are null.
			if (bean.manHoursPrice != null){
				holder.tv_time_fee.setText(moneyCode+" "+  X3StringUtils.addComma(bean.manHoursPrice+""));
			} else {
				holder.tv_time_fee.setText("");
			}
			holder.ll_fit_fee.setVisibility(View.VISIBLE);
			if (bean.accessoriesPrice != null){
				holder.tv_fit_fee.setText(moneyCode+" "+  X3StringUtils.addComma(bean.accessoriesPrice+""));
			} else {
				holder.tv_fit_fee.setText("");
			}
		}else {
			holder.tv_total_fee.setTextColor(Color.parseColor("#B1B3BD"));
			holder.tv_total_fee.setText(mContext.getString(R.string.x3_first_alone_replace_no_fee));
			holder.tv_click_input_fee.setVisibility(View.VISIBLE);
			holder.ll_time_fee.setVisibility(View.GONE);
			holder.ll_fit_fee.setVisibility(View.GONE);
		}

		holder.ll_replace_price_info.setOnClickListener(view -> {
			if (listener != null){
				// Null fees are sent as 0, so the input screen always gets two numbers.
				listener.onInputReplaceFee(position, bean.manHoursPrice == null ? 0 : bean.manHoursPrice, bean.accessoriesPrice == null ? 0 : bean.accessoriesPrice);
			}
		});

		holder.iv_replace_del.setOnClickListener(view -> {
			// Reads the holder's current position instead of the captured one, because earlier
			// deletions shift rows without re-binding. NO_POSITION means the row is already
			// leaving the list.
			int pos = holder.getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION){
				return;
			}
			mList.remove(pos);
			// Refreshes every row, then reports the removed index to the listener.
			notifyDataSetChanged();
			if (listener != null){
				listener.onDeleteReplace(pos);
			}
		});
	}

	public List<AloneReplaceBean> getmList() {
		return mList;
	}

	public void setmList(List<AloneReplaceBean> mList) {
		// Replaces the list reference without notifying the view, so callers must refresh it
		// themselves.
		this.mList = mList;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ReplaceHolder extends RecyclerView.ViewHolder {
		private ImageView iv_replace_left_icon;
		private TextView tv_title;
		private TextView tv_time_fee;
		private TextView tv_fit_fee;
		private TextView tv_total_fee;
		private TextView tv_click_input_fee;
		private LinearLayout ll_time_fee;
		private LinearLayout ll_fit_fee;
		private ImageView iv_replace_del;
		private LinearLayout ll_replace_price_info;

		public ReplaceHolder(@NonNull View itemView) {
			super(itemView);
			iv_replace_left_icon = itemView.findViewById(R.id.iv_replace_left_icon);
			tv_title = itemView.findViewById(R.id.tv_title);
			tv_time_fee = itemView.findViewById(R.id.tv_time_fee);
			tv_total_fee = itemView.findViewById(R.id.tv_total_fee);
			tv_click_input_fee = itemView.findViewById(R.id.tv_click_input_fee);
			ll_time_fee = itemView.findViewById(R.id.ll_time_fee);
			iv_replace_del = itemView.findViewById(R.id.iv_replace_del);
			ll_fit_fee = itemView.findViewById(R.id.ll_fit_fee);
			tv_fit_fee = itemView.findViewById(R.id.tv_fit_fee);
			ll_replace_price_info = itemView.findViewById(R.id.ll_replace_price_info);
		}
	}

	/**
	 * Callbacks go to the host; the adapter has already updated its own list by the time
	 * onDeleteReplace runs.
	 */
	public interface ReplaceItemListener{
		void onDeleteReplace(int index);
		void onInputReplaceFee(int index, double time, double fit);
	}
	ReplaceItemListener listener;

	public ReplaceItemListener getListener() {
		return listener;
	}

	public void setListener(ReplaceItemListener listener) {
		this.listener = listener;
	}
}
