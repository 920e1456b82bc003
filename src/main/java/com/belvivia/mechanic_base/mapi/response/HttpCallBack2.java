/*
 * Observes a network call that yields a GoogleImgBean, passing each result to the subclass through
 * onDone and turning any failure into user feedback plus a crash report. onError unwraps the
 * exception's cause chain and picks a case by HTTP status or exception type. Most cases show a
 * toast built from a localized text, the app version, the request label given to the constructor
 * and the raw error messages, while auth-related statuses instead log in again or log out. It then
 * posts a crash report tagged with the end of the stored mobile number and calls the NoNetCallBack
 * hook last. Subclasses may override the empty hooks, and the loading helpers act only when the
 * top activity is an X3BaseActivity.
 */
package com.belvivia.mechanic_base.mapi.response;

import android.app.Activity;
import android.util.Log;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.GoogleImgBean;
import com.belvivia.mechanic_base.utils.AppSelfException;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3VersionUtils;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import org.json.JSONException;

public abstract class HttpCallBack2 extends BaseObserver<GoogleImgBean> {


    /**
     * The label has two uses: it is appended to the error toasts, and isNotTranslate compares it
     * to decide whether toasts are shown at all. An empty or null label leaves the toast with the
     * version followed by an empty slot.
     */
    protected HttpCallBack2(String reqUrl) {
        reqUrlCode = reqUrl;
    }

    private String reqUrlCode;


    //HTTP获取响应出错相关http错误码
    private final int UNAUTHORIZED = 401;//无权限
    private final int FORBIDDEN = 403;//缺少权限
    private final int NOT_FOUND = 404;    //请求不存在
    private final int REQUEST_TIMEOUT = 408;    //请求超时
    private final int INTERNAL_SERVER_ERROR = 500;    //服务器内部错误
    private final int BAD_GATEWAY = 502;    //无效的请求
    private final int SERVICE_UNAVAILABLE = 503;    //服务器挂了
    private final int GATEWAY_TIMEOUT = 504;    //网关超时

