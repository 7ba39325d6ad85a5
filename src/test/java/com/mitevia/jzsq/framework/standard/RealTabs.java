/*
 * Replaces the Robolectric handling of tab hosting so that tab screens are real activities with
 * lifecycles. The three shadows without any @Implementation method let the real TabActivity,
 * TabHost and TabSpec code run. TabScreens stands in for LocalActivityManager, which the real
 * TabHost calls to start each tab. TabScreens keeps one controller per tab id, tracks which tab is
 * current and whether the host is resumed, and forwards the host's pause, stop, resume and destroy
 * calls to the tab screens. startActivity depends on the host calling dispatchResume after the
 * first tab is started; only then is that screen resumed.
 */
package com.mitevia.jzsq.framework.standard;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The host's part: Robolectric's own shadows of TabActivity and TabHost only record the tabs and
 * never start their screens, and its ActivityThread can't start a tab's screen. These take their
 * place (robolectric.properties): TabActivity and TabHost run their own code, and each tab's screen
 * is started in its tab, resumed when its tab is chosen, and paused, stopped, restarted and
 * destroyed with the tab activity, as on a phone.
 */
public class RealTabs {

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class TabScreens {

        /**
         * Holds one controller per tab id, created on first start and reused afterwards, so
         * switching back to a tab returns the same activity instance.
         */
        private final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();
        /**
         * Holds the ids stopped by dispatchStop and not yet restarted; the set stops a screen from
         * being stopped twice or restarted without having been stopped.
         */
        private final Set<String> stopped = new HashSet<>();
        private String currentId;
        /**
         * Mirrors whether the host itself is resumed; a tab switch resumes the new screen only
         * while this is true.
         */
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> screen = screens.get(id);
            ActivityController<? extends Activity> current = screens.get(currentId);
            // The outgoing screen is paused only if it was resumed; starting the same id again
            // changes nothing.
            if (current != null && current != screen && resumed) {
                current.pause();
            }
            if (screen == null) {
                try {
                    // The intent must name an explicit component; its class is loaded by name, and
                    // a missing class becomes an IllegalStateException.
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // The new screen is created, started and post-created but not resumed;
                    // resuming is left to dispatchResume, which runs on a tab switch while the
                    // host is resumed, or later when the host resumes.
                    screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                screens.put(id, screen);
            }
            if (current != screen) {
                currentId = id;
                if (resumed) {
                    // This goes through dispatchResume so that a screen stopped earlier is
                    // restarted before it is resumed.
                    dispatchResume();
                }
            }
            return screen.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (currentId != null) {
                // Only the current tab is restarted; other stopped tabs stay in the set until they
                // become current again.
                if (stopped.remove(currentId)) {
                    screens.get(currentId).restart();
                }
                screens.get(currentId).resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (currentId != null) {
                screens.get(currentId).pause();
            }
        }

        @Implementation
        protected void dispatchStop() {
            // Every tab is stopped, not just the current one, matching the host going out of view;
            // tabs already in the set are skipped.
            for (Map.Entry<String, ActivityController<? extends Activity>> screen : screens.entrySet()) {
                if (stopped.add(screen.getKey())) {
                    screen.getValue().stop();
                }
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // All tabs are destroyed and every piece of state is reset, so a later startActivity
            // builds fresh screens.
            screens.values().forEach(ActivityController::destroy);
            screens.clear();
            stopped.clear();
            currentId = null;
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Returns null before any tab has started or after destroy.
            return currentId == null ? null : screens.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            // Returns null for an id that was never started.
            return screens.containsKey(id) ? screens.get(id).get() : null;
        }
    }
}
