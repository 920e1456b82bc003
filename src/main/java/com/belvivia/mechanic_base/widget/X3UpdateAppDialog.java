/*
 * Shows an app-update prompt whose text comes from a ChangeVersion and whose dismissibility
 * depends on an update type string, then either opens the store listing or downloads and installs
 * an APK. showDownType decides whether and how to show the dialog and calls the overridden show(),
 * which fills in the description. The first show() also runs onCreate, which binds the views that
 * the later visibility calls rely on. On confirm, a missing local APK starts a PRDownloader
 * download that swaps the button for a progress bar, and an existing one is checked against the
 * installed app's signatures before an install intent is launched.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.verison.ChangeVersion;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3VersionUtils;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class X3UpdateAppDialog extends Dialog implements View.OnClickListener {
  private Point mScreenPoint = new Point();
  /**
   * Bound in initView, so these stay null until the dialog is first shown.
   */
  private TextView tv_title, tv_content, tv_affirm, tv_prograss;
  private ProgressBar pb_update;
  private ImageView iv_dismiss;
  private Activity mRootActivity;
  /**
   * The current app's versionName, read once in the constructor; it stays null if the package
   * lookup fails.
   */
  private String versionName;
  private int whichCountry;
  private ChangeVersion changeVersion;

  public X3UpdateAppDialog(Activity arg) {
    super(arg, R.style.pointDialog);
    this.mRootActivity = arg;
    PackageInfo packageInfo = null;
    try {
      packageInfo = mRootActivity
          .getPackageManager()
          .getPackageInfo(mRootActivity
              .getPackageName(), 0);
      versionName = packageInfo.versionName;

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(R.layout.x3_update_app_dialog);
    initView();

  }

  private void initView() {
    iv_dismiss = getView(R.id.iv_dismiss);
    tv_prograss = getView(R.id.tv_prograss);
    tv_title = getView(R.id.tv_title);
    tv_content = getView(R.id.tv_content);
    tv_affirm = getView(R.id.tv_affirm);
    pb_update = getView(R.id.pb_update);

    iv_dismiss.setOnClickListener(this);
    tv_affirm.setOnClickListener(this);
  }

  /**
   * Generic findViewById wrapper; because the cast is unchecked, a wrong T fails with
   * ClassCastException at the caller's assignment, not here.
   */
  public <T extends View> T getView(int viewId) {
    View view = null;
    view = findViewById(viewId);
    return (T) view;
  }

  public void showDownType(String updateType, ChangeVersion changeVersion) {
    this.changeVersion = changeVersion;

    //不强制更新状态，可以消失
    setCancelable(true);
    // Cancelable is reset on every call so that an earlier FORCED_UPDATE call does not leave the
    // dialog locked; branches that skip show() leave the views untouched.
    setCanceledOnTouchOutside(true);
    switch (updateType) {
      case "FORCED_UPDATE"://强制更新
        // show() comes before the visibility calls because the first show() runs onCreate, which
        // binds iv_dismiss and the other views used below.
        show();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        iv_dismiss.setVisibility(View.GONE);
        pb_update.setVisibility(View.GONE);
        tv_prograss.setVisibility(View.GONE);
        tv_affirm.setVisibility(View.VISIBLE);
        break;
      case "STRONG_UPDATE"://建议更新
        // Stores true under a key suffixed with the current version name, whether or not the
        // dialog ends up shown.
        SpHelper.saveData("STRONG_REMINDER_RED" + versionName, true);
        String remind_time = (String) SpHelper.getData("STRONG_REMINDER_TIME", "");

        // With no stored time the dialog shows now and records the current
        // X3DateUtils.getCurrentYearAndDay() value.
        if (X3StringUtils.isEmpty(remind_time)) {//说明没赋值
          show();
          SpHelper.saveData("STRONG_REMINDER_TIME", X3DateUtils.getCurrentYearAndDay());
          //不强制更新状态，可以消失
          iv_dismiss.setVisibility(View.VISIBLE);
          pb_update.setVisibility(View.GONE);
          tv_prograss.setVisibility(View.GONE);
          tv_affirm.setVisibility(View.VISIBLE);
        } else {//上次开启弹窗的时间，保存的时间
          // With a stored time, the dialog shows again only when X3DateUtils.checkDayOrYear
          // accepts it, and the stored time is then replaced.
          if (X3DateUtils.checkDayOrYear(remind_time)) {
            show();
            //利用Sp保存最后一次显示弹窗的时间
            SpHelper.saveData("STRONG_REMINDER_TIME", X3DateUtils.getCurrentYearAndDay());
            //不强制更新状态，可以消失
            iv_dismiss.setVisibility(View.VISIBLE);
            pb_update.setVisibility(View.GONE);
            tv_prograss.setVisibility(View.GONE);
            tv_affirm.setVisibility(View.VISIBLE);
          }
        }
        break;
      default://普通弹窗，相同的版本号不重复显示
        String weakApp = (String) SpHelper.getData("WEAK_REMINDER_APP", "");
        // The first weak reminder shows and remembers the current version name, so that version
        // does not prompt again.
        if (X3StringUtils.isEmpty(weakApp)) {
          show();

          SpHelper.saveData("WEAK_REMINDER_APP", versionName);//弱提醒保存版本号，相同的版本号不弹窗
          //不强制更新状态，可以消失
          iv_dismiss.setVisibility(View.VISIBLE);
          pb_update.setVisibility(View.GONE);
          tv_prograss.setVisibility(View.GONE);
          tv_affirm.setVisibility(View.VISIBLE);
        } else {
          // The dialog shows again only when compareVersions(stored, current) returns exactly 1;
          // any other result keeps it hidden. After showing, the current name is stored.
          int isHighVersion = X3VersionUtils.compareVersions(weakApp, versionName);
          if (isHighVersion == 1) {
            show();
            //不强制更新状态，可以消失
            iv_dismiss.setVisibility(View.VISIBLE);
            pb_update.setVisibility(View.GONE);
            tv_prograss.setVisibility(View.GONE);
            tv_affirm.setVisibility(View.VISIBLE);

            SpHelper.saveData("WEAK_REMINDER_APP", versionName);
          }
        }
        break;
    }
  }


  /**
   * Centers the window at 76% of the screen width, e.g. 1080 px gives (int) 820.8 = 820 px; where
   * Display.getSize is missing, the getWidth/getHeight fallback fills the point.
   */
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
    p.width = (int) (mScreenPoint.x * 0.76);

    dialogWindow.setAttributes(p);
  }


  /**
   * Opens the system screen that allows installs from unknown sources, started in a new task.
   */
  @RequiresApi(api = Build.VERSION_CODES.O)
  private void startInstallPermissionSettingActivity() {
    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mRootActivity.startActivity(intent);
  }

  @Override
  public void show() {
    // super.show() runs first so that on the first call onCreate has bound tv_content before its
    // text is set.
    super.show();
    // Any code other than 0 or 1 falls back to the generic description field.
    whichCountry = X3Constent.isWhichCountry();//中国：0 德国：1
    if (changeVersion == null) return;
    if (0 == whichCountry) {
      tv_content.setText(changeVersion.descriptionInChina + "");
    } else if (1 == whichCountry) {
      tv_content.setText(changeVersion.descriptionInGermany + "");
    } else {
      tv_content.setText(changeVersion.description + "");
    }
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.iv_dismiss) {
      dismiss();
    } else if (i == R.id.tv_affirm) {
      // UK package builds send the user to the store listing instead of downloading.
      if (X3Utils.isUKPackage()) {
        String pkgName = mRootActivity.getPackageName();
        openApplicationMarket(pkgName);
      } else {
        File file;
        // The file name is appVersion plus an optional suffix inside the app storage folder, e.g.
        // "2.1.0" and "beta" give MECHANIC_2.1.0_beta.apk, and without a suffix
        // MECHANIC_2.1.0.apk.
        if (X3StringUtils.isEmpty(changeVersion.versionSuffix)) {
          file = new File(X3FileUtils.getStoragePath(mRootActivity, X3FileUtils.APP_STORAGE_PATH) +
              "MECHANIC_" + changeVersion.appVersion + ".apk");
        } else {
          file = new File(X3FileUtils.getStoragePath(mRootActivity, X3FileUtils.APP_STORAGE_PATH) +
              "MECHANIC_" + changeVersion.appVersion + "_" + changeVersion.versionSuffix + ".apk");
        }

        // Stops if the canonical parent is not exactly the storage folder, e.g. a version string
        // containing "../" that resolves elsewhere.
        if (!isInStorageFolder(file)) {
          return;
        }

        // A missing file starts the download; when it ends the confirm button returns, and the
        // next click reaches the install branch.
        if (!file.exists()) {
          downApp(file);
        } else {
          // A file signed differently from the installed app is deleted and not installed, so the
          // next click downloads it again.
          if (!hasSameSignature(file)) {
            file.delete();
            return;
          }
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          //判读版本是否在7.0以上
          if (Build.VERSION.SDK_INT > 23) {
            //7.0以上
            Uri uri = FileProvider.getUriForFile(mRootActivity, mRootActivity.getPackageName() + ".fileprovider", file);

            // From API 24 (SDK_INT > 23) the APK is passed as a content URI from the packageName +
            // ".fileprovider" authority, with a read grant so the installer can open it.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            //兼容8.0以上系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              // On API 26 and above, without permission to request installs, the settings screen
              // is opened and the install intent is started right after it.
              boolean hasInstallPermission = mRootActivity.getPackageManager().canRequestPackageInstalls();
              if (!hasInstallPermission) {
                startInstallPermissionSettingActivity();
                mRootActivity.startActivity(install);
                return;
              }
            }
            mRootActivity.startActivity(install);

          } else {
            //7.0以下
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRootActivity.startActivity(install);

          }
        }
      }
    }
  }

  /**
   * Compares canonical paths, so symlinks and ".." segments are resolved before the check; any
   * IOException counts as outside the folder.
   */
  private boolean isInStorageFolder(File file) {
    try {
      File dir = new File(X3FileUtils.getStoragePath(mRootActivity, X3FileUtils.APP_STORAGE_PATH)).getCanonicalFile();
      File parent = file.getCanonicalFile().getParentFile();
      return parent != null && parent.equals(dir);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * True only when the APK parses and both signature sets hold the same signatures. Each array is
   * cloned, sorted by its char-string form so that order does not matter, and then compared
   * element by element. A null archive result or missing signatures give false.
   */
  private boolean hasSameSignature(File apk) {
    try {
      PackageManager pm = mRootActivity.getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      PackageInfo installed = pm.getPackageInfo(mRootActivity.getPackageName(), PackageManager.GET_SIGNATURES);
      if (archive == null || archive.signatures == null || installed.signatures == null) {
        return false;
      }
      Signature[] a = archive.signatures.clone();
      Signature[] b = installed.signatures.clone();
      Arrays.sort(a, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
      Arrays.sort(b, (x, y) -> x.toCharsString().compareTo(y.toCharsString()));
      return Arrays.equals(a, b);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private void openApplicationMarket(String packageName) {
    try {
      Uri marketUri = Uri.parse("market://details?id=" + packageName);
      Intent intent = new Intent("android.intent.action.VIEW", marketUri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mRootActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void dismiss() {
    super.dismiss();

    // Closing the dialog cancels every PRDownloader download, so an unfinished APK download stops
    // when the user dismisses it.
    if (!X3Utils.isUKPackage())
      PRDownloader.cancelAll();
  }


  private void downApp(File file) {
    // Without version data there is no URL or file to fetch, so the dialog just closes.
    if (changeVersion == null) {
      dismiss();
      return;
    }
    tv_affirm.setVisibility(View.GONE);
    pb_update.setVisibility(View.VISIBLE);
    tv_prograss.setVisibility(View.VISIBLE);

    // X3Constent.isChina() chooses downloadUrlQiniu; otherwise downloadUrl is used.
    String url = X3Constent.isChina() ? changeVersion.downloadUrlQiniu : changeVersion.downloadUrl;
    // Saves into the storage folder under file.getName(), so the finished file sits at exactly the
    // path that onClick checks.
    PRDownloader.download(url, X3FileUtils.getStoragePath(mRootActivity, X3FileUtils.APP_STORAGE_PATH),
        file.getName()).build().setOnProgressListener(progress -> {
      // Integer percent, multiplying before dividing: 512 of 2048 bytes gives 51200 / 2048 = 25.
      int percent = (int) ((progress.currentBytes) * 100 / progress.totalBytes);

      if (pb_update != null) {
        pb_update.setProgress(percent);
      }
      if (tv_prograss != null) {
        tv_prograss.setText(String.format(mRootActivity.getString(R.string.x3_current_update), percent + "%"));
      }
    }).start(new OnDownloadListener() {
      @Override
      public void onDownloadComplete() {
        // Brings back the confirm button so that the next click finds the file and goes to
        // install.
        if (tv_affirm != null)
          tv_affirm.setVisibility(View.VISIBLE);
        if (pb_update != null)
          pb_update.setVisibility(View.GONE);
        if (tv_prograss != null)
          tv_prograss.setVisibility(View.GONE);
      }

      @Override
      public void onError(com.downloader.Error error) {
        // A failed download ends like a finished one: the confirm button comes back for another try.
        onDownloadComplete();
      }
    });
  }


  @Override
  protected void onStart() {
    super.onStart();
    // Paired with onPageEnd in onStop under the same label, so each visible period is tracked.
    MobclickAgent.onPageStart("app更新弹窗");
  }



  @Override
  protected void onStop() {
    super.onStop();
    MobclickAgent.onPageEnd("app更新弹窗");
  }
}
