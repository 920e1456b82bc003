/*
 * Shows a small popup anchored to another view with two text actions labelled from string
 * resources. It reports the tapped action to a registered listener as position 0 or 1, together
 * with the type field, and then dismisses itself.
 */
package com.belvivia.mechanic_base.widget.car;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3CarRecordEditePopup extends AttachPopupView implements View.OnClickListener {


	OnOPItemClickListener listener;

	private String type;

	public X3CarRecordEditePopup(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getImplLayoutId() {
		return R.layout.x3_order_more_op_item;
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		TextView tv_car_detail = findViewById(R.id.tv_car_detail);
		tv_car_detail.setOnClickListener(this);
		TextView tv_custom = findViewById(R.id.tv_custom);
		tv_custom.setOnClickListener(this);
		tv_car_detail.setText(getContext().getString(R.string.x3_car_op_record));
		tv_custom.setText(getContext().getString(R.string.x3_car_edite));
	}

	public void setOnOPItemClickListener(OnOPItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap is ignored and the popup stays open, because the return also
		// skips dismiss.
		if (listener == null) {

			return;
		}
		if (v.getId() == R.id.tv_car_detail) {
			listener.onPopMoreItemClick(0, type);
		}
		if (v.getId() == R.id.tv_custom) {
			listener.onPopMoreItemClick(1, type);
		}
		dismiss();
	}

	public interface OnOPItemClickListener {

		/**
		 * position is 0 for the record entry and 1 for the edit entry, matching the two branches
		 * in onClick.
		 */
		void onPopMoreItemClick(int position, String value);
	}
}
