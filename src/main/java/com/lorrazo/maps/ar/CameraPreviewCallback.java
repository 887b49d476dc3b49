/*
 * Manages the device camera for a preview surface. It opens the default camera when the surface
 * appears, chooses a preview size and starts the preview once the surface has its dimensions, and
 * stops and releases the camera when the surface goes away. The camera field is the only state,
 * and all three callbacks share it.
 */
package com.lorrazo.maps.ar;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public final class CameraPreviewCallback implements SurfaceHolder.Callback {
	private Camera camera;

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		List<Camera.Size> sizes;
		if (camera == null) {
			return;
		}
		Camera.Parameters parms = camera.getParameters();
		sizes = parms.getSupportedPreviewSizes();
		Camera.Size size;
		if (sizes != null) {
			// The first pass keeps only sizes within 0.05 of a 3:2 ratio and picks the one whose
			// height is nearest 320. For example, 480x320 (ratio 1.5, difference 0) wins, while
			// 640x480 (ratio 1.33) is filtered out. The strict < keeps the earliest of equally
			// close sizes.
			double TargetRatio = 1.5;
			double minDiff = Double.MAX_VALUE;
			double cdiff;
			size = null;
			for (Camera.Size s : sizes) {
				if (Math.abs((double) s.width / (double) s.height - TargetRatio) > 0.05) {
					continue;
				}
				cdiff = Math.abs(s.height - 320);
				if (cdiff < minDiff) {
					size = s;
					minDiff = cdiff;
				}
			}
			// With no near-3:2 size, fall back to the size whose height is nearest 320 among all
			// sizes.
			if (size == null) {
				minDiff = Double.MAX_VALUE;
				for (Camera.Size s : sizes) {
					cdiff = Math.abs(s.height - 320);
					if (cdiff < minDiff) {
						size = s;
						minDiff = cdiff;
					}
				}
			}
		} else
			size = null;          
						
		parms.setPreviewSize(size.width, size.height);
		camera.setParameters(parms);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException ex) {
			// The parameters are already applied, but the preview is not started when the display
			// cannot be attached.
			return;
		}
		camera.startPreview();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.release();
	}
}
