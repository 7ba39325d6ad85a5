/*
 * Tries every layout XML file in the app's source tree against the generated R.layout fields and
 * collects the ones that throw instead of stopping at the first. Each file is inflated under a
 * fresh empty activity, and all failures are reported together in a single assertion message.
 */
package com.mitevia.jzsq.framework.standard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanvezo.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates: no screen fails to open for want of a resource or a custom view. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        List<String> failed = new ArrayList<>();
        // The relative path only resolves when the test runs with the module directory as its
        // working directory.
        for (String file : new File("src/main/res/layout").list()) {
            // The file name without its extension is the field name in R.layout, so "main.xml" is
            // looked up as R.layout.main.
            String name = file.replace(".xml", "");
            // A new themed activity per layout keeps one failing inflation from leaving state
            // behind for the next.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            try {
                // The FrameLayout is passed with attachToRoot false, so root layout params are
                // resolved without the view being added anywhere.
                LayoutInflater.from(activity).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Only RuntimeException is caught, so a reflection failure for a file with no
                // matching field ends the whole test.
                failed.add(name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
