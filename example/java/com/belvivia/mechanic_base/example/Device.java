package com.belvivia.mechanic_base.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The device's part that Robolectric leaves out: each activity the module starts is created and resumed as a
 * device would, a finished one is closed and its result handed back, until the screen settles.
 * Runs with the main looper on its own thread (LooperMode INSTRUMENTATION_TEST), as X3MyApp's initError needs.
 */
public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** Intents the module handed to other apps (no component: share sheet, browser, ...); this device has none of them. */
    public final List<Intent> toOtherApps = new ArrayList<>();

    public Device() {
        // The device's location service is on (the work order screen opens its steps only then).
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    public static void onMain(Runnable r) {
        if (Looper.getMainLooper().isCurrentThread()) {
            r.run();
        } else {
            InstrumentationRegistry.getInstrumentation().runOnMainSync(r);
        }
    }

    public static <T> T onMain(Callable<T> c) {
        Object[] out = new Object[1];
        onMain(() -> {
            try {
                out[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Runs the main looper until nothing is pending, following started and finished activities. */
    public Activity settle() throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (DeviceServices.run()) {
                continue; // the services the module started or stopped (DeviceServices)
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && DevicePermissions.answer(top(), next)) {
                continue; // the system permission screen, answered (DevicePermissions)
            }
            int forResult = next == null || top() == null ? -1 : requestCode(top(), next);
            if (next != null && next.getComponent() == null) {
                toOtherApps.add(next);
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.peek();
                    if (below.get().isFinishing()) {
                        stack.pop();
                        requestCodes.pop();
                        onMain(() -> below.pause().stop().destroy());
                    } else {
                        onMain(() -> below.pause().stop());
                    }
                }
                stack.push(onMain(() -> Robolectric.buildActivity(cls, next).setup()));
                requestCodes.push(forResult);
            } else if (next == null && !stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = requestCodes.pop();
                onMain(() -> done.pause().stop().destroy());
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> back = stack.peek();
                    onMain(() -> {
                        if (requestCode >= 0) {
                            shadowOf(back.get()).receiveResult(done.getIntent(),
                                    shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                        }
                        back.restart().start().resume().visible();
                    });
                }
            } else if (next == null) {
                return top();
            }
        }
    }

    private static int requestCode(Activity from, Intent started) {
        ShadowActivity.IntentForResult f;
        while ((f = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (f.intent == started) {
                return f.requestCode;
            }
        }
        return -1;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Taps a view as a finger does: its scrolling parents first bring it into the window; the tap fails unless the
     * view is shown, has a size, lies at least partly inside the window and shows what it is (a text, an image or a picture
     * it draws itself, or a child that shows one); a collapsed bottom sheet that holds it is first dragged open. Then it
     * clicks the view on the main thread, unless the view is disabled, and lets the screen settle.
     */
    public Activity click(View view) throws Exception {
        tap(view);
        return settle();
    }

    /** The same tap, without waiting for the screen to settle (for a screen whose animation never ends). */
    public static void tap(View view) {
        if (onMain(() -> openSheetHolding(view))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the sheet's slide runs
        }
        String unseen = onMain(() -> {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            return unseen(view);
        });
        if (unseen != null) {
            throw new AssertionError(unseen);
        }
        onMain(() -> {
            if (view.isEnabled()) { // a finger's tap on a disabled view does nothing
                view.performClick();
            }
        });
    }

    /**
     * A user drags a collapsed bottom sheet open to reach what lies below its fold: when the view is not wholly
     * in the window and a bottom sheet that is not expanded holds it, the sheet is set expanding (true).
     */
    private static boolean openSheetHolding(View view) {
        Rect shown = new Rect();
        if (view.getGlobalVisibleRect(shown) && shown.width() >= view.getWidth() && shown.height() >= view.getHeight()) {
            return false;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                BottomSheetBehavior<?> sheet = (BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) v.getLayoutParams()).getBehavior();
                if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    return false;
                }
                sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                return true;
            }
        }
        return false;
    }

    /** Why a user could not tap this view (its id, its screen and what is wrong), or null when they can. */
    private static String unseen(View view) {
        String problem = !view.isShown() ? "is not shown"
                : view.getWidth() <= 0 || view.getHeight() <= 0 ? "has no size"
                : !view.getGlobalVisibleRect(new Rect()) ? "lies outside the window"
                : !showsWhatItIs(view) ? "shows no text or image" : null;
        if (problem == null) {
            return null;
        }
        String id = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String screen = context instanceof Activity ? context.getClass().getSimpleName() : String.valueOf(context);
        if (context instanceof Activity && view.getRootView() != ((Activity) context).getWindow().getDecorView()) {
            screen = "a dialog on " + screen;
        }
        return "tapped view " + id + " on " + screen + " " + problem;
    }

    /** Whether a shown view with a size shows what it is: a text or hint, an image, a picture it draws, or a child that does. */
    public static boolean showsWhatItIs(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                return true;
            }
            for (Drawable d : text.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null || drawsItself(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsWhatItIs(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts that the top activity shows, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under a view (a screen's or a dialog's root), in layout order; none for null. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root != null) {
            onMain(() -> collect(root, out));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A view of the module's own that paints its picture in onDraw (the camera's shutter). */
    private static boolean drawsItself(View view) {
        for (Class<?> c = view.getClass(); c != View.class && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod("onDraw", Canvas.class);
                return true;
            } catch (NoSuchMethodException e) {
                // not this class: its superclass may draw
            }
        }
        return false;
    }

    /** Draws the top activity into a PNG (meaningful only where native graphics load). */
    public static File screenshot(Activity activity, File file) {
        onMain(() -> {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return file;
    }
}
