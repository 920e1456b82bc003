/*
 * Checks that a session with the translator switch on shows a floating translate overlay on the
 * customer-signature screen. A translation saved through the list and edit screens opened from
 * that overlay must reach the in-memory language pack and the labels of a later screen.
 * signInInGerman logs in, points the region's hosts at the test backend, switches to German and
 * waits for X3MyApp.strMap to load. forgetTranslations undoes the static state the module keeps
 * between tests: overlay, switch, key list, pack, saved router, language and default locales.
 * Loading runs off the test thread, so steps wait with until or settle.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.LocaleList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.login.VivioAreaCodeBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceSignActivity;
import com.belvivia.mechanic_base.mvp.view.translate.X3TranslateEditeActivity;
import com.belvivia.mechanic_base.mvp.view.translate.X3TranslateListActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.loginauth.LoginAuthHelper;
import com.belvivia.mechanic_base.utils.translate.TranslateHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** J17: a translator taps the floating translate button, translates a string of the screen, and the screen shows it. */
public class J17TranslateTest extends OnExampleHost {
    /**
     * Locale state as it was before setup. The teardown writes these back, because switching to
     * German in setup can alter process-wide defaults that later tests would inherit.
     */
    private Locale locale;
    private LocaleList locales;
    private String language;

    /**
     * The host's sign-in as on a device: its region pick (LoginAuthHelper.saveSelectInfo with the region's hosts, here
     * the stand-in's address) and its language pick, whose language pack it loads into X3MyApp.strMap.
     */
    @Before
    public void signInInGerman() throws Exception {
        locale = Locale.getDefault();
        locales = LocaleList.getDefault();
        // String.valueOf turns whatever getData returns into text. With no saved language it is
        // the default passed here, and that same value is what the teardown saves back.
        language = String.valueOf(SpHelper.getData("language", ""));
        assertTrue(host.login());
        String url = host.backend.url();
        // Gson accepts this single-quoted JSON. The local, web and translate hosts all get the
        // backend's URL, so every request the screens make lands on the test backend.
        LoginAuthHelper.saveSelectInfo(new Gson().fromJson("{'areaCode':'+44','localUrl':'" + url + "','h5LocalUrl':'" + url
                + "','translateUrl':'" + url + "'}", VivioAreaCodeBean.class));
        // The language switch and the pack download run on the main thread, as they would from the
        // host's own screens.
        Device.onMain(() -> {
            LanguageUtiles.changeAppLanguage(Locale.GERMANY, true, RuntimeEnvironment.getApplication());
            X3StringUtils.downAppStringFile(RuntimeEnvironment.getApplication(), null);
        });
        // The download completes asynchronously. Polling for a non-null strMap makes setup fail if
        // the pack never arrives, instead of letting a test read an empty pack.
        assertTrue(JobSteps.until(host, () -> X3MyApp.strMap != null));
    }

    /** Robolectric keeps the module's static state from test to test: this test's translations, language and button go. */
    @After
    public void forgetTranslations() {
        // Hiding the overlay touches views, so it runs on the main thread; without it the next
        // test's floatingButton could find this test's button.
        Device.onMain(() -> TranslateHelper.getInstance().hideFloatWindow());
        TranslateHelper.getInstance().setHasTranslatePermissions(false);
        // The singleton's key list would otherwise carry this test's keys into the next test's
        // list screen.
        TranslateHelper.getInstance().translateKeyList.clear();
        // Clearing the pack makes the next setup wait for a fresh download, rather than pass at
        // once on this test's edited pack.
        X3MyApp.strMap = null;
        SpHelper.removeKV(X3Constent.TRANSLATE_ROUTER);
        SpHelper.saveData("language", language);
        Locale.setDefault(locale);
        LocaleList.setDefault(locales);
    }

