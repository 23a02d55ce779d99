package com.velrotia.videoringtoneforincommingcall;

import android.media.session.MediaController;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test-side stand-in for the telecom media session's controller: records the media buttons that
 * the app presses on it.
 */
@Implements(MediaController.class)
public class ShadowTelecomSession extends ShadowMediaController {

    final List<KeyEvent> keys = new CopyOnWriteArrayList<>();

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent event) {
        keys.add(event);
        return true;
    }
}
