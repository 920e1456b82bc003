package com.belvivia.mechanic_base.mvp.view.create;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3FirstAloneOilView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3AloneDragLayout;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

/**
 * Screen built around one activity that acts as the listener for its adapters, bottom dialogs and
 * its own views. Every view registered with setOnClickListener(this) below is handled in this
 * class's onClick, so a view added there also needs handling in onClick.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements FirstAloneSelectAdapter.IOnClickFirstAlone,
        X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener,
        View.OnClickListener {

    /**
     * Looks up every view field and wires the click listeners. The fields stay null until this
     * runs, so no other code may touch them earlier.
     */
    @Override
    protected void initializationViews() {
        // The base setup runs first. The lookups below rely on the content view that the base
        // class provides.
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        et_input = getFindView(R.id.et_input_new);
        ll_start = getFindView(R.id.ll_start);
        iv_voice = getFindView(R.id.iv_voice);
        as_view = getFindView(R.id.as_view);
        iv_clear = getFindView(R.id.iv_clear);
        rlv_rich = getFindView(R.id.rlv_rich);
        rlv_light = getFindView(R.id.rlv_light);
        rv_img = getFindView(R.id.rv_img);
        tv_camera_notice = getFindView(R.id.tv_camera_notice);
        rv_camera = getFindView(R.id.rv_camera);
        ll_ev_oil = getFindView(R.id.ll_ev_oil);
        rl_light = getFindView(R.id.rl_light);
        rl_note = getFindView(R.id.rl_note);
        rl_jew = getFindView(R.id.rl_jew);
        rl_car = getFindView(R.id.rl_car);
        rl_thing = getFindView(R.id.rl_thing);
        tv_light = getFindView(R.id.tv_light);
        tv_rich = getFindView(R.id.tv_rich);
        tv_car_interior = getFindView(R.id.tv_car_interior);
        tv_ai_car_interior = getFindView(R.id.tv_ai_car_interior);
        tv_body = getFindView(R.id.tv_body);
        tv_tool = getFindView(R.id.tv_tool);
        tv_text = getFindView(R.id.tv_text);
        ov_view = getFindView(R.id.ov_view);
        il_left = getFindView(R.id.il_left);
        il_middle = getFindView(R.id.il_middle);
        il_right = getFindView(R.id.il_right);
        rlv_body = getFindView(R.id.rlv_body);
        rv_check = getFindView(R.id.rv_check);
        nv_view = getFindView(R.id.nv_view);
        v_bottom = getFindView(R.id.v_bottom);
        rlv_rich_pic = getFindView(R.id.rlv_rich_pic);
        rv_replace = getFindView(R.id.rv_replace);
        tv_add = getFindView(R.id.tv_add);
        iv_add = getFindView(R.id.iv_add);
        tv_time_fee = getFindView(R.id.tv_time_fee);
        tv_fit_fee = getFindView(R.id.tv_fit_fee);
        tv_total_fee = getFindView(R.id.tv_total_fee);
        ll_total_fee_show = getFindView(R.id.ll_total_fee_show);
        tv_replace_name = getFindView(R.id.tv_replace_name);
        rrl_expire_replace = getFindView(R.id.rrl_expire_replace);
        tv_tyre_title = getFindView(R.id.tv_tyre_title);
        rrl_tyre = getFindView(R.id.rrl_tyre);
        tv_ask = getFindView(R.id.tv_ask);
        rrl_base = getFindView(R.id.rrl_base);
        tv_base_title = getFindView(R.id.tv_base_title);
        rlv_base = getFindView(R.id.rlv_base);
        ll_oil_parent = getFindView(R.id.ll_oil_parent);
        ll_ev_parent = getFindView(R.id.ll_ev_parent);
        ev_view = getFindView(R.id.ev_view);
        tv_fault_loc_label = getFindView(R.id.tv_fault_loc_label);
        tv_fault_loc = getFindView(R.id.tv_fault_loc);
        tv_fault_time_label = getFindView(R.id.tv_fault_time_label);
        tv_fault_time = getFindView(R.id.tv_fault_time);
        tv_fault_status_label = getFindView(R.id.tv_fault_status_label);
        tv_fault_status = getFindView(R.id.tv_fault_status);
        tv_fault_road_label = getFindView(R.id.tv_fault_road_label);
        tv_fault_road = getFindView(R.id.tv_fault_road);
        tv_fault_speed_label = getFindView(R.id.tv_fault_speed_label);
        tv_fault_speed = getFindView(R.id.tv_fault_speed);
        tv_repeat_ok = getFindView(R.id.tv_repeat_ok);
        tv_repeat_no = getFindView(R.id.tv_repeat_no);
        tv_test_ok = getFindView(R.id.tv_test_ok);
        tv_test_no = getFindView(R.id.tv_test_no);
        iv_lf = getFindView(R.id.iv_lf);
        tv_lf_name = getFindView(R.id.tv_lf_name);
        tv_lf_size = getFindView(R.id.tv_lf_size);
        tv_lf_age = getFindView(R.id.tv_lf_age);
        iv_rf = getFindView(R.id.iv_rf);
        tv_rf_name = getFindView(R.id.tv_rf_name);
        tv_rf_size = getFindView(R.id.tv_rf_size);
        tv_rf_age = getFindView(R.id.tv_rf_age);
        iv_rb = getFindView(R.id.iv_rb);
        tv_rb_name = getFindView(R.id.tv_rb_name);
        tv_rb_size = getFindView(R.id.tv_rb_size);
        tv_rb_age = getFindView(R.id.tv_rb_age);
        iv_lb = getFindView(R.id.iv_lb);
        tv_lb_name = getFindView(R.id.tv_lb_name);
        tv_lb_size = getFindView(R.id.tv_lb_size);
        tv_lb_age = getFindView(R.id.tv_lb_age);
        tfl_remark = getFindView(R.id.tfl_remark);
        rll_fault_description = getFindView(R.id.rll_fault_description);
        rll_fault_description_root = getFindView(R.id.rll_fault_description_root);
        tv_fault_description_ask = getFindView(R.id.tv_fault_description_ask);
        ed_remark = getFindView(R.id.ed_remark);
        rll_ask = getFindView(R.id.rll_ask);
        ll_add_remark = getFindView(R.id.ll_add_remark);
        ll_first_alone_content = getFindView(R.id.ll_first_alone_content);
        tv_oil_percent = getFindView(R.id.tv_oil_percent);
        tv_ev_percent = getFindView(R.id.tv_ev_percent);
        v_divider_top_ev = getFindView(R.id.v_divider_top_ev);
        rl_fault_loc_parent = getFindView(R.id.rl_fault_loc_parent);
        rl_fault_time_parent = getFindView(R.id.rl_fault_time_parent);
        rl_fault_status_parent = getFindView(R.id.rl_fault_status_parent);
        rl_fault_road_parent = getFindView(R.id.rl_fault_road_parent);
        rl_fault_speed_parent = getFindView(R.id.rl_fault_speed_parent);
        dl_out = getFindView(R.id.dl_out);
        rlv_tool_pic = getFindView(R.id.rlv_tool_pic);
        rlv_tool = getFindView(R.id.rlv_tool);
        rtv_out_name_tips = getFindView(R.id.rtv_out_name_tips);
        rl_root = getFindView(R.id.rl_root);
        rv_end = getFindView(R.id.rv_end);
        iv_back = getFindView(R.id.iv_back);
        tv_end = getFindView(R.id.tv_end);
        ll_lf = getFindView(R.id.ll_lf);
        ll_lb = getFindView(R.id.ll_lb);
        ll_rf = getFindView(R.id.ll_rf);
        ll_rb = getFindView(R.id.ll_rb);
        iv_out_detail = getFindView(R.id.iv_out_detail);
        ll_add_more = getFindView(R.id.ll_add_more);
        ll_damage_start_camera = getFindView(R.id.ll_damage_start_camera);
        tv_damage_click_camera = getFindView(R.id.tv_damage_click_camera);
        iv_damage_ai_icon = getFindView(R.id.iv_damage_ai_icon);
        iv_damage_identifying = getFindView(R.id.iv_damage_identifying);
        iv_circle_damage_identifying = getFindView(R.id.iv_circle_damage_identifying);
        siv_damage_video_cover = getFindView(R.id.siv_damage_video_cover);
        iv_damage_play = getFindView(R.id.iv_damage_play);
        tv_damage_video_duration = getFindView(R.id.tv_damage_video_duration);
        iv_damage_video_del = getFindView(R.id.iv_damage_video_del);
        iv_damage_upload_video_progress = getFindView(R.id.iv_damage_upload_video_progress);
        rl_damage_video_root = getFindView(R.id.rl_damage_video_root);
        iv_damage_video_del = getFindView(R.id.iv_damage_video_del);
        pb_damage_upload_video = getFindView(R.id.pb_damage_upload_video);
        pb_fault_light = getFindView(R.id.pb_fault_light);
        v_middle = getFindView(R.id.v_middle);
        ll_damage_ai = getFindView(R.id.ll_damage_ai);

        ll_tyre_start_camera = getFindView(R.id.ll_tyre_start_camera);
        tv_tyre_click_camera = getFindView(R.id.tv_tyre_click_camera);
        rlv_tyre_pic = getFindView(R.id.rlv_tyre_pic);
        rl_tyre_ai_status = getFindView(R.id.rl_tyre_ai_status);
        tv_tyre_ai_result = getFindView(R.id.tv_tyre_ai_result);
        tv_tyre_retry = getFindView(R.id.tv_tyre_retry);
        ll_tyre_ai_root = getFindView(R.id.ll_tyre_ai_root);

        rlv_car_interior_pic = getFindView(R.id.rlv_car_interior_pic);
        rlv_car_interior = getFindView(R.id.rlv_car_interior);
        rl_car_interior_ai_status = getFindView(R.id.rl_car_interior_ai_status);
        tv_car_interior_retry = getFindView(R.id.tv_car_interior_retry);
        v_car_interior = getFindView(R.id.v_car_interior);
        ll_ai_start_car_interior = getFindView(R.id.ll_ai_start_car_interior);
        tv_car_interior_result = getFindView(R.id.tv_car_interior_result);
        rl_add_car_interior = getFindView(R.id.rl_add_car_interior);
        tv_car_interior_des = getFindView(R.id.tv_car_interior_des);

        // The visibility comes from the AI rate helper under this key, with View.GONE passed as
        // the fallback argument. The result goes straight into setVisibility, so it must be one of
        // VISIBLE, INVISIBLE or GONE.
        int car_interior_visible = AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_CarAppearance", View.GONE);

        // Visibility is decided once here during setup. Nothing in this method changes it again.
        ll_damage_ai.setVisibility(car_interior_visible);

        // Listeners are attached only after every lookup above, because each of these calls
        // dereferences its field. Moving one above its lookup would throw a NullPointerException.
        iv_damage_video_del.setOnClickListener(this);
        rl_damage_video_root.setOnClickListener(this);
        ll_damage_start_camera.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        rv_img.setOnClickListener(this);
        rv_end.setOnClickListener(this);
        rv_camera.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        ll_lf.setOnClickListener(this);
        ll_lb.setOnClickListener(this);
        ll_rf.setOnClickListener(this);
        ll_rb.setOnClickListener(this);
        iv_out_detail.setOnClickListener(this);
        ll_add_more.setOnClickListener(this);
        rl_fault_loc_parent.setOnClickListener(this);
        rl_fault_time_parent.setOnClickListener(this);
        rl_fault_status_parent.setOnClickListener(this);
        rl_fault_road_parent.setOnClickListener(this);
        rl_fault_speed_parent.setOnClickListener(this);
        tv_repeat_ok.setOnClickListener(this);
        tv_repeat_no.setOnClickListener(this);
        tv_test_ok.setOnClickListener(this);
        tv_test_no.setOnClickListener(this);

        ll_tyre_start_camera.setOnClickListener(this);

        ll_ai_start_car_interior.setOnClickListener(this);
        rl_add_car_interior.setOnClickListener(this);

        // For Russian, the damage-type items are rearranged into two columns that meet at
        // v_middle. The left column is normal, sunken, crack and dirty, stacked with a 6 dp start
        // margin. The right column is scratch, hole and wrinkle, each placed END_OF v_middle.
        // Other locales keep the XML layout unchanged.
        if (LanguageUtiles.isRU()) {
            // This is only used as an anchor for the BELOW rules, so a local lookup is enough.
            View ll_normal= findViewById(R.id.ll_normal);
            View ll_scratch_bak = findViewById(R.id.ll_scratch_bak);
            // The cast requires ll_scratch_bak to be a direct child of a RelativeLayout. Otherwise
            // this throws a ClassCastException. The existing params are kept, so rules and margins
            // from the XML survive and END_OF is only added to them.
            RelativeLayout.LayoutParams scratchBakLp = (RelativeLayout.LayoutParams) ll_scratch_bak.getLayoutParams();
            // END_OF only takes effect if v_middle is a sibling in the same RelativeLayout and has
            // an id.
            scratchBakLp.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_scratch_bak.setLayoutParams(scratchBakLp);

            // Each "_bak" view gets the same rules as its counterpart, so the two stay stacked in
            // the same spot. Change both of a pair together.
            View ll_scratch = findViewById(R.id.ll_scratch);
            RelativeLayout.LayoutParams scratchLp = (RelativeLayout.LayoutParams) ll_scratch.getLayoutParams();
            scratchLp.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_scratch.setLayoutParams(scratchLp);

            View ll_sunken_bak = findViewById(R.id.ll_sunken_bak);
            // Unlike scratch, fresh params are built here. Any rules or margins from the XML for
            // this view are dropped, and only WRAP_CONTENT, BELOW and the start margin remain.
            RelativeLayout.LayoutParams ll_sunken_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_sunken_bakLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            // The margin is 6 dp converted with the application context. The sunken, crack and
            // dirty pairs all use this same margin, so they line up in the left column.
            ll_sunken_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_sunken_bak.setLayoutParams(ll_sunken_bakLP);

            View ll_sunken = findViewById(R.id.ll_sunken);
            RelativeLayout.LayoutParams ll_sunken_LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_sunken_LP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_sunken_LP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_sunken.setLayoutParams(ll_sunken_LP);

            // Hole has no start margin, unlike the left-column items. It is positioned only by
            // END_OF v_middle and BELOW ll_normal, which puts it in the right column level with
            // sunken.
            View ll_hole = findViewById(R.id.ll_hole);
            RelativeLayout.LayoutParams ll_holeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_holeLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_holeLP.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_hole.setLayoutParams(ll_holeLP);

            View ll_hole_bak = findViewById(R.id.ll_hole_bak);
            RelativeLayout.LayoutParams ll_hole_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_hole_bakLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_hole_bakLP.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_hole_bak.setLayoutParams(ll_hole_bakLP);

            View ll_crack_bak = findViewById(R.id.ll_crack_bak);
            RelativeLayout.LayoutParams ll_crack_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // RelativeLayout resolves these id rules at layout time. The order of these blocks
            // does not matter, but ll_sunken must keep its id and stay a sibling.
            ll_crack_bakLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_crack_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_crack_bak.setLayoutParams(ll_crack_bakLP);

            View ll_crack = findViewById(R.id.ll_crack);
            RelativeLayout.LayoutParams ll_crackLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_crackLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_crackLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_crack.setLayoutParams(ll_crackLP);

            View ll_wrinkle_bak = findViewById(R.id.ll_wrinkle_bak);
            RelativeLayout.LayoutParams ll_wrinkle_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right column's third row sits next to crack, because both are placed BELOW
            // ll_sunken.
            ll_wrinkle_bakLP.addRule(RelativeLayout.END_OF,v_middle.getId());
            ll_wrinkle_bakLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_wrinkle_bak.setLayoutParams(ll_wrinkle_bakLP);

            View ll_wrinkle = findViewById(R.id.ll_wrinkle);
            RelativeLayout.LayoutParams ll_wrinkleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_wrinkleLP.addRule(RelativeLayout.END_OF,v_middle.getId());
            ll_wrinkleLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_wrinkle.setLayoutParams(ll_wrinkleLP);

            // Dirty is the last left-column row and is anchored below crack. Removing crack from
            // the layout would break this rule.
            View ll_dirty_bak = findViewById(R.id.ll_dirty_bak);
            RelativeLayout.LayoutParams ll_dirty_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_dirty_bakLP.addRule(RelativeLayout.BELOW,ll_crack.getId());
            ll_dirty_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_dirty_bak.setLayoutParams(ll_dirty_bakLP);

            View ll_dirty = findViewById(R.id.ll_dirty);
            RelativeLayout.LayoutParams ll_dirtyLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_dirtyLP.addRule(RelativeLayout.BELOW,ll_crack.getId());
            ll_dirtyLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_dirty.setLayoutParams(ll_dirtyLP);

            // Only in this branch, v_out's existing params get a 160 dp top margin, replacing the
            // XML value. This uses dipToPx, not the dip2px helper used above.
            View v_out = findViewById(R.id.v_out);
            RelativeLayout.LayoutParams v_outLP = (RelativeLayout.LayoutParams) v_out.getLayoutParams();
            v_outLP.topMargin=X3ScreenUtils.dipToPx(160,X3MyApp.getInstance().getApp());
            v_out.setLayoutParams(v_outLP);
        }

    }

    /**
     * All view fields below are assigned only in initializationViews. They are null before that
     * and are never reassigned in the code shown.
     */
    RelativeLayout rl_header;
    TextView tv_title;

    EditText et_input;
    LinearLayout ll_start;
    ImageView iv_voice;
    X3AloneSoundView as_view;
    ImageView iv_clear;
    RecyclerView rlv_rich;
    RecyclerView rlv_light;
    RoundImageView rv_img;
    TextView tv_camera_notice;
    RoundTextView rv_camera;
    LinearLayout ll_ev_oil;
    RoundRelativeLayout rl_light;
    RoundRelativeLayout rl_note;
    RoundRelativeLayout rl_jew;
    RoundRelativeLayout rl_car;
    RoundLinearLayout rl_thing;
    TextView tv_light;
    TextView tv_rich;
    TextView tv_car_interior;
    TextView tv_ai_car_interior;
    TextView tv_body;
    TextView tv_tool;
    TextView tv_text;
    /**
     * ov_view and ev_view share the same widget type. ll_oil_parent and ll_ev_parent decide which
     * one the user sees.
     */
    X3FirstAloneOilView ov_view;
    RelativeLayout il_left;
    RelativeLayout il_middle;
    RelativeLayout il_right;
    RecyclerView rlv_body;
    X3MemberButtonView rv_check;
    NestedScrollView nv_view;
    View v_bottom;
    RecyclerView rlv_rich_pic;
    RecyclerView rv_replace;
    TextView tv_add;
    ImageView iv_add;
    TextView tv_time_fee;
    TextView tv_fit_fee;
    TextView tv_total_fee;
    LinearLayout ll_total_fee_show;
    TextView tv_replace_name;
    RoundRelativeLayout rrl_expire_replace;
    TextView tv_tyre_title;
    RoundRelativeLayout rrl_tyre;
    TextView tv_ask;
    RoundRelativeLayout rrl_base;
    TextView tv_base_title;
    RecyclerView rlv_base;
    LinearLayout ll_oil_parent;
    LinearLayout ll_ev_parent;
    X3FirstAloneOilView ev_view;
    TextView tv_fault_loc_label;
    TextView tv_fault_loc;
    TextView tv_fault_time_label;
    TextView tv_fault_time;
    TextView tv_fault_status_label;
    TextView tv_fault_status;
    TextView tv_fault_road_label;
    TextView tv_fault_road;
    TextView tv_fault_speed_label;
    TextView tv_fault_speed;
    TextView tv_repeat_ok;
    TextView tv_repeat_no;
    TextView tv_test_ok;
    TextView tv_test_no;
    /**
     * The four tyre positions, lf, rf, rb and lb, each have an icon plus name, size and age text.
     * Their ll_ containers are the click targets.
     */
    ImageView iv_lf;
    TextView tv_lf_name;
    TextView tv_lf_size;
    TextView tv_lf_age;
    ImageView iv_rf;
    TextView tv_rf_name;
    TextView tv_rf_size;
    TextView tv_rf_age;
    ImageView iv_rb;
    TextView tv_rb_name;
    TextView tv_rb_size;
    TextView tv_rb_age;
    ImageView iv_lb;
    TextView tv_lb_name;
    TextView tv_lb_size;
    TextView tv_lb_age;

    X3TagFlowLayout tfl_remark;
    LinearLayout rll_fault_description;
    RoundLinearLayout rll_fault_description_root;
    TextView tv_fault_description_ask;
    EditText ed_remark;
    RoundLinearLayout rll_ask;
    LinearLayout ll_add_remark;
    LinearLayout ll_first_alone_content;
    TextView tv_oil_percent;
    TextView tv_ev_percent;
    View v_divider_top_ev;
    /**
     * These fault rows are typed as plain View because they are only used as click targets.
     */
    View rl_fault_loc_parent;
    View rl_fault_time_parent;
    View rl_fault_status_parent;
    View rl_fault_road_parent;
    View rl_fault_speed_parent;
    X3AloneDragLayout dl_out;
    RecyclerView rlv_tool_pic;
    RecyclerView rlv_tool;
    RoundTextView rtv_out_name_tips;

    FrameLayout rl_root;
    RoundButton rv_end;
    ImageView iv_back;
    TextView tv_end;
    LinearLayout ll_lf;
    LinearLayout ll_lb;
    LinearLayout ll_rf;
    LinearLayout ll_rb;
    LinearLayout ll_add_more;
    ImageView iv_out_detail;

    /**
     * Both the start-camera entry and the video block for this section are set up in
     * initializationViews. ll_damage_ai wraps the AI part, and its visibility follows the rate
     * helper.
     */
    View ll_damage_start_camera;  //外观
    TextView tv_damage_click_camera;
    ImageView iv_damage_ai_icon;
    ImageView iv_damage_identifying;
    ImageView iv_circle_damage_identifying;

    RelativeLayout rl_damage_video_root;
    ShapeableImageView siv_damage_video_cover;
    ImageView iv_damage_play;
    TextView tv_damage_video_duration;
    /**
     * This field is looked up twice in initializationViews with the same id. Both lookups assign
     * the same view.
     */
    ImageView iv_damage_video_del;
    ImageView iv_damage_upload_video_progress;

    ProgressBar pb_damage_upload_video;

    ProgressBar pb_fault_light;

    View v_middle;

    LinearLayout ll_damage_ai;

    //功能性检查  --  轮胎痕迹
    TextView tv_tyre_click_camera; //自拍提示
    LinearLayout ll_tyre_start_camera; //自拍入口
    RecyclerView rlv_tyre_pic;  //拍的照片列表
    RelativeLayout rl_tyre_ai_status; //ai状态
    TextView tv_tyre_ai_result; //ai分析状态
    TextView tv_tyre_retry;  //重拍
    /**
     * This is the root of the tyre AI area and has no listener of its own. Clicks in this section
     * go through ll_tyre_start_camera.
     */
    LinearLayout ll_tyre_ai_root;

    //功能性检查  --  车辆内饰
    RecyclerView rlv_car_interior_pic;
}
