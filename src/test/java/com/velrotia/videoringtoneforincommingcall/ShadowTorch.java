package com.velrotia.videoringtoneforincommingcall;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-side stand-in for the camera's torch: records each flash mode the app sets.
 */
@Implements(Camera.class)
public class ShadowTorch extends ShadowCamera {

    static final List<String> modes = new ArrayList<>();

    @Implementation
    protected void setParameters(Camera.Parameters params) {
        super.setParameters(params);
        modes.add(params.getFlashMode());
    }
}
