/*
 * Static helpers for following the parking screens under Robolectric. started drains the screen's
 * queue of started intents and keeps the last match, next builds that screen and takes it through
 * setup, and toastOf clicks a view and waits for a toast. Because started consumes the queue, a
 * second call sees only screens started after the first.
 */
package com.mitevia.jzsq.activity.park;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mitevia.jzsq.Session;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helper: following the parking screens from one to the next. */
final class Screens {

    /**
     * No instances: the class has only static helpers.
     */
    private Screens() {
    }

    /** The last screen of this class started so far; the others started meanwhile (the login's) are passed over. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null;
                i = shadowOf(from).getNextStartedActivity()) {
            // Intents without a component are passed over, and a later match replaces an earlier
            // one.
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        // With no match, the test fails and names the expected screen.
        assertNotNull(screen.getSimpleName() + " not started", found);
        return found;
    }

    /** The screen of this class started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The toast a click brings, once the screen's server answer has come. */
    static String toastOf(View button) throws InterruptedException {
        // Clearing first makes the wait see only the toast this click brings, not one left from
        // earlier.
        ShadowToast.reset();
        button.performClick();
        Session.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