    /** J13's way to the customer's signature: the first-check tab of an order with a remark. */
    private Activity openSignScreen(String plate) throws Exception {
        // The backend call saves a remark on the new order's first check, identified by its
        // receiveBaseId. That remark gives the first-check tab a row with a tip; its dialog's
        // affirm button leads to the signature screen.
        JsonObject order = J3Hub.createOrder(host, plate, "Kim", "Lo");
        J3Hub.call(host, "POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915?receiveBaseId=" + order.get("receiveBaseId").getAsLong(),
                "[{\"questionToSystemSn\":\"sys_remark_001\",\"toSystem\":\"Remarks\",\"questionToItemDetectionFirstVOList\":[{\"itemName\":\"Remarks\","
                        + "\"questionList\":[{\"answer\":\"Scratch on the rear bumper\"}]}]}]");
        Activity hub = J3Hub.open(host, order);
        // The tab's RecyclerView is looked up inside the first-check fragment, because other tabs
        // of the hub may use the same list id.
        RecyclerView first = hub.findViewById(R.id.x3_csl_fragment_first).findViewById(R.id.rlv_alone);
        J3Hub.click(host, J3Hub.rowWith(first, R.id.ll_tip));
        Activity sign = J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm));
        assertTrue(sign instanceof X3ServiceSignActivity);
        return sign;
    }

    /** The shown overlay window (TranslateHelper's floating button), or null. */
    private static View floatingButton() {
        // Walks every root view the window manager holds and returns the first attached one whose
        // params are of the application-overlay type. A null result means no such window is
        // attached, which the last test relies on.
        return Device.onMain(() -> {
            for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (v.isAttachedToWindow() && v.getLayoutParams() instanceof WindowManager.LayoutParams
                        && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    return v;
                }
            }
            return null;
        });
    }

    private static void back(Activity a) {
        // Runs onBackPressed on the main thread, as a back key would.
        Device.onMain(() -> a.onBackPressed());
    }

    /** A finger's tap on the floating button, which reacts to touches, not clicks. */
    private static void touch(View button) {
        Device.onMain(() -> {
            // Down and up share the down time t and the point (20, 20), 50 ms apart. This forms
            // one short press with no movement, delivered straight to the button's touch handling.
            long t = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        });
    }

    @Test
    public void aStringTranslatedFromTheFloatingButtonIsShownOnTheScreen() throws Exception {
        // The switch is set before the sign screen opens, so the overlay comes up with it; the
        // last test checks that without this step no overlay appears.
        TranslateHelper.getInstance().setHasTranslatePermissions(true); // the host's switch for its translators
        Activity sign = openSignScreen("TR17AAA");
        View button = floatingButton();
        assertNotNull(button);
        // The label confirms the overlay found is the translate button and not another overlay
        // window.
        assertEquals("Translate", ((TextView) button.findViewById(R.id.tv_content)).getText().toString());

        touch(button);
        // The touch opens the list screen; settle returns the activity on top once pending work
        // has run.
        Activity list = J3Hub.settle(host);
        assertTrue(list instanceof X3TranslateListActivity);
        TextView saveRow = JobSteps.shown(list.findViewById(R.id.rlv_key), "Save"); // the sign screen's "Save" button
        assertNotNull(saveRow);

        // itemOf gives the row that holds the "Save" text, so the click hits the row's own
        // listener and opens the edit screen for that string.
        Activity edit = J3Hub.click(host, JobSteps.itemOf(saveRow));
        assertTrue(edit instanceof X3TranslateEditeActivity);
        assertEquals("Save", ((TextView) edit.findViewById(R.id.tv_source)).getText().toString());
        EditText translation = edit.findViewById(R.id.tv_translate);
        Device.onMain(() -> translation.setText("Speichern"));
        J3Hub.click(host, edit.findViewById(R.id.tv_save));
        // The expected toast is read from the app's resources, so the check follows the app's own
        // success text in the current language.
        assertEquals(edit.getString(R.string.x3_qa_update_suc), J3Hub.lastToast());

        back(edit);
        J3Hub.settle(host);
        back(list); // the list reloads the language pack as it closes
        // Polled because the reload after closing the list is asynchronous. x3_label_save is the
        // key the sign screen's Save label is read from, as the final check on tv_save shows.
        assertTrue(JobSteps.until(host, () -> "Speichern".equals(X3MyApp.strMap.get("x3_label_save"))));
        // Leaves the first sign screen through its back icon before a second order opens a new
        // one.
        J3Hub.click(host, sign.findViewById(R.id.iv_back));
        // A new plate makes a new order, so this sign screen is built after the pack changed and
        // reads its label from the updated strMap.
        Activity again = openSignScreen("TR17AAB");
        assertEquals("Speichern", ((TextView) again.findViewById(R.id.tv_save)).getText().toString());
    }

    /** The translator's list of the sign screen's strings, opened from the floating button. */
    private Activity openTranslateList(String plate) throws Exception {
        // Same route as the first test: switch on, sign screen open, overlay touched, list
        // expected on top.
        TranslateHelper.getInstance().setHasTranslatePermissions(true);
        openSignScreen(plate);
        View button = floatingButton();
        touch(button);
        Activity list = J3Hub.settle(host);
        assertTrue(list instanceof X3TranslateListActivity);
        return list;
    }

    @Test
    public void tappingBackAtTheFirstStringKeepsTheTypedTranslationForSaving() throws Exception {
        Activity list = openTranslateList("TR17CCC");
        RecyclerView keys = list.findViewById(R.id.rlv_key);
        // getChildAt(0) is the first laid-out row; it is read on the main thread because layout
        // happens there.
        Activity edit = J3Hub.click(host, Device.onMain(() -> keys.getChildAt(0))); // the first string
        assertTrue(edit instanceof X3TranslateEditeActivity);
        EditText translation = edit.findViewById(R.id.tv_translate);
        Device.onMain(() -> translation.setText("Erste Zeile"));
        J3Hub.click(host, edit.findViewById(R.id.ll_backward)); // nothing before it: the first string stays shown
        J3Hub.click(host, edit.findViewById(R.id.tv_save));
        assertEquals(edit.getString(R.string.x3_qa_update_suc), J3Hub.lastToast());

        back(edit);
        J3Hub.settle(host);
        back(list); // the list reloads the language pack as it closes
        // containsValue is used because the key of the first row's string is not known to the
        // test.
        assertTrue(JobSteps.until(host, () -> X3MyApp.strMap.containsValue("Erste Zeile")));
    }

    @Test
    public void aTranslationTheServerRefusesIsNotAnnouncedAsSaved() throws Exception {
        Activity list = openTranslateList("TR17DDD");
        Activity edit = J3Hub.click(host, JobSteps.itemOf(JobSteps.shown(list.findViewById(R.id.rlv_key), "Save")));
        assertTrue(edit instanceof X3TranslateEditeActivity);
        EditText translation = edit.findViewById(R.id.tv_translate);
        Device.onMain(() -> translation.setText("  ")); // only blanks: the translate platform refuses it
        J3Hub.click(host, edit.findViewById(R.id.tv_save));
        // The toast carries the backend's refusal message instead of the success text, so a
        // refused save is not reported as done.
        assertEquals("the translation is empty", J3Hub.lastToast());
    }

    @Test
    public void withoutTheTranslatorsSwitchTheScreenShowsNoTranslateButton() throws Exception {
        openSignScreen("TR17BBB");
        // The switch is left off by the teardown and never set here, so no overlay window is
        // attached.
        assertNull(floatingButton());
    }
}
