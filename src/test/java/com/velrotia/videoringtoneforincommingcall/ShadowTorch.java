package com.velrotia.videoringtoneforincommingcall;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side stand-in for the camera's torch: records each flash mode the app sets and, as a phone
 * does, refuses to open the camera again until it is released.
 */
@Implements(Camera.class)
public class ShadowTorch extends ShadowCamera {

    static final List<String> modes = new ArrayList<>();
    static boolean held;

    @Implementation
    protected static Camera open() {
        if (held) throw new RuntimeException("Fail to connect to camera service");
        held = true;
        return ShadowCamera.open();
    }

    @Implementation
    protected void release() {
        held = false;
        super.release();
    }

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        super.setParameters(params);
        modes.add(params.getFlashMode());
    }
}
