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
import java.util.Map;

/**
 * The host's part: Robolectric's own shadows of TabActivity and TabHost only record the tabs and
 * never start their screens, and its ActivityThread can't start a tab's screen. These take their
 * place (robolectric.properties): TabActivity and TabHost run their own code, and each tab's screen
 * is started in its tab and resumed when its tab is chosen, as on a phone.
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

        private final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();
        private String currentId;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> screen = screens.get(id);
            ActivityController<? extends Activity> current = screens.get(currentId);
            if (current != null && current != screen) {
                current.pause();
            }
            if (screen == null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    screen = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                screens.put(id, screen);
            } else if (current != screen) {
                screen.resume();
            }
            currentId = id;
            return screen.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return currentId == null ? null : screens.get(currentId).get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return screens.containsKey(id) ? screens.get(id).get() : null;
        }
    }
}
