/*
 * Checks that once PolyApplication has started, its static context is the running application and
 * the shared ImageLoader accepts a display call.
 */
package com.mitevia.jzsq.activity;

import static org.junit.Assert.assertSame;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the screens take for granted once the application has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PolyApplication.class)
public class PolyApplicationTest {

	@Test
	public void startUpKeepsTheContextAndMakesTheImageLoaderUsable() {
		// Both getContext() and the mContext field are used, so the test covers the accessor and
		// the field the screens read directly.
		assertSame(RuntimeEnvironment.getApplication(), PolyApplication.getContext());
		// Throws IllegalStateException when the loader was never initialised.
		ImageLoader.getInstance().displayImage(null, new ImageView(PolyApplication.mContext));
	}
}
