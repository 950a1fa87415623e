/*
 * Drives the app under Robolectric (the device's stand-in) as a user would: starts the launcher
 * activity from the manifest, lets the main looper and the app's own threads run, follows the
 * activities the app starts, clicks and types into views found by their id names, and reads
 * back what the screen shows. Used by the start (StartApp) and by the tests.
 */
package com.dordezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.impl.vpn.VpnConfigurator;
import com.dordezo.backend.BackendServer;
import com.dordezo.vpn.buddy.base.ViewModelFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class AppDriver {

    private Activity activity;
    /** Intents the app sent outside itself (market, mail, system settings), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the backend stand-in on the given port (0: any free one) and points the app at it. */
    public static BackendServer startBackend(int port) throws Exception {
        BackendServer server = new BackendServer().start(port);
        System.setProperty("backend.url", server.getUrl());
        return server;
    }

    /**
     * What a new app process starts without: the shared view models and the SDK's VPN status
     * listeners (Robolectric keeps static state from one test to the next).
     */
    public static void newProcess() {
        ViewModelFactory.Companion.clear();
        ((List<?>) ReflectionHelpers.getField(VpnConfigurator.getInstance(), "statusListeners")).clear();
    }

    /** Starts the app and creates an account on the sign-in screen, up to the VPN screen. */
    public AppDriver signUp(String email, String password) throws Exception {
        launch();
        if (!until(() -> shows("sign_in_email_et"), 10)) throw new AssertionError("no e-mail step");
        type("sign_in_email_et", email);
        click("sign_in_btn_next");
        if (!until(() -> shows("sign_in_pass_conf_et"), 10)) throw new AssertionError("no create-account step");
        type("sign_in_pass_et", password);
        type("sign_in_pass_conf_et", password);
        click("sign_in_terms_check_box");
        click("sign_in_btn_next");
        if (!until(() -> shows("vpn_btn_main"), 20)) throw new AssertionError("no VPN screen");
        return this;
    }

    /** Starts the app's launcher activity, as a tap on its icon does. */
    public AppDriver launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name));
        return this;
    }

    public Activity activity() {
        return activity;
    }

    public void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and the app's own threads (network, VPN) run for the given real time. */
    public void settle(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            step();
        } while (System.nanoTime() < end);
    }

    /** Lets the app run until the condition holds; false if it still doesn't after the given real time. */
    public boolean until(BooleanSupplier condition, double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) return false;
            step();
        }
        return true;
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            ComponentName target = next.getComponent();
            if (target != null && target.getPackageName().equals(activity.getPackageName())) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        Thread.sleep(20);
    }

    public void click(String id) throws Exception {
        find(id).performClick();
        settle(0.3);
    }

    /** Taps the field (it takes the focus), then enters the text. */
    public void type(String id, String text) throws Exception {
        find(id).requestFocus();
        ((TextView) find(id)).setText(text);
        settle(0.3);
    }

    public void back() throws Exception {
        activity.onBackPressed();
        settle(0.3);
    }

    /** The view shown with this id name ("name" in the app, "android:name" in the platform). */
    public View find(String id) {
        String[] parts = id.split(":");
        int res = parts.length > 1 ? activity.getResources().getIdentifier(parts[1], "id", parts[0])
                : activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(res);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no view shown with id " + id);
    }

    public boolean shows(String id) {
        try {
            return find(id) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** The texts the screen shows (the open dialog first), as "id: text", with the latest toast. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) texts(root, out);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) out.add("toast: " + toast);
        return out;
    }

    public String text() {
        return String.join("\n", texts());
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = "";
            try {
                name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            } catch (RuntimeException e) {
                // an id made at run time has no name
            }
            if (text.length() > 0) out.add(name + ": " + text.getText());
            else if (view instanceof EditText && text.getHint() != null) out.add(name + " (hint): " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public void screenshot(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
