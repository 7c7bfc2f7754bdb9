/*
 * Runs the app's start as a single JUnit test so that it gets Robolectric's environment. It
 * launches the launcher, then replays the steps AppMain passed in the app.steps property. After
 * the launch and after each step, show prints the screen, any toast and any intents sent outside
 * the app, and saves a screenshot numbered by step.
 */
package com.bradaria.app.run;

import com.bradaria.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The app's start as a program (run through AppMain; no Test suffix, so `mvn test` leaves it out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowApp {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().withServer();
        try {
            String all = System.getProperty("app.steps", "");
            // An empty property means no steps, because splitting "" would yield one empty step.
            String[] steps = all.isEmpty() ? new String[0] : all.split("\n");
            driver.launch();
            show(driver, 0, "launch");
            for (int i = 0; i < steps.length; i++) {
                String step = steps[i];
                if (step.equals("back")) {
                    driver.activity().onBackPressed();
                    driver.settle();
                } else if (step.startsWith("text:")) {
                    // "text:" is five characters long, so substring(5) leaves only the button's
                    // text.
                    driver.tapText(step.substring(5));
                } else {
                    driver.tap(step);
                }
                // Numbering starts at 1 here because the launch itself was shown as step 0.
                show(driver, i + 1, step);
            }
        } finally {
            driver.stop();
        }
    }

    private static void show(AppDriver driver, int n, String step) throws Exception {
        System.out.println("-- step " + n + ": " + step);
        System.out.print(driver.describe());
        if (driver.toast() != null) {
            System.out.println("  [toast] " + driver.toast());
        }
        for (android.content.Intent intent : driver.external) {
            System.out.println("  [opens outside] " + intent.getAction() + " " + intent.getDataString());
        }
        // Cleared after printing, so each step lists only the intents it caused.
        driver.external.clear();
        if (driver.activity() != null) {
            // %02d pads the number, so step 3 on MainActivity writes 03-MainActivity.png and the
            // files sort in step order.
            File png = driver.screenshot(new File("target/screens/" + String.format("%02d", n) + "-"
                    + driver.activity().getClass().getSimpleName() + ".png"));
            System.out.println("  [screen] " + png.getPath());
        }
    }
}
