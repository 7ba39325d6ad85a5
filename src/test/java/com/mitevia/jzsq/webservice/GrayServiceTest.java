/*
 * Builds GrayService under Robolectric and checks that creating it starts and binds RomoService,
 * and that its own binder, read through the IMyAidlInterface stub, reports GrayService's class
 * name. RomoService's binder is registered with the shadow application first, because Robolectric
 * otherwise has no service to connect the bind to.
 */
package com.mitevia.jzsq.webservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lanvezo.NJactivity.IMyAidlInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keep-alive pair: the splash screens start GrayService, and it brings up RomoService. */
@RunWith(RobolectricTestRunner.class)
public class GrayServiceTest {

	@Test
	public void grayServiceStartsAndBindsRomoServiceAndNamesItselfToIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName romo = new ComponentName(app, RomoService.class);
		// Without this registration the shadow has no binder to hand GrayService's connection, so
		// binding would not complete.
		shadowOf(app).setComponentNameAndServiceForBindService(romo,
				Robolectric.buildService(RomoService.class).get().onBind(new Intent(app, RomoService.class)));
		// create() runs onCreate, which is where the start and bind asserted below must happen.
		GrayService grayService = Robolectric.buildService(GrayService.class).create().get();

		assertEquals(romo, shadowOf(app).getNextStartedService().getComponent());
		// Exactly one connection shows that RomoService is bound once, not just started.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		// asInterface wraps GrayService's own binder in the AIDL interface, so the name is read
		// the way RomoService reads it.
		IMyAidlInterface binder = IMyAidlInterface.Stub.asInterface(grayService.onBind(new Intent(app, GrayService.class)));
		assertEquals(GrayService.class.getName(), binder.getServiceName());
	}
}
