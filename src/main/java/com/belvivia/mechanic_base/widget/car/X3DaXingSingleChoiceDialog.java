/*
 * A bottom sheet listing option items of which one can be chosen, reporting the chosen bean and
 * the type through a listener. newInstance copies the items and marks the bean matching
 * selectContent before any view exists, comparing by value or by label depending on filed. When
 * isShowOk is false, a tap on a row reports and closes at once. When it is true, the tap only
 * records currentSelect, and the confirm button reports it.
 */
package com.belvivia.mechanic_base.widget.car;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedOpItemAdapter;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3DaXingSingleChoiceDialog extends X3BaseBottomSheetDialogFragment2 implements View.OnClickListener, X3SelectedOpItemAdapter.IOnSelectOP {

	private RecyclerView rlvOp;
	private TextView tvTitle;
	private RoundTextView rtvOk;
	private X3SelectedOpItemAdapter mAdapter;

	private List<X3OpItemBean> mList = new ArrayList<>();

	private String type;

	private OnSelectedItemListener listener;

	private String title;
	private String selectContent;
	/**
	 * value_filed compares selectContent with each bean's value; any other string compares it with
	 * the bean's label.
	 */
	private String filed;
	private boolean isShowOk;
	private static final String STATE_TYPE = "state_type";
	private static final String STATE_TITLE = "state_title";
	private static final String STATE_SHOW_OK = "state_show_ok";
	private static final String STATE_SELECT_CONTENT = "state_select_content";
	private static final String STATE_FILED = "state_filed";

	private X3OpItemBean currentSelect;


	public static X3DaXingSingleChoiceDialog newInstance(List<X3OpItemBean> list, String type, String selectContent, String title) {
		return newInstance(list, type, selectContent, title, false);
	}

	/**
	 * The shorter overloads default to no confirm button and to matching by value.
	 */
	public static X3DaXingSingleChoiceDialog newInstance(List<X3OpItemBean> list, String type, String selectContent, String title, boolean isShowOk) {
		return newInstance(list, type, selectContent, title, isShowOk, "value_filed");
	}

	public static X3DaXingSingleChoiceDialog newInstance(List<X3OpItemBean> list, String type, String selectContent, String title, boolean isShowOk, String filed) {
		X3DaXingSingleChoiceDialog dialog = new X3DaXingSingleChoiceDialog();
		dialog.mList.clear();
		if (list != null) {
			dialog.mList.addAll(list);
		}
		dialog.type = type;
		dialog.title = title;
		dialog.selectContent = selectContent;
		dialog.isShowOk = isShowOk;
		dialog.filed = filed;


		dialog.initSelectState();
		return dialog;
	}


	/**
	 * Visits every bean and sets its selected flag, which changes the caller's bean objects
	 * because the list holds the same references. Matching ignores case, so selectContent AB
	 * selects value ab. If several beans match, all are flagged but currentSelect keeps the last
	 * one. A null selectContent matches nothing, and an empty list leaves currentSelect null.
	 */
	private void initSelectState() {
		currentSelect = null;
		if (X3StringUtils.isListEmpty(mList)) {
			return;
		}

		for (X3OpItemBean bean : mList) {
			boolean isMatch;
			if ("value_filed".equals(filed)) {

				isMatch = bean.value != null && bean.value.equalsIgnoreCase(selectContent);
			} else {

				isMatch = bean.label != null && bean.label.equalsIgnoreCase(selectContent);
			}

			if (isMatch) {
				bean.selected = true;
				currentSelect = bean;
			} else {
				bean.selected = false;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.x3_dialog_dx_single_choice;
	}

	@Override
	protected void initConfig() {
		super.initConfig();
		setAllowSwipeToDismiss(true);
		setAllowTouchOutsideDismiss(true);
		setFullScreen(false);
	}

	@Override
	protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
		rlvOp = view.findViewById(R.id.rlv_op);
		tvTitle = view.findViewById(R.id.tv_title);
		rtvOk = view.findViewById(R.id.rtv_ok);
		rtvOk.setOnClickListener(this);
		tvTitle.setText(X3StringUtils.isEmpty(title) ? "" : title);
		if (isShowOk) {
			rtvOk.setVisibility(View.VISIBLE);
			rtvOk.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_info));
		} else {
			rtvOk.setVisibility(View.GONE);
		}

		configRecyclerView();
	}

	private void configRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		rlvOp.setLayoutManager(manager);
		mAdapter = new X3SelectedOpItemAdapter(mContext);
		rlvOp.setAdapter(mAdapter);
		mAdapter.changeData(mList);
		// The adapter reports row taps to iOnSelectOP through this dialog.
		mAdapter.setOnSelectOP(this);
	}


	@Override
	protected void customizeBehavior(@NonNull BottomSheetBehavior<FrameLayout> behavior) {
		super.customizeBehavior(behavior);
		behavior.setFitToContents(true);
		behavior.setSkipCollapsed(true);

		if (getDialog() != null) {
			FrameLayout bottomSheet = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				int maxHeight = X3ScreenUtils.getScreenHeight(mContext) - X3StatusBarUtil.getStatusBarHeight(mContext);
				ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				bottomSheet.setLayoutParams(layoutParams);
				behavior.setPeekHeight(maxHeight);
			}
		}
	}

	@Override
	protected int getPeekHeight() {
		return X3ScreenUtils.getScreenHeight(mContext) - X3StatusBarUtil.getStatusBarHeight(mContext);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rtv_ok) {
			if (listener != null) {
				// With nothing chosen, the confirm button closes the sheet without calling the
				// listener.
				if (currentSelect != null) {

					listener.onSelectedInfoSubItemClick(currentSelect, type);
				}
			}

			dismissSafely();
		}
	}

	@Override
	public void iOnSelectOP(X3OpItemBean bean) {
		// Without a confirm button the tap is final: the bean is reported and the sheet closes.
		if (!isShowOk) {

			if (listener != null) {

				listener.onSelectedInfoSubItemClick(bean, type);
			}

			dismissSafely();
		} else {

			// Only recorded here; the listener hears of it when rtv_ok is pressed.
			currentSelect = bean;
		}
	}

	@Override
	protected void saveData(@NonNull Bundle outState) {
		super.saveData(outState);
		outState.putString(STATE_TYPE, type);
		outState.putString(STATE_TITLE, title);
		outState.putBoolean(STATE_SHOW_OK, isShowOk);
		outState.putString(STATE_SELECT_CONTENT, selectContent);
		// Only the inputs of the selection are saved, not currentSelect or the item list.
		outState.putString(STATE_FILED, filed);

	}

	@Override
	protected void restoreData(@NonNull Bundle savedState) {
		super.restoreData(savedState);
		type = savedState.getString(STATE_TYPE);
		title = savedState.getString(STATE_TITLE);
		isShowOk = savedState.getBoolean(STATE_SHOW_OK, false);
		selectContent = savedState.getString(STATE_SELECT_CONTENT);
		// A missing filed key falls back to value matching, as in the shorter newInstance
		// overloads.
		filed = savedState.getString(STATE_FILED, "value_filed");

	}

	@Override
	protected void cleanupViews() {
		super.cleanupViews();
		rlvOp = null;
		tvTitle = null;
		rtvOk = null;
		mAdapter = null;
	}

	public X3DaXingSingleChoiceDialog setListener(OnSelectedItemListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * selectContent is stored first because initSelectState reads it. The selection is recomputed
	 * on the new list before the adapter, if it has been built, receives that list.
	 */
	public void updateData(List<X3OpItemBean> list, String selectContent) {
		this.selectContent = selectContent;
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}

		initSelectState();

		if (mAdapter != null) {
			mAdapter.changeData(mList);
		}
	}

	/**
	 * Returns the bean marked at creation or update, or the last tapped row when the confirm
	 * button is shown; null when nothing matched.
	 */
	public X3OpItemBean getCurrentSelect() {
		return currentSelect;
	}

	public interface OnSelectedItemListener {
		void onSelectedInfoSubItemClick(X3OpItemBean bean, String type);
	}
}
