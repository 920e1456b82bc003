/*
 * A centred confirmation dialog with a title, a message, an OK button and a cancel button; each
 * button calls the matching listener method and then dismisses. Views are found in onCreate, so
 * the init and colour methods that fill them need the dialog shown first. The init overloads
 * differ in which texts they set and in whether they hide the cancel button and the divider beside
 * it.
 */
package com.belvivia.mechanic_base.widget.car;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3DxCustomerNoticeDialog extends Dialog {

	private TextView tv_title;
	private TextView tv_content;
	private Button btn_cancel;
	private Button btn_affirm;
	private View v_middle;
	private boolean isCancel;
	/**
	 * Read once in onCreate, so it has to be set before the dialog is first shown.
	 */
	private boolean isCanCanceledOnTouchOutside;


	private Point mScreenPoint = new Point();
	private Activity mRootActivity = null;
	public static String SHOW_KEY = "dx_cus_notice";

	OnOpClickListener listener;

	public X3DxCustomerNoticeDialog(Activity arg) {
		super(arg, R.style.pointDialog);
		mRootActivity = arg;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(isCanCanceledOnTouchOutside);
		// An empty BitmapDrawable replaces the themed window background, so only the layout's own
		// background is drawn.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(R.layout.x3_dx_notice_dialog);

		initDialogWindow();
		initView();
	}

	void initView() {
		btn_affirm = findViewById(R.id.btn_affirm);
		btn_cancel = findViewById(R.id.btn_cancel);
		tv_title = findViewById(R.id.tv_title);
		tv_content = findViewById(R.id.tv_content);
		v_middle = findViewById(R.id.v_middle);
		// The listener runs before dismiss, and the dialog closes even when no listener is set.
		btn_cancel.setOnClickListener(view -> {
			if (listener != null) {
				listener.onClickCancel();
			}
			dismiss();
		});
		btn_affirm.setOnClickListener(view -> {
			if (listener != null) {
				listener.onClickOk();
			}
			dismiss();
		});
	}

	public void setOnOpClickListener(OnOpClickListener listener) {
		this.listener = listener;
	}


	public void init(String content) {
		tv_title.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips));
		tv_content.setText(content);
		// isCancel comes from an earlier init call and is false unless the five-argument init set
		// it true.
		v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText(mRootActivity.getString(R.string.x3_cancel_info));
		btn_affirm.setText(mRootActivity.getString(R.string.x3_affirm_string));
	}

	public void init(String title, String content) {
		// Concatenating an empty string shows a null title as the text null instead of failing.
		tv_title.setText(title + "");
		tv_content.setText(content);
		v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText(mRootActivity.getString(R.string.x3_cancel_info));
		btn_affirm.setText(mRootActivity.getString(R.string.x3_affirm_string));
	}

	public void init(String title, String content, String cancelStr,
	                 String okStr, boolean isOnlyOneOP) {
		// Storing the flag in isCancel makes a later init(content) or init(title, content) keep
		// the divider hidden too.
		isCancel = isOnlyOneOP;
		tv_title.setText(title + "");
		tv_content.setText(content);
		v_middle.setVisibility(isOnlyOneOP ? View.GONE : View.VISIBLE);
		btn_cancel.setVisibility(isOnlyOneOP ? View.GONE : View.VISIBLE);
		btn_cancel.setText(cancelStr);
		btn_affirm.setText(okStr);
	}

	/**
	 * Leaves the visibility of the cancel button and divider as earlier calls set it.
	 */
	public void init(String title, String content, String cancelStr, String okStr) {
		isCancel = false;
		tv_title.setText(title + "");
		tv_content.setText(content);
		btn_cancel.setText(cancelStr);
		btn_affirm.setText(okStr);
	}

	public void init(String title, String content, String okStr) {
		isCancel = false;
		tv_title.setText(title + "");
		tv_content.setText(content);
		btn_affirm.setText(okStr);
	}


	/**
	 * Hides cancel and divider without changing isCancel.
	 */
	public void initOnlyOneOp(String title, String content, String opStr) {
		tv_title.setText(title + "");
		tv_content.setText(content);
		v_middle.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		btn_affirm.setText(opStr);
	}

	private void initDialogWindow() {
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = mRootActivity.getWindowManager();
		Display d = m.getDefaultDisplay();
		try {
			d.getSize(mScreenPoint);
		} catch (NoSuchMethodError ignore) {
			// Runs when getSize is missing at run time; the older getWidth and getHeight fill the
			// point instead.
			mScreenPoint.x = d.getWidth();
			mScreenPoint.y = d.getHeight();
		}
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Width is 70% of the display width, truncated: 1080 pixels gives 756.
		p.width = (int) (mScreenPoint.x * 0.7);
		dialogWindow.setAttributes(p);

	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
	 */
	public void setOkColor(String c) {
		btn_affirm.setTextColor(Color.parseColor(c));
	}

	public void setOkColor(int c) {
		btn_affirm.setTextColor(c);
	}

	public void setCancelColor(String c) {
		btn_cancel.setTextColor(Color.parseColor(c));
	}

	public boolean isCanCanceledOnTouchOutside() {
		return isCanCanceledOnTouchOutside;
	}

	public void setCanCanceledOnTouchOutside(boolean canCanceledOnTouchOutside) {
		isCanCanceledOnTouchOutside = canCanceledOnTouchOutside;
	}

	public interface OnOpClickListener {
		void onClickOk();

		void onClickCancel();
	}


}
