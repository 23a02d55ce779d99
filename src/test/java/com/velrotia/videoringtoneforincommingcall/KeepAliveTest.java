/*
 * Checks ServiceAllOn's keep-alive behaviour. Creating it opens Trans_Ac in a new task, and
 * Trans_Ac finishes at once. A later start command returns START_STICKY and opens nothing, and
 * removing its task starts the service again.
 */
package com.velrotia.videoringtoneforincommingcall;

import static com.velrotia.videoringtoneforincommingcall.Host.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void serviceOpensTransAcOnceStaysStickyAndRestartsWhenItsTaskIsRemoved() {
        ServiceController<ServiceAllOn> controller = Robolectric.buildService(ServiceAllOn.class).create();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Trans_Ac.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Trans_Ac must already be finishing once its setup completes, so it never stays on
        // screen.
        assertTrue(Robolectric.buildActivity(Trans_Ac.class, opened).setup().get().isFinishing());

        ServiceAllOn service = controller.get();
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        // Trans_Ac was opened once, on create, and the start command opens no second copy.
        assertNull(shadowOf(app()).getNextStartedActivity());

        service.onTaskRemoved(new Intent());
        assertEquals(ServiceAllOn.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
