package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceAloneFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceFirstFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceQualityFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceQuoteFragment;
import com.belvivia.mechanic_base.mvp.view.service.X3ServiceTestCarFragment;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.voicedetection.X3HeadsetDetectionUtils;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.dialog.X3HeadsetNotConnectedDialogFragment;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View,
        ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback,
        ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {
    private long receiveBaseId;
    ConsecutiveScrollerLayout scl_scroll;

    private ServiceInfoBean infoBean; // 接车单详情

    private String carNum;

    private boolean payStatus; //为true时隐藏增加按钮

    /**
     * Read once when the activity is created. Each fragment and each title arrow is set up from
     * this value on every rebuild.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType(); //tab折叠展开类型：allUnfold-全部展开，allFewer-全部收起

    //接车单顺序tab列表的分类值列表
    private List<String> gwOrderIndexTabsValueList = new ArrayList<>();

    //当前燃油类型
    private int currentFuelType;

    private List<ServiceTabsOrderBean> tabsLabelList = new ArrayList<>(); //接车单顺序tab列表

    private Map<String, View> voiceDetectionImgMap = new HashMap<>();
    private Map<String, ImageView> addImgMap = new HashMap<>();
    private Map<String, ImageView> arrowImgMap = new HashMap<>();

    /**
     * Rebuilds the whole scrolling page: one sticky title and one fragment body per tab, in the
     * order of dataList, then the tab-order entry. With a null or empty list, every tab is removed
     * and nothing is added, not even the order entry.
     */
    private void showTabs(List<ServiceTabsOrderBean> dataList, ServiceInfoBean infoBean) {
        ((X3BaseActivity) this).hideLoading();
        List<Fragment> fragments = new ArrayList<>();
        tabsLabelList.clear();
        gwOrderIndexTabsValueList.clear();
        if (!X3StringUtils.isListEmpty(dataList)) {
            X3LogUtils.e("hide_loading", "showTabs 7777");
            for (ServiceTabsOrderBean bean : dataList) {
                //这里用深拷贝，不能直接赋值
                try {
                    // Deep copy so that later changes to tabsLabelList do not reach the beans the
                    // caller passed in. A bean that cannot be cloned aborts the whole rebuild with
                    // an unchecked exception.
                    tabsLabelList.add(bean.clone());
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                String table = bean.table;
                gwOrderIndexTabsValueList.add(table);
                //tab显示隐藏根据接口返回判断
                if ("initial_check".equals(table)) {
                    // infoBean is only read here, so it may be null only if no "initial_check" tab
                    // is present.
                    currentFuelType = infoBean.fuelType;
                    fragments.add(X3ServiceFirstFragment.newInstance(receiveBaseId, infoBean, currentFuelType, tabCollapseType));
                }
                if ("detection".equals(table)) {
                    fragments.add(X3ServiceAloneFragment.newInstance(receiveBaseId, "detection", infoBean, tabCollapseType));
                }
                if ("construction".equals(table)) {
                    fragments.add(X3ServiceAloneFragment.newInstance(receiveBaseId, "construction", infoBean, tabCollapseType));
                }
                if ("quoted_price".equals(table)) {
                    fragments.add(X3ServiceQuoteFragment.newInstance(receiveBaseId, "quoted_price", infoBean, payStatus, tabCollapseType));
                }
                if ("quality_testing".equals(table)) {
                    fragments.add(X3ServiceQualityFragment.newInstance(receiveBaseId, "quality_testing", infoBean, tabCollapseType));
                }
                if ("trial_run".equals(table)) {
                    fragments.add(X3ServiceTestCarFragment.newInstance(receiveBaseId, "trial_run", infoBean, tabCollapseType));
                }
            }
        }
        //注意每次添加完清空避免重复添加
        addImgMap.clear();
        arrowImgMap.clear();
        //注意每次添加前清空原view避免重复添加
        removeAllTabs();
        if (!X3StringUtils.isListEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                View title = LayoutInflater.from(this).inflate(R.layout.x3_item_scroll_title, null, false);
                TextView tv_title_index = (TextView) title.findViewById(R.id.tv_title_index);
                ImageView iv_voice_detection = (ImageView) title.findViewById(R.id.iv_voice_detection);
                View v_voice_detection_divider = (View) title.findViewById(R.id.v_voice_detection_divider);
                v_voice_detection_divider.setVisibility(View.GONE);
                // fragments.get(i) is paired with tabsLabelList.get(i), so each entry of dataList
                // must carry one of the six table values handled above; that keeps both lists the
                // same length and order.
                tv_title_index.setText(tabsLabelList.get(i).tableName);
                ImageView iv_left_arrow = (ImageView) title.findViewById(R.id.iv_left_arrow);
                LinearLayout rl_title_root = (LinearLayout) title.findViewById(R.id.rl_title_root);
                // Only the first title gets the rounded top background, so the stack of cards
                // starts with round corners.
                if (i == 0) {
                    rl_title_root.setBackgroundResource(R.drawable.x3_common_white_top_12_bg);
                }
                ImageView iv_add = (ImageView) title.findViewById(R.id.iv_add);
                // The starting arrow state follows tabCollapseType. For any other value, the icon
                // and tag stay as the layout gives them, and later title clicks will not toggle
                // the arrow.
                if ("allUnfold".equals(tabCollapseType)) { //全部展开箭头向下，点击后收起
                    iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                    iv_left_arrow.setTag("allUnfold");
                } else if ("allFewer".equals(tabCollapseType)) { //全部收起箭头向右，点击后展开
                    iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                    iv_left_arrow.setTag("allFewer");
                }
                ConsecutiveScrollerLayout.LayoutParams title_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sticky keeps each title pinned at the top while its own body scrolls beneath it.
                title_lp.isSticky = true;
                title_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
                title_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
                Fragment fragment = fragments.get(i);
                ConsecutiveScrollerLayout body = new ConsecutiveScrollerLayout(this);
                ConsecutiveScrollerLayout.LayoutParams body_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                body_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
                body_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
                FragmentTransaction ft = ((RxAppCompatActivity) this).getSupportFragmentManager().beginTransaction();
                if ("initial_check".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_first_title);
                    scl_scroll.addView(title, title_lp);
                    addImgMap.put("initial_check", iv_add);
                    arrowImgMap.put("initial_check", iv_left_arrow);
                    // The initial check tab never shows the add button, whatever payStatus is.
                    iv_add.setVisibility(View.GONE);

                    // Unlike the other tabs, this handler flips the arrow first and then derives
                    // isHide from the new tag. A tag of "allUnfold" after the flip means the
                    // section is shown (isHide false), and "allFewer" means hidden. If the tag is
                    // neither value, isHide keeps its default.
                    title.setOnClickListener(v -> {
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "initial_check";
                        //注意这里的逻辑是点击后反转箭头所指向
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            temp.isHide = false;
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            temp.isHide = true;
                        }
                        EventBus.getDefault().post(temp);
                    });
                    iv_add.setOnClickListener(v -> {
                        // Drops repeated taps on the same button within the fast-click window, so
                        // each tap posts at most one AddMoreServiceBean.
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean temp = new AddMoreServiceBean();
                        temp.type = "initial_check";
                        EventBus.getDefault().post(temp);
                    });

                    body.setId(R.id.x3_csl_fragment_first);
                    body.setLayoutParams(body_lp);

                    scl_scroll.addView(body, body_lp);
                    // replace() looks up its container by id, so the body must get its id and be
                    // added to scl_scroll before the commit runs. The tag string is how this
                    // fragment can later be found by tag.
                    ft.replace(R.id.x3_csl_fragment_first, fragment, "initial_check");
                    ft.commit();
                } else if ("detection".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_detection_title);
                    scl_scroll.addView(title, title_lp);
                    // Two entries for one tab: "detection" holds the divider and "detectionvoice"
                    // holds the voice icon.
                    voiceDetectionImgMap.put("detection", v_voice_detection_divider);
                    voiceDetectionImgMap.put("detectionvoice", iv_voice_detection);
                    addImgMap.put("detection", iv_add);
                    arrowImgMap.put("detection", iv_left_arrow);

                    // The other tabs post an event carrying only the type, before the arrow flips,
                    // so the receiver has to work out the show/hide state itself. The arrow tag
                    // here only drives the icon.
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "detection";
                        EventBus.getDefault().post(temp);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean temp = new AddMoreServiceBean();
                        temp.type = "detection";
                        EventBus.getDefault().post(temp);
                    });
                    iv_voice_detection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // Only the detection and construction tabs hide their add button on payStatus.
                    // The quote tab instead receives payStatus through its fragment.
                    if (payStatus) {
                        iv_add.setVisibility(View.GONE);
                    }

                    body.setId(R.id.x3_csl_fragment_detection);
                    body.setLayoutParams(body_lp);

                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_detection, fragment, "detection");
                    ft.commit();
                } else if ("construction".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_work_title);
                    scl_scroll.addView(title, title_lp);
                    addImgMap.put("construction", iv_add);
                    arrowImgMap.put("construction", iv_left_arrow);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "construction";
                        EventBus.getDefault().post(temp);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean temp = new AddMoreServiceBean();
                        temp.type = "construction";
                        EventBus.getDefault().post(temp);
                    });
                    if (payStatus) {
                        //payStatus为true时增加按钮不可见
                        iv_add.setVisibility(View.GONE);
                    }

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_work);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_work, fragment, "construction");
                    ft.commit();
                } else if ("quoted_price".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_quote_title);
                    scl_scroll.addView(title, title_lp);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "quoted_price";
                        EventBus.getDefault().post(temp);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean temp = new AddMoreServiceBean();
                        temp.type = "quoted_price";
                        EventBus.getDefault().post(temp);
                    });
                    addImgMap.put("quoted_price", iv_add);
                    arrowImgMap.put("quoted_price", iv_left_arrow);

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_quote);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_quote, fragment, "quoted_price");
                    ft.commit();
                } else if ("quality_testing".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_qa_title);
                    // The quality testing add button is always hidden and has no click handler.
                    // For that reason it is not put into addImgMap.
                    iv_add.setVisibility(View.GONE);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "quality_testing";
                        EventBus.getDefault().post(temp);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    arrowImgMap.put("quality_testing", iv_left_arrow);
                    scl_scroll.addView(title, title_lp);
                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_qa);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_qa, fragment, "quality_testing");
                    ft.commit();
                } else if ("trial_run".equals(tabsLabelList.get(i).table)) {
                    title.setId(R.id.x3_csl_fragment_test_car_title);
                    scl_scroll.addView(title, title_lp);
                    title.setOnClickListener(v -> {
                        CarTabShowHideBean temp = new CarTabShowHideBean();
                        temp.type = "trial_run";
                        EventBus.getDefault().post(temp);
                        if ("allUnfold".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_left_arrow);
                            iv_left_arrow.setTag("allFewer");
                        } else if ("allFewer".equals(iv_left_arrow.getTag())) {
                            iv_left_arrow.setImageResource(R.mipmap.x3_tab_arrow_down);
                            iv_left_arrow.setTag("allUnfold");
                        }
                    });
                    iv_add.setOnClickListener(v -> {
                        if (X3Utils.isFastClickView(iv_add)) {
                            return;
                        }
                        AddMoreServiceBean temp = new AddMoreServiceBean();
                        temp.type = "trial_run";
                        EventBus.getDefault().post(temp);
                    });
                    addImgMap.put("trial_run", iv_add);
                    arrowImgMap.put("trial_run", iv_left_arrow);

                    body.setLayoutParams(body_lp);
                    body.setId(R.id.x3_csl_fragment_test_car);
                    scl_scroll.addView(body, body_lp);
                    ft.replace(R.id.x3_csl_fragment_test_car, fragment, "trial_run");
                    ft.commit();
                }
            }
            //最后添加单据顺序设置入口
            View view = LayoutInflater.from(this).inflate(R.layout.x3_item_edite_nav, null, false);
            // The order-setting entry is not sticky and is always the last child, after all tab
            // bodies.
            ConsecutiveScrollerLayout.LayoutParams title_lp = new ConsecutiveScrollerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title_lp.setMarginStart(X3ScreenUtils.dip2px(16, this));
            title_lp.setMarginEnd(X3ScreenUtils.dip2px(16, this));
            LinearLayout ll_edite_nav = (LinearLayout) view.findViewById(R.id.ll_edite_nav);
            // Passes the current collapse type on, so the settings screen starts from the same
            // folded or unfolded state.
            ll_edite_nav.setOnClickListener(v -> {
                Intent intent = new Intent(this, X3ServiceTabsSettingActivity.class);
                intent.putExtra("tabCollapseType", tabCollapseType);
                startActivity(intent);
            });
            view.setId(R.id.x3_csl_fragment_order);
            scl_scroll.addView(view, title_lp);
        }
    }

    /**
     * Audio recording, media reading and Bluetooth connect are requested together. Voice detection
     * starts only when every one of them is granted.
     */
    private void checkAndRequestPermissions() {
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT"// 请求蓝牙连接权限
                )
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant is handled like a denial: the user is sent to the
                        // permission settings page with the permissions that were not granted.
                        if (all) {
                            // 权限申请成功，有耳机时直接进行语音识别，否则弹窗提示
                            if (X3HeadsetDetectionUtils.isHeadsetConnected(X3ServiceInfoActivity.this)) {
                                // infoBean must already be loaded by the time the user grants the
                                // permissions, since its carNum is read here.
                                createVoiceDetection(infoBean.carNum);
                            } else {
                                // Without a headset, detection does not start right away. The
                                // dialog lets the user go on with the speaker instead.
                                showHeadsetNotConnectedDialog();
                            }
                        } else {
                            // 用户未授予所有权限
                            XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // 用户拒绝了权限
                        XXPermissions.startPermissionActivity(X3ServiceInfoActivity.this, permissions);
                    }
                });
    }

    private void showHeadsetNotConnectedDialog() {
        X3HeadsetNotConnectedDialogFragment dialog = X3HeadsetNotConnectedDialogFragment.newInstance();
        // Choosing the speaker runs the same detection as the headset path, again with the car
        // number from infoBean.
        dialog.setOnUseSpeakerClickListener(() -> createVoiceDetection(infoBean.carNum));
        dialog.showSafely(((RxAppCompatActivity)X3ServiceInfoActivity.this).getSupportFragmentManager());
    }
}
