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

import com.dordezo.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppDriver.startBackend(Integer.getInteger("backend.port", 0));
        try {
            AppDriver app = new AppDriver().launch();
            app.settle(3);
            print(app, "start");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isBlank()) continue;
                String[] words = step.trim().split("\\s+", 3);
                switch (words[0]) {
                    case "click": app.click(words[1]); break;
                    case "type": app.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": app.back(); break;
                    case "wait": app.settle(Double.parseDouble(words[1])); break;
                    default: throw new IllegalArgumentException("unknown step: " + step);
                }
                app.settle(1.5);
                print(app, step.trim());
            }
            String screen = System.getProperty("screen", "target/screen.png");
            app.screenshot(screen);
            System.out.println("[start] screen written to " + screen);
        } finally {
            server.stop();
        }
    }

    private static void print(AppDriver app, String title) {
        System.out.println("[start] ---- " + title + " (" + app.activity().getClass().getSimpleName() + ")");
        for (String line : app.texts()) System.out.println("[start] " + line);
        for (android.content.Intent sent : app.outside) System.out.println("[start] intent sent: " + sent);
        app.outside.clear();
    }
}
