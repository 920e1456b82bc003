/*
 * Turns RxJava events for an X3BaseCallModel response into success and error callbacks. onNext
 * sends status 0 to onDone and then onComplete; any other status goes to a toast, showErrorStatus
 * and showError. onError logs the failure and clears pooled connections when the message text
 * looks like a connection error. It then walks the cause chain and turns the failure into a
 * re-login, a silent SDK login or a toast tagged with app version and request code. Finally it
 * reports the error to Bugly with a short phone suffix and calls NoNetCallBack. The request code
 * given to the constructor is the only state held per instance.
 */
package com.belvivia.mechanic_base.mapi.response;

import android.app.Activity;
import android.util.Log;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.glide.X3GlideModule;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.utils.AppSelfException;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3VersionUtils;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

public abstract class HttpCallBack<T> extends BaseObserver<X3BaseCallModel<T>> {
    /**
     * 接口请求编号，用于错误提示
     */
    private String reqUrlCode;

    /**
     * Stores the request code as given. It may be null, empty or non-numeric, and each later use
     * handles that through isEmpty, isInteger or an equals call on a literal.
     */
    protected HttpCallBack(String reqUlr) {
        this.reqUrlCode = reqUlr;
    }

    /**
     * These values are matched against HttpException.code() in onError. 1201, 1202, -1202 and 320
     * are grouped with 401 and 403 as login-token failures.
     */
    private final int UNAUTHORIZED = 401;
    private final int FORBIDDEN = 403;
    private final int NOT_FOUND = 404;
    private final int REQUEST_TIMEOUT = 408;
    private final int INTERNAL_SERVER_ERROR = 500;
    private final int BAD_GATEWAY = 502;
    private final int SERVICE_UNAVAILABLE = 503;
    private final int GATEWAY_TIMEOUT = 504;
    private final int LOGIN_TOKEN_ERROR = 1201;
    private final int TOKEN_EXPIRE = 1202;
    private static final int TOKEN_EXPIRE_2 = -1202;
    private final int ONE_SELF_LOGIN = 320;

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Hands the disposable to onCancelNet so a subclass can keep it and dispose the request
        // later.
        onCancelNet(d);

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Both strings start empty rather than null, but getMessage can still return null;
        // getNoNUllStr and the null checks in the SSL test handle that.
        String message = "";
        String causeMsg = "";
        if (e != null) {
            message = e.getMessage();
            if (e.getCause() != null) {
                causeMsg = e.getCause().getMessage();
            }
        }
        X3LogUtils.i(message);
        X3LogUtils.i(causeMsg);
        
        // 检测是否是连接错误（如 Connection closed 等）
        // 如果是，清理连接池以避免后续请求复用失效的连接
        if (NetWorkHttp.isConnectionError(message) || NetWorkHttp.isConnectionError(causeMsg)) {
            X3LogUtils.e("HttpCallBack", "检测到连接错误，清理连接池: " + message);
            NetWorkHttp.evictAllConnections();
            X3GlideModule.evictAllConnections();
        }
        