    /**
     * These app-level codes sit beside the standard HTTP statuses because onError matches all of
     * them against HttpException.code() in one switch.
     */
    private final int LOGIN_TOKEN_ERROR = 1201;//当前登陆状态已过期
    private final int TOKEN_EXPIRE = 1202;//token过期
    private static final int TOKEN_EXPIRE_2 = -1202;//登录过期
    private final int ONE_SELF_LOGIN = 320;//多处登录

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Hands the subscription to the onCancelNet hook so a subclass can keep it and dispose of
        // the request later; the base hook does nothing.
        onCancelNet(d);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Both messages are read from the exception as passed in, before the loop below rebinds e,
        // so the toasts show the outer message and its direct cause's message, not the root's.
        String errorMes = "";
        String errorMes2 = "";
        if (e != null) {
            errorMes = e.getMessage();
            if (e.getCause() != null) {
                errorMes2 = e.getCause().getMessage();
            }
        }
        X3LogUtils.i(errorMes);
        X3LogUtils.i(errorMes2);
        // walk the cause chain; e ends up as the innermost wrapper of the root cause
        Throwable detailThrowable = e;
        while (detailThrowable.getCause() != null) {
            e = detailThrowable;
            detailThrowable = detailThrowable.getCause();
            Log.e("net error", e.getCause() + "");
        }
        // Example: for A wrapping B wrapping C, the loop leaves e as B, so B's type is tested
        // here; an exception with no cause is tested as itself.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case LOGIN_TOKEN_ERROR:
                case ONE_SELF_LOGIN:
                case TOKEN_EXPIRE:
                case TOKEN_EXPIRE_2:
                    // Auth failures show no error text: with the SDK flag set (default false) the
                    // app logs in again through loginSync; otherwise the user is told to log in,
                    // when a base activity is on top, and is logged out.
                    boolean isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
                    if (isSdk) {
                        X3MyApp.getInstance().loginSync();
                    } else {
                        if (getContext() != null) {
                            X3ToastUtils.showMessage(getContext().getString(R.string.x3_go_to_login));
                        }
                        X3Utils.outLogin();
                    }
                    break;
                case NOT_FOUND:
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            // Every toast in onError follows one layout: localized text, newline,
                            // app version, separator, request label, newline, cause message,
                            // newline, message; both messages pass through getNoNUllStr first.
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_no_url) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_no_url) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        }
                    }
                    break;
                case REQUEST_TIMEOUT:
                // Statuses 408, 502 and 504 share the timeout text that SocketTimeoutException
                // also uses further down.
                case BAD_GATEWAY:
                case GATEWAY_TIMEOUT:
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        }
                    }
                    break;
                case INTERNAL_SERVER_ERROR:
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        }
                    }
                    break;
                case SERVICE_UNAVAILABLE:
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_unavailable) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_unavailable) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        }
                    }
                    break;
                default:
                    // Unlike the specific status cases, this fallback and the final else branch
                    // also require a base activity on top before showing anything.
                    if (getContext() != null && isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                        }
                    }
                    break;
            }
            //解析错误
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            // Gson, org.json and java.text parse failures all land here and share one data-parse
            // message.
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_data_parse_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_data_parse_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                }
            }
        } else if (e instanceof SocketTimeoutException) {
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                }
            }
        } else if (e instanceof ConnectException) {
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    // A ConnectException reuses the setting_net_ping_othering_fail string rather
                    // than one of the http_tips strings.
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.setting_net_ping_othering_fail) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.setting_net_ping_othering_fail) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                }
            }
        } else {
            if (getContext() != null && isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    // This catch-all separates the version and the label with "_ " rather than ":
                    // ", the only branch that does so.
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + "_ " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + "_ " + "\n" + X3StringUtils.getNoNUllStr(errorMes2) + "\n" + X3StringUtils.getNoNUllStr(errorMes));
                }
            }
        }
        // Any failure in this block is swallowed, such as a non-String stored value. That way
        // NoNetCallBack below is still reached.
        try {
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            String mobile = "";
            if (isEnterLoginModel) {
                // Enterprise logins read a separate mobile key; either key falls back to "0000"
                // when nothing is stored.
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "0000");
            } else {
                mobile = (String) SpHelper.getData("mobile", "0000");
            }
            if (!X3StringUtils.isEmpty(mobile)) {
                // Only the last four characters go into the report, e.g. "5551234567" becomes
                // "4567"; a value of four or fewer characters is kept whole.
                if (mobile.length() > 4) {
                    mobile = mobile.substring(mobile.length() - 4);
                }
            }
            // After the loop e.getCause() is the root cause, so the report normally carries the
            // root's message; when the original exception had no cause, its own message is used.
            Throwable reportCause = e.getCause() != null ? e.getCause() : e;
            CrashReport.postCatchedException(new AppSelfException(mobile + "-" + reportCause.getMessage()));
        } catch (Exception ignored) {
            //上次异常数据,不处理
        }
        // Runs after every branch, once the toast and the report are done, so an override sees
        // each failure.
        NoNetCallBack();
    }


    /**
     * Returns false only for the exact label "3423", which silences every error toast in onError;
     * auth handling, the crash report and NoNetCallBack still run.
     */
    private boolean isNotTranslate() {
        if ("3423".equals(reqUrlCode)) {
            return false;
        }
        return true;
    }


    @Override
    public void onNext(GoogleImgBean model) {
        // Hands the item to the subclass first, then calls onComplete directly, so completion
        // handling follows each delivered item.
        onDone(model);
        onComplete();
    }


    protected abstract void onDone(GoogleImgBean bean);

    /**
     * 展示错误提示（网络、解析、返回code错误）
     * @param msg 错误提示
     */
    protected abstract void showError(String msg);


    /**
     * 正在加载loading
     */
    @Override
    protected String LoadingMessage() {
        // Returning null means showLoading passes no message; subclasses override this to supply
        // one.
        return null;
    }


    @Override
    public void showErrorStatus(int status) {

    }

    @Override
    protected void NoNetCallBack() {
    }


    protected void onCancelNet(Disposable disposable) {

    }


    /**
     * Looks up the foreground activity on every call rather than holding one, and returns null
     * when it is not an X3BaseActivity, so callers must null-check as the helpers below do.
     */
    protected X3BaseActivity getContext() {
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        if (topActivity instanceof X3BaseActivity) {
            return (X3BaseActivity) topActivity;
        }
        return null;
    }
    /**
     * Does nothing when no X3BaseActivity is on top; otherwise shows that activity's loader with
     * the text from LoadingMessage().
     */
    protected void showLoading() {
        X3BaseActivity x3BaseActivity = getContext();
        if (x3BaseActivity != null) {
            x3BaseActivity.showLoading(LoadingMessage());
        }
    }
    /**
     * Looks up the top activity again rather than reusing the one from showLoading, so it hides
     * the loader on whichever base activity is on top now.
     */
    protected void hideLoading() {
        X3BaseActivity x3BaseActivity = getContext();
        if (x3BaseActivity != null) {
            x3BaseActivity.hideLoading();
        }
    }
}
