/*
 * A dialog for marking a used-car item either SALED with a transaction price or OTHER, which
 * returns the choice through ConfirmItemClickListener. The two option rows toggle isSaleOut, and
 * initStatus keeps the icons, the price row visibility and subStatus in step. On confirm, the sold
 * option needs a non-empty price, which is parsed into transactionPrice, while OTHER sends null.
 * onCreate gets the input method service before initView, whose last step schedules focusing the
 * price field and opening the keyboard.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.kproduce.roundcorners.RoundRelativeLayout;

/**
 * des:二级确认弹窗，通用
 */

public class X3UsedCarMarkDialog<T> extends Dialog {
  private Point mScreenPoint = new Point();
  private Activity mRootActivity = null;
  private TextView tv_tip, tv_title, tv_price;
  private Button btn_cancel, btn_affirm;
  private LinearLayout ll_sale_out, ll_other_out;
  private ImageView iv_sale_out, iv_other_out;
  private EditText edt_price;
  private RoundRelativeLayout rrl_price;

  private T usedCarBean;
  /**
   * Starts as "SALED" to match isSaleOut = true; initStatus is not called at startup, so the
   * initial icons come from the layout.
   */
  private String tips, title, subStatus = "SALED";
  /**
   * Boxed so that the OTHER choice can pass null to the listener.
   */
  private Double transactionPrice;
  private InputMethodManager imm;

  private boolean isSaleOut = true;

  public X3UsedCarMarkDialog(Activity arg, T usedCarBean, String title, String tips, double transactionPrice) {
    super(arg, R.style.pointDialog);
    this.mRootActivity = arg;
    this.usedCarBean = usedCarBean;
    this.transactionPrice = transactionPrice;

    this.tips = tips;
    this.title = title;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(R.layout.x3_alone_mark_out_dialog);
    imm = (InputMethodManager) mRootActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    initDialogWindow();
    initView();
  }

  void initView() {
    btn_affirm = findViewById(R.id.btn_affirm);
    btn_cancel = findViewById(R.id.btn_cancel);
    tv_tip = findViewById(R.id.tv_tip);
    tv_title = findViewById(R.id.tv_title);

    ll_sale_out = findViewById(R.id.ll_sale_out);
    ll_other_out = findViewById(R.id.ll_other_out);

    iv_sale_out = findViewById(R.id.iv_sale_out);
    iv_other_out = findViewById(R.id.iv_other_out);

    tv_price = findViewById(R.id.tv_price);
    rrl_price = findViewById(R.id.rrl_price);
    edt_price = findViewById(R.id.edt_price);
    ll_sale_out.setOnClickListener(view -> {

      isSaleOut = true;
      initStatus(isSaleOut);
    });
    ll_other_out.setOnClickListener(view -> {

      isSaleOut = false;
      initStatus(isSaleOut);
    });

    tv_tip.setText(tips + "");

    tv_title.setText(title + "");

    btn_affirm.setOnClickListener(view -> {
      // When sold is chosen and the price field is empty, the click is ignored and the dialog
      // stays open.
      if (isSaleOut && X3StringUtils.isEmpty(edt_price.getText().toString())) {
        return;
      }
      if (!X3StringUtils.isEmpty(edt_price.getText().toString()) && isSaleOut) {
        transactionPrice = Double.parseDouble(edt_price.getText().toString());
      }
      if (!isSaleOut) {
        // OTHER never sends a price, even if the field holds text.
        transactionPrice = null;
      }
      // The listener must be set through setMarkConfirmItemClick before confirm, as it is called
      // without a null check.
      listener.onMarkConfirmItemClick(usedCarBean, subStatus, transactionPrice);
      dismiss();
    });
    btn_cancel.setOnClickListener(view -> dismiss());

    // The currency symbol comes from the SpHelper key "MoneyCode", or "£" when unset, and is
    // inserted into used_car_price before labelColor colours the label.
    String unit = (String) SpHelper.getData("MoneyCode", "£");
    tv_price.setText(String.format(getContext().getString(R.string.used_car_price), unit));
    labelColor(tv_price);

    // Prefills the constructor's price, e.g. 12500.0 shows "12500.0", with the cursor after its 7
    // characters.
    edt_price.setText("" + transactionPrice);
    edt_price.setSelection(("" + transactionPrice).length());

    // Input is limited through InputFilterMinMaxHelper with the bounds 0.0 and 99999999.
    edt_price.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 99999999d)});

    imm();
  }

  private void imm() {
    // Runs 200 ms later on mHandler, then focuses the price field and asks for the soft keyboard.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        edt_price.requestFocus();
        imm.showSoftInput(edt_price, 0);
      }
    }, 200);
  }

  /**
   * Created with the object, so it posts to the looper of the thread that constructs the dialog.
   */
  private Handler mHandler = new Handler();

  ConfirmItemClickListener listener;

  public interface ConfirmItemClickListener<T> {
    void onMarkConfirmItemClick(T usedCarBean, String subStatus, Double transactionPrice);
  }

  public void setMarkConfirmItemClick(ConfirmItemClickListener listener) {
    this.listener = listener;
  }


  private void initStatus(boolean isSaleOut) {
    // Exactly one of the two icons shows as selected.
    iv_sale_out.setImageResource(isSaleOut ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
    iv_other_out.setImageResource(!isSaleOut ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
    if (isSaleOut) {
      tv_price.setVisibility(View.VISIBLE);
      rrl_price.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the price rows' space, so the layout does not shift when switching
      // options.
      tv_price.setVisibility(View.INVISIBLE);
      rrl_price.setVisibility(View.INVISIBLE);
    }
    subStatus = isSaleOut ? "SALED" : "OTHER";
  }


  private void initDialogWindow() {
    Window dialogWindow = getWindow();
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager m = mRootActivity.getWindowManager();

    Display d = m.getDefaultDisplay();
    try {
      d.getSize(mScreenPoint);
    } catch (NoSuchMethodError ignore) {
      mScreenPoint.x = d.getWidth();
      mScreenPoint.y = d.getHeight();
    }
    WindowManager.LayoutParams p = dialogWindow.getAttributes();
    p.width = (int) (mScreenPoint.x * 0.8);

    dialogWindow.setAttributes(p);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  private void labelColor(TextView tv) {
    // 0x00 means no colour was given and becomes grey #707380 in the three-argument overload.
    labelColor(tv, 0x00);
  }

  private void labelColor(TextView tv, int color) {
    labelColor(tv, color, false);
  }

  /**
   * Colours every character of the trimmed text (or hint) except the last one with color. The text
   * must have at least one character, since the spans use length - 1; e.g. 7 characters give spans
   * 0–6 and 6–7.
   */
  private void labelColor(TextView tv, int color, boolean isHint) {

    if (color == 0x00) {
      color = Color.parseColor("#707380");
    }

    String text;
    if (isHint) {
      text = tv.getHint().toString().trim();
    } else {
      text = tv.getText().toString().trim();
    }
    SpannableString contentSpan = new SpannableString(text);
    // the last character is highlighted in red
    contentSpan.setSpan(new ForegroundColorSpan(color), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    tv.setText(contentSpan);
  }
}
