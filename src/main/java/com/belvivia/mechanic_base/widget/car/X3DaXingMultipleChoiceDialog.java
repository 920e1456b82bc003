/*
 * A bottom sheet that lets the user tick several option items and hands the chosen beans back
 * through a listener. newInstance copies the item list and the preselected values into the dialog.
 * initView builds the list, whose adapter tracks the selected values. Confirm maps those values
 * back to beans by matching each bean's value field, while cancel only dismisses. Type, title and
 * the live selection are written by saveData and read back by restoreData. selectAll, deselectAll
 * and updateData change the adapter's selection in place.
 */
package com.belvivia.mechanic_base.widget.car;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedMultiOpItemAdapter;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class X3DaXingMultipleChoiceDialog extends X3BaseBottomSheetDialogFragment2 implements View.OnClickListener {

	private RecyclerView rlvOp;
	private TextView tvTitle;
	private LinearLayout rlBottom;
	private RoundButton rvLeft;
	private RoundButton rvRight;
	private X3SelectedMultiOpItemAdapter mAdapter;

	/**
	 * Copied from the caller's list, so later changes to that list object do not reach the dialog,
	 * though the bean objects are shared.
	 */
	private List<X3OpItemBean> mList = new ArrayList<>();

	/**
	 * Values preselected when the adapter is built; the live selection is read back from the
	 * adapter through getsList.
	 */
	private List<String> selectValueList = new ArrayList<>();

	private String type;

	private OnSelectedItemListener listener;

	private String title;
	private static final String STATE_TYPE = "state_type";
	private static final String STATE_TITLE = "state_title";


	/**
	 * A null item list gives an empty dialog, and a null or empty value list starts with nothing
	 * ticked; the listener is attached separately with setListener.
	 */
	public static X3DaXingMultipleChoiceDialog newInstance(List<X3OpItemBean> list, String type, List<String> selectValueList, String title) {
		X3DaXingMultipleChoiceDialog dialog = new X3DaXingMultipleChoiceDialog();
		dialog.mList.clear();
		if (list != null) {
			dialog.mList.addAll(list);
		}
		dialog.type = type;
		dialog.title = title;
		dialog.selectValueList.clear();
		if (!X3StringUtils.isListEmpty(selectValueList)) {
			dialog.selectValueList.addAll(selectValueList);
		}
		return dialog;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.x3_dialog_multople_choice;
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
		rlBottom = view.findViewById(R.id.rl_bottom);
		rvLeft = view.findViewById(R.id.rv_left);
		rvRight = view.findViewById(R.id.rv_right);
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		tvTitle.setText(X3StringUtils.isEmpty(title) ? "" : title);
		rvLeft.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_cancel_info));
		rvRight.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_info));

		configRecyclerView();
	}

	private void configRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		rlvOp.setLayoutManager(manager);
		// The adapter receives the dialog's own lists, so it has to be built after newInstance or
		// restoreData has filled them.
		mAdapter = new X3SelectedMultiOpItemAdapter(mContext, mList, selectValueList);
		rlvOp.setAdapter(mAdapter);
	}


	@Override
	protected void customizeBehavior(@NonNull BottomSheetBehavior<FrameLayout> behavior) {
		super.customizeBehavior(behavior);
		// Fitting to contents and skipping the collapsed state make the sheet open straight at its
		// content height, with a peek height of screen height minus status bar height, for example
		// 2400 minus 80 gives 2320 pixels.
		behavior.setFitToContents(true);
		behavior.setSkipCollapsed(true);

		if (getDialog() != null) {
			FrameLayout bottomSheet = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
			if (bottomSheet != null) {
				int maxHeight = X3ScreenUtils.getScreenHeight(mContext) - X3StatusBarUtil.getStatusBarHeight(mContext);
				ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
				// The sheet container wraps its content, so its height follows the list rather
				// than the peek height.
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
		int viewId = view.getId();
		if (viewId == R.id.rv_right) {
			handleConfirm();
		} else if (viewId == R.id.rv_left) {
			dismissSafely();
		}
	}

	/**
	 * Builds the result in the order of the adapter's selected values, not the item order: values
	 * [b, a] over items a, b, c give beans b then a. Values with no matching bean are dropped, and
	 * when several beans share a value the first one is used. The listener is called even with an
	 * empty list, and the sheet closes whether or not a listener is set.
	 */
	private void handleConfirm() {

		List<X3OpItemBean> selectedList = new ArrayList<>();

		if (mAdapter != null) {
			List<String> selectedValues = mAdapter.getsList();
			if (!X3StringUtils.isListEmpty(selectedValues)) {

				for (String value : selectedValues) {

					for (X3OpItemBean bean : mList) {
						if (value.equals(bean.value)) {
							selectedList.add(bean);
							break;
						}
					}
				}
			}
		}

		if (listener != null) {
			listener.onSelectedInfoSubItemClick(selectedList, type);
		}

		dismissSafely();
	}

	@Override
	protected void saveData(@NonNull Bundle outState) {
		super.saveData(outState);
		outState.putString(STATE_TYPE, type);
		outState.putString(STATE_TITLE, title);
		if (mAdapter != null) {

			// The adapter's current selection is saved rather than the initial selectValueList, so
			// ticks made while the sheet was open are what restoreData puts back into
			// selectValueList.
			outState.putStringArrayList("state_select_values", new ArrayList<>(mAdapter.getsList()));
		}
	}

	@Override
	protected void restoreData(@NonNull Bundle savedState) {
		super.restoreData(savedState);
		type = savedState.getString(STATE_TYPE);
		title = savedState.getString(STATE_TITLE);
		ArrayList<String> savedSelectValues = savedState.getStringArrayList("state_select_values");
		// A missing key leaves the preselection from newInstance untouched.
		if (savedSelectValues != null) {
			selectValueList.clear();
			selectValueList.addAll(savedSelectValues);
		}
	}

	@Override
	protected void cleanupViews() {
		super.cleanupViews();
		rlvOp = null;
		tvTitle = null;
		rlBottom = null;
		rvLeft = null;
		rvRight = null;
		// With the adapter gone, the selection helpers below do nothing until initView runs again,
		// and getSelectedValues returns a new empty list.
		mAdapter = null;
	}

	public X3DaXingMultipleChoiceDialog setListener(OnSelectedItemListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Works before or after the views exist: the lists are refilled on every call, but the adapter
	 * is refreshed only once it has been built.
	 */
	public void updateData(List<X3OpItemBean> list, List<String> selectValueList) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		this.selectValueList.clear();
		if (!X3StringUtils.isListEmpty(selectValueList)) {
			this.selectValueList.addAll(selectValueList);
		}

		if (mAdapter != null) {
			mAdapter.setmList(mList);
			mAdapter.setsList(this.selectValueList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public List<String> getSelectedValues() {
		if (mAdapter != null) {
			return mAdapter.getsList();
		}
		return new ArrayList<>();
	}

	/**
	 * Uses the same value-to-bean mapping as confirm, without notifying the listener or
	 * dismissing.
	 */
	public List<X3OpItemBean> getSelectedBeans() {
		List<X3OpItemBean> selectedList = new ArrayList<>();
		if (mAdapter != null) {
			List<String> selectedValues = mAdapter.getsList();
			if (!X3StringUtils.isListEmpty(selectedValues)) {
				for (String value : selectedValues) {
					for (X3OpItemBean bean : mList) {
						if (value.equals(bean.value)) {
							selectedList.add(bean);
							break;
						}
					}
				}
			}
		}
		return selectedList;
	}

	/**
	 * Replaces the adapter's selection with a fresh list of every non-null value. With no adapter
	 * or no items nothing changes, and selectValueList keeps its old contents.
	 */
	public void selectAll() {
		if (mAdapter != null && !X3StringUtils.isListEmpty(mList)) {
			List<String> allValues = new ArrayList<>();
			for (X3OpItemBean bean : mList) {
				if (bean.value != null) {
					allValues.add(bean.value);
				}
			}
			mAdapter.setsList(allValues);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void deselectAll() {
		if (mAdapter != null) {
			mAdapter.setsList(new ArrayList<>());
			mAdapter.notifyDataSetChanged();
		}
	}

	public interface OnSelectedItemListener {
		void onSelectedInfoSubItemClick(List<X3OpItemBean> selectedList, String type);
	}
}
