/*
 * Gives each host route path a small activity that prints that path and then its intent extras,
 * one per line. Each nested subclass only overrides path(), so the route constant and the shown
 * text come from the same field.
 */
package com.belvivia.mechanic_base.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * Stand-in for the screens of the host app that the module opens by route path (they are not part of the
 * module): each shows its path and the extras it was given.
 */
public class HostScreenActivity extends Activity {
    /**
     * Each path is returned by the nested class of the matching name, for example GroundPush
     * returns GROUND_PUSH.
     */
    public static final String GROUND_PUSH = "/webview/ground/GroundPushActivity";
    public static final String MAIN_NEW_TAIN = "/newtain/alone/MainNewTainActivity";
    public static final String SELECT_LOGIN = "/login/X3SelectLoginMethodActivity";
    public static final String MAIN = "/main/MainActivity";
    public static final String MAIN_MINI = "/mainmini/MainMiniActivity";

    /**
     * The base returns an empty string, so a plain HostScreenActivity shows only its extras.
     */
    protected String path() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(path());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Keys are sorted so the output does not depend on Bundle order: extras b=2 and a=1
            // print the path, then "a = 1", then "b = 2".
            for (String key : new TreeSet<>(extras.keySet())) {
                text.append('\n').append(key).append(" = ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }

    public static class GroundPush extends HostScreenActivity {
        @Override protected String path() { return GROUND_PUSH; }
    }

    public static class MainNewTain extends HostScreenActivity {
        @Override protected String path() { return MAIN_NEW_TAIN; }
    }

    public static class SelectLogin extends HostScreenActivity {
        @Override protected String path() { return SELECT_LOGIN; }
    }

    public static class Main extends HostScreenActivity {
        @Override protected String path() { return MAIN; }
    }

    public static class MainMini extends HostScreenActivity {
        @Override protected String path() { return MAIN_MINI; }
    }
}
