/*
 * The start: Robolectric stands in for the device. Starts the backend stand-in, then the app as
 * Android would (the Application from the manifest, then the launcher activity), optionally plays
 * the user's steps, prints the texts each screen shows and writes a PNG of the last screen.
 *
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
 *       [-Dsteps="type sign_in_email_et me@example.com; click sign_in_btn_next; wait 2"] [-Dscreen=target/screen.png]
 *
 * Steps, separated by ';': "click <view id>", "type <view id> <text>", "back", "wait <seconds>".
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

import com.dordezo.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity activity;

    @Test
    public void start() throws Exception {
        BackendServer server = new BackendServer().start(Integer.getInteger("backend.port", 0));
        System.setProperty("backend.url", server.getUrl());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
            open(launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            settle(3);
            print("start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.isBlank()) {
                    play(step.trim());
                    print(step.trim());
                }
            }
            screenshot(System.getProperty("screen", "target/screen.png"));
        } finally {
            server.stop();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, intent).setup().get();
    }

    private void play(String step) throws Exception {
        String[] words = step.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                settle(Double.parseDouble(words[1]));
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(1.5);
    }

    /** Lets the main looper and the app's own threads (network, VPN) run for the given real time. */
    private void settle(double seconds) throws Exception {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                ComponentName target = next.getComponent();
                if (target != null && target.getPackageName().equals(activity.getPackageName())) {
                    open(next);
                } else {
                    System.out.println("[start] intent sent: " + next);
                }
            }
            Thread.sleep(20);
        } while (System.nanoTime() < end);
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalArgumentException("no view shown with id " + idName);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private void print(String title) {
        System.out.println("[start] ---- " + title + " (" + activity.getClass().getSimpleName() + ")");
        for (View root : roots()) texts(root);
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("[start] toast: " + toast);
    }

    private void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            if (text.length() > 0) System.out.println("[start] " + name + ": " + text.getText());
            else if (view instanceof EditText && text.getHint() != null) System.out.println("[start] " + name + " (hint): " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }

    private void screenshot(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + path);
    }
}
