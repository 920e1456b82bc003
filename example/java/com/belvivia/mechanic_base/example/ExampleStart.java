/*
 * Runs as the single JUnit test of OnExampleHost, whose setup builds a fresh host before it and
 * stops it after, so each run starts from a newly created example app. The AutoX3SDK call is
 * looked up by name from a system property, and the activity it leaves on top is read back as
 * text. Screenshots are taken only under native graphics.
 */
package com.belvivia.mechanic_base.example;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The example's run: logs in, makes the AutoX3SDK call named by -Dstart (arguments in -Dargs), prints the screen. */
public class ExampleStart extends OnExampleHost {
    @Test
    public void start() throws Exception {
        host.login();
        // With no -Dstart given, the run opens jumpVehicleReceiptList.
        String call = System.getProperty("start", "jumpVehicleReceiptList");
        String args = System.getProperty("args", "").trim();
        // Arguments are split on runs of whitespace, so "  a   b " trims to "a   b" and gives
        // ["a", "b"]. An empty value becomes an empty array, because "".split would give one empty
        // argument.
        Activity top = host.start(call, args.isEmpty() ? new String[0] : args.split("\\s+"));
        System.out.println("top activity: " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            for (String text : Device.texts(top)) {
                System.out.println("  | " + text);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs that still report isShowing are printed, and that check goes
                // through Device.onMain.
                if (Device.onMain(dialog::isShowing)) {
                    System.out.println("dialog: " + dialog.getClass().getName());
                    for (String text : Device.texts(dialog.getWindow().getDecorView())) {
                        System.out.println("  | " + text);
                    }
                }
            }
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                // With example.out unset and the default call, this writes
                // target/example-jumpVehicleReceiptList.png, resolved to an absolute path.
                File png = Device.screenshot(top, new File(System.getProperty("example.out", "target"), "example-" + call + ".png").getAbsoluteFile());
                System.out.println("screen: " + png);
            }
        }
    }
}
