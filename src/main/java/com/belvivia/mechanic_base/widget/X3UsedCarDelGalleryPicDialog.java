/*
 * A reusable confirm dialog that holds a caller-supplied item of type T and a type string and
 * shows a tip and an optional title. On confirm it hands both values back to a
 * ConfirmItemClickListener and then dismisses; cancel only dismisses. The window is centered at
 * 80% of the screen width.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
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
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * des:二级确认弹窗，通用
 */

public class X3UsedCarDelGalleryPicDialog<T> extends Dialog {
  private Point mScreenPoint = new Point();
  private Activity mRootActivity = null;
  private TextView tv_tip, tv_title;
  private Button btn_cancel, btn_affirm;

  private T usedCarBean;
  private String tips, title, type;

  /**
   * The values are only stored here and are put into views by initView once onCreate runs.
   */
  public X3UsedCarDelGalleryPicDialog(Activity arg, T usedCarBean, String title, String tips, String type) {
    super(arg, R.style.pointDialog);
    this.mRootActivity = arg;
    this.usedCarBean = usedCarBean;

    this.tips = tips;
    this.title = title;
    this.type = type;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(R.layout.x3_used_car_del_gallery_item_dialog);
    initDialogWindow();
    initView();
  }

  void initView() {
    btn_affirm = findViewById(R.id.btn_affirm);
    btn_cancel = findViewById(R.id.btn_cancel);
    tv_tip = findViewById(R.id.tv_tip);
    tv_title = findViewById(R.id.tv_title);

    tv_tip.setText(tips + "");
    // An empty title hides the title view, though its text is still set.
    if (X3StringUtils.isEmpty(title)) {
      tv_title.setVisibility(View.GONE);
    }
    tv_title.setText(title + "");

    btn_affirm.setOnClickListener(view -> {
      // setConfirmItemClick must be called before the user confirms, since listener is invoked
      // without a null check.
      listener.onConfirmItemClick(usedCarBean, type);
      dismiss();
    });
    btn_cancel.setOnClickListener(view -> dismiss());
  }


  ConfirmItemClickListener listener;

  public interface ConfirmItemClickListener<T> {
    void onConfirmItemClick(T usedCarBean, String type);
  }

  public void setConfirmItemClick(ConfirmItemClickListener listener) {
    this.listener = listener;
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
    // At 80% width, a 1080 px screen gives 864 px.
    p.width = (int) (mScreenPoint.x * 0.8);

    dialogWindow.setAttributes(p);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

}