        // After the loop, e is the throwable directly above the innermost cause. For a chain A ->
        // B -> C, the first pass sets e=A and throwable=B, the second sets e=B and throwable=C,
        // and the loop stops with e=B. When e has no cause it stays as given. Every type check
        // below and the Bugly report use this e.
        Throwable throwable = e;
        while (throwable.getCause() != null) {
            e = throwable;
            throwable = throwable.getCause();
            Log.e("net error", e.getCause() + "");
        }

        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            switch ((httpException.code())) {
                case TOKEN_EXPIRE_2:
                case UNAUTHORIZED:
                case FORBIDDEN:
                case LOGIN_TOKEN_ERROR://登录异常token问题
                case ONE_SELF_LOGIN://单点登录token问题
                case TOKEN_EXPIRE:
                    // When the request's numeric code equals HttpStatusHelper.TRANSLATE_CODE,
                    // token failures are left alone: no login, logout or token reset happens.
                    if (X3StringUtils.isInteger(reqUrlCode) && HttpStatusHelper.TRANSLATE_CODE == Integer.parseInt(reqUrlCode)) {
                        break;
                    }

                    // Open-SDK mode logs in again silently. Otherwise the stored token is blanked
                    // before logout, and the toast appears only when the top activity is an
                    // X3BaseActivity.
                    boolean isOpenSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
                    if (isOpenSdk) { //开放SDK 静默登录
                        X3MyApp.getInstance().loginSync();
                    } else {//重新登录
                        if (getContext() != null) {
                            X3ToastUtils.showMessage(getContext().getString(R.string.x3_go_to_login));
                        }
                        SpHelper.saveData("token", "");

                        X3MyApp.getInstance().logout();
                    }

                    break;
                case REQUEST_TIMEOUT://请求超时
                case GATEWAY_TIMEOUT://服务器响应超时
                case BAD_GATEWAY:
                    // isNotTranslate suppresses the toast only for request code 3423. Every other
                    // code, including an empty or null one, shows it.
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            // Each detailed toast is built as resource text, newline, app version,
                            // ": ", request code, newline, cause message, newline, message. For
                            // example, code "1001" with cause "x" and message "y" gives
                            // "text\n<version>: 1001\nx\ny".
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        } else {
                            // Without a request code the same layout is kept with an empty code
                            // slot, so that line reads "<version>: ".
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        }
                    }
                    break;
                case INTERNAL_SERVER_ERROR://服务器内部错误
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        }
                    }
                    break;
                case SERVICE_UNAVAILABLE://服务不可用
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_unavailable) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_unavailable) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        }
                    }
                    break;
                case NOT_FOUND://404错误
                    if (isNotTranslate()) {
                        if (!X3StringUtils.isEmpty(reqUrlCode)) {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_no_url) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        } else {
                            X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_no_url) + "\n" + X3VersionUtils.getVersion() + ": \n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                        }
                    }
                    break;
                default:
                    // Here and in the final non-HTTP branch, the toast appears only when a base
                    // activity is on top, even though the text comes from the application context.
                    // The specific status branches above skip that check.
                    if (getContext() != null) {
                        if (isNotTranslate()) {
                            if (!X3StringUtils.isEmpty(reqUrlCode)) {
                                X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                            } else {
                                X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                            }
                        }
                    }

                    break;
            }
        } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {//解析错误
            // Gson, org.json and java.text parse failures all share the data-parse message.
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_data_parse_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_data_parse_error) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                }
            }
        } else if (e instanceof SocketTimeoutException) {//连接超时
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_server_timeout) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                }
            }
        } else if (e instanceof ConnectException) {//连接错误
            // A failed connect reuses the network-check failure string rather than one of the
            // http_tips strings.
            if (isNotTranslate()) {
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.setting_net_ping_othering_fail) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.setting_net_ping_othering_fail) + "\n" + X3VersionUtils.getVersion() + ": " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                }
            }
        } else if ((e instanceof SSLHandshakeException) || (e instanceof SSLException) ||
                (message != null && message.contains("Trust anchor")) ||
                (causeMsg != null && causeMsg.contains("Trust anchor"))) {
            // SSL 证书验证失败，可能与设备时间有关
            if (isNotTranslate()) {
                // Besides the SSL exception types, any message or cause message containing "Trust
                // anchor" lands here. A SocketTimeoutException or ConnectException is still caught
                // by the earlier branches even if its text matches. This toast leaves out the
                // cause and message text.
                X3LogUtils.e("HttpCallBack", "SSL证书验证失败，可能与设备时间有关: " + message);
                if (!X3StringUtils.isEmpty(reqUrlCode)) {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_ssl_error) + "\n" + X3VersionUtils.getVersion() + ": " + reqUrlCode);
                } else {
                    X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_ssl_error));
                }
            }
        } else {
            if (getContext() != null) {//其他错误Throwable
                if (isNotTranslate()) {
                    if (!X3StringUtils.isEmpty(reqUrlCode)) {
                        // This fallback separates version and code with "_ " instead of ": ".
                        X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + "_ " + reqUrlCode + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                    } else {
                        X3ToastUtils.showMessage(X3MyApp.getInstance().getApp().getString(R.string.http_tips_net_error) + "\n" + X3VersionUtils.getVersion() + "_ " + "\n" + X3StringUtils.getNoNUllStr(causeMsg) + "\n" + X3StringUtils.getNoNUllStr(message));
                    }
                }
            }
        }

        // Reporting is wrapped so that any failure in preferences, casts or the crash reporter is
        // swallowed and NoNetCallBack still runs.
        try {
            String beforeX3 = "";
            // The enterprise-login flag decides which stored phone value tags the report. "0000"
            // is used when none is stored.
            boolean isEnterDriverLogin = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            if (isEnterDriverLogin) {
                beforeX3 = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "0000");
            } else {
                beforeX3 = (String) SpHelper.getData("mobile", "0000");
            }

            // Only the last four characters are kept, so "12345678" becomes "5678". Values of four
            // characters or fewer, such as the "0000" default, are used whole.
            if (!X3StringUtils.isEmpty(beforeX3) && beforeX3.length() > 4) {
                beforeX3 = beforeX3.substring(beforeX3.length() - 4);
            }
            // The report text is "<suffix>-<message>", taking the cause's message when the
            // walked-up e has a cause, which is the innermost error's message.
            CrashReport.postCatchedException(new AppSelfException(beforeX3 + "-" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()))); // bugly会将这个throwable上报
        } catch (Exception e1) {
        }

        // Runs last on every error path, after any toast, re-login or logout.
        NoNetCallBack();
    }

    /**
     * Returns false only for request code "3423", which silences every error toast in onError.
     * Null and all other codes return true.
     */
    private boolean isNotTranslate() {
        if ("3423".equals(reqUrlCode)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onNext(X3BaseCallModel<T> tBaseCallModel) {
        // Status 0 means success. The data goes to onDone, and onComplete is then called directly
        // from here, so a subclass's onComplete runs right after onDone.
        if (tBaseCallModel.status == 0) {
            onDone(tBaseCallModel.data);
            onComplete();
        } else {
            // Whether errorInfo is toasted depends only on the stored token value being non-null,
            // not on its content, so an empty token still shows it.
            Object token = SpHelper.getData("token", "");
            if (token != null) {
                String message = tBaseCallModel.errorInfo;
                X3ToastUtils.showMessage(message);
            }
            // showErrorStatus receives every non-zero status, but showError is skipped for status
            // 1995.
            showErrorStatus(tBaseCallModel.status);
            if (1995 != tBaseCallModel.status) {
                showError(tBaseCallModel.errorInfo);//进行错误提示
            }
        }
    }

    protected abstract void onDone(T data);


    /**
     * Returns the current top activity, or null when it is not an X3BaseActivity. Callers check
     * for null before touching the UI.
     */
    protected X3BaseActivity getContext() {
        Activity topActivity = X3MyApp.getInstance().getTopActivity();
        if (topActivity instanceof X3BaseActivity) {
            return (X3BaseActivity) topActivity;
        }
        return null;
    }

    /**
     * By default the status passed from onNext's failure path is ignored.
     */
    @Override
    public void showErrorStatus(int status) {

    }

    /**
     * Shows loading on the top base activity with LoadingMessage's text, which is null unless a
     * subclass overrides it. Nothing happens when no base activity is on top.
     */
    protected void showLoading() {
        X3BaseActivity activity = getContext();
        if (activity != null) {
            activity.showLoading(LoadingMessage());
        }
    }

    /**
     * Does nothing when the top activity is not an X3BaseActivity.
     */
    protected void hideLoading() {
        X3BaseActivity activity = getContext();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    @Override
    protected String LoadingMessage() {
        return null;
    }

    protected abstract void showError(String errorMsg);

    /**
     * Receives the subscription passed on from onSubscribe; the default does nothing with it.
     */
    protected void onCancelNet(Disposable disposable) {

    }


    /**
     * The default does nothing; onError calls it as its last step.
     */
    @Override
    protected void NoNetCallBack() {

    }

}
