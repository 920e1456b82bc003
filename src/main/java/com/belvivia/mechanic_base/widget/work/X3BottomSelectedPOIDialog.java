/*
 * Bottom sheet for picking a place: it shows nearby points sorted by distance and lets the user
 * type a name to search. Points come from a ProcessPointLocBean through setLocationBean into
 * pList, which configRlv hands to the adapter. Typing puts a holder row carrying the typed text at
 * the top of the list and, when a location bean is set, asks FusedLocationUtils to geocode the
 * text. This dialog is registered as that object's location callback, and iOnGetLocationSuccess
 * rebuilds the list with the same holder row at its head. Clearing the text restores pList, and
 * tapping a row passes its bean to the listener and closes the dialog.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ChangeLocSelectedAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.processsive.ProcessNearByPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class X3BottomSelectedPOIDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, ChangeLocSelectedAdapter.IOnSelectOP, FusedLocationUtils.IOnGetLocation {
    private RecyclerView rlv_op;
    private TextView tv_cancel,tv_empty;
    private EditText et_input;

    private ChangeLocSelectedAdapter mAdapter;

    /**
     * Sorted nearby points from the last setLocationBean call, shown whenever the search text is
     * empty; only setLocationBean changes it.
     */
    public List<ProcessNearByPointLocBean> pList = new ArrayList<>();

    /**
     * When null, typing shows only the holder row and no geocode is requested.
     */
    ProcessPointLocBean locationBean;

    private FusedLocationUtils fusedLocationUtils;

    /**
     * Copied into the holder row by both the text watcher and iOnGetLocationSuccess; set to an
     * empty string when the input is cleared.
     */
    private String searchKeyWord;

    public X3BottomSelectedPOIDialog(@NonNull Context context, ProcessPointLocBean locationBean) {
        super(context);
        setLocationBean(locationBean);


    }

    public void setLocationBean(ProcessPointLocBean locationBean) {
        setLocationBean(locationBean, false);
    }

    /**
     * Replaces pList with a sorted copy of the bean's points; a null bean or an empty point list
     * leaves pList empty. isRefresh must stay false until configRlv has created mAdapter, because
     * true pushes the list straight to it.
     */
    public void setLocationBean(ProcessPointLocBean locationBean, boolean isRefresh) {
        this.locationBean = locationBean;
        if (pList.size() > 0)
            pList.clear();
        if (locationBean != null && !X3StringUtils.isListEmpty(locationBean.pList)) {
            pList.addAll(locationBean.pList);
        }
        Collections.sort(pList, new Comparator<ProcessNearByPointLocBean>() {
            @Override
            public int compare(ProcessNearByPointLocBean o1, ProcessNearByPointLocBean o2) {

                // Ascending by distance, with the difference cast to int: distances 120 and 30
                // give 90, so the point at 30 comes first.
                int result = (int) (o1.distance - o2.distance);

                return result;
            }
        });
        if (isRefresh) {
            mAdapter.changeData(pList);
        }
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_input = findViewById(R.id.et_input);
        tv_empty =  findViewById(R.id.tv_empty);
        // Cancel only dismisses; nothing is sent to the listener.
        tv_cancel.setOnClickListener(view -> dismiss());

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text rebuilds the list with a holder row first; empty text goes to
                // the else branch and restores the sorted nearby list.
                if (!X3StringUtils.isEmpty(editable.toString())) {
                    searchKeyWord = editable.toString();
                    ProcessNearByPointLocBean bean = null;
                    List<ProcessNearByPointLocBean> list = new ArrayList<>();

                    // Without a location bean no geocode is requested and the list is only the
                    // holder row, so typing "Gate" shows a single row named "Gate".
                    if (locationBean == null) {
                        bean = new ProcessNearByPointLocBean();
                        bean.detailName = searchKeyWord;
                        bean.featureName = searchKeyWord;
                        bean.isFirstHolder = true;
                        list.add(0, bean);
                    } else {

                        // Starts a geocode lookup for the typed text; its result is delivered to
                        // this dialog, which initView registers as the callback.
                        fusedLocationUtils.decoderGeo(editable.toString());


                        // Copies the rows now shown into a new list, so the holder logic below
                        // does not edit the list passed in by reference.
                        if (!X3StringUtils.isListEmpty(mAdapter.getmList())) {
                            list.addAll(mAdapter.getmList());
                        }

                        // Puts a holder row at the head: if the first row is not a holder a new
                        // one is inserted, otherwise the existing holder gets the new text and
                        // goes back to index 0, so typing "Ga" then "Gat" reuses one row.
                        if (list.size() > 0) {
                            if (!list.get(0).isFirstHolder) {
                                bean = new ProcessNearByPointLocBean();
                                bean.detailName = searchKeyWord;
                                bean.featureName = searchKeyWord;
                                bean.isFirstHolder = true;
                                list.add(0, bean);

                            } else {
                                bean = list.get(0);
                                bean.detailName = searchKeyWord;
                                bean.featureName = searchKeyWord;
                                list.remove(0);
                                list.add(0, bean);
                            }
                        } else {
                            bean = new ProcessNearByPointLocBean();
                            bean.detailName = searchKeyWord;
                            bean.featureName = searchKeyWord;
                            bean.isFirstHolder = true;
                            list.add(0, bean);
                        }
                    }
                    Log.e("list", "list= " + list.size());
                    mAdapter.changeData(list);


                } else {
                    searchKeyWord = "";
                    rlv_op.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    mAdapter.changeData(pList);
                }
            }
        });

        // The text watcher calls this object when a location bean is set, so it must exist before
        // such text is entered.
        fusedLocationUtils = new FusedLocationUtils(getContext());
        fusedLocationUtils.setiOnGetLocation(this);

        configRlv();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_poi_dialog;
    }

    /**
     * Loads the current pList into the adapter, which is why setLocationBean with isRefresh true
     * only works after this has run.
     */
    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new ChangeLocSelectedAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeData(pList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
    }


    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(ProcessNearByPointLocBean bean);
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean locationBean) {
        // The parameter shadows the field, and a null result changes nothing; a result is shown,
        // but neither the field nor pList is changed, so clearing the text still returns to the
        // original nearby list.
        if (locationBean != null) {
            // A result with points gets the holder row put at its head, as in the text watcher,
            // and replaces the rows now shown.
            if (!X3StringUtils.isListEmpty(locationBean.pList)) {
                rlv_op.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                if (!X3StringUtils.isListEmpty(locationBean.pList)) {
                    ProcessNearByPointLocBean bean = null;
                    if (locationBean.pList.size() > 0) {
                        if (!locationBean.pList.get(0).isFirstHolder) {
                            bean = new ProcessNearByPointLocBean();
                            bean.detailName = searchKeyWord;
                            bean.featureName = searchKeyWord;
                            bean.isFirstHolder = true;
                            locationBean.pList.add(0, bean);

                        } else {
                            bean = locationBean.pList.get(0);
                            bean.detailName = searchKeyWord;
                            bean.featureName = searchKeyWord;
                            locationBean.pList.remove(0);
                            locationBean.pList.add(0, bean);
                        }
                    } else {
                        bean = new ProcessNearByPointLocBean();
                        bean.detailName = searchKeyWord;
                        bean.featureName = searchKeyWord;
                        bean.isFirstHolder = true;
                        locationBean.pList.add(0, bean);
                    }
                }
                mAdapter.changeData(locationBean.pList);
            } else {
                // An empty result keeps the rows now shown and only updates the head holder row;
                // the list returned by getmList is edited and then passed back to the adapter.
                List<ProcessNearByPointLocBean> list = mAdapter.getmList();
                ProcessNearByPointLocBean bean = null;
                if (list.size() > 0) {
                    if (!list.get(0).isFirstHolder) {
                        bean = new ProcessNearByPointLocBean();
                        bean.detailName = searchKeyWord;
                        bean.featureName = searchKeyWord;
                        bean.isFirstHolder = true;
                        list.add(0, bean);

                    } else {
                        bean = list.get(0);
                        bean.detailName = searchKeyWord;
                        bean.featureName = searchKeyWord;
                        list.remove(0);
                        list.add(0, bean);
                    }
                } else {
                    bean = new ProcessNearByPointLocBean();
                    bean.detailName = searchKeyWord;
                    bean.featureName = searchKeyWord;
                    bean.isFirstHolder = true;
                    list.add(0, bean);
                }

                Log.e("list", "定位失败list= " + list.size());
                mAdapter.changeData(list);
                rlv_op.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void iOnGetLocationFailed() {
    }

    @Override
    public void iOnSelectOP(ProcessNearByPointLocBean bean) {
        // Without a listener a tapped row is ignored and the dialog stays open; with one, the bean
        // is passed on and the dialog closes.
        if (listener != null) {
            listener.onSelectedInfoSubItemClick(bean);
            dismiss();
        }
    }
}
