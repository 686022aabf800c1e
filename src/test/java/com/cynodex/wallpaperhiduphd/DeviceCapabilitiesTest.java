/*
 * Flips the shadow WallpaperManager's two flags one at a time and checks that either one alone
 * makes DeviceCapabilities report a restriction.
 */
package com.cynodex.wallpaperhiduphd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilitiesTest {

	@Test
	public void wallpaperIsRestrictedWhereUnsupportedOrNotAllowed() {
		ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
		// The shadow starts supported and allowed, so nothing is restricted.
		assertFalse(DeviceCapabilities.isWallpaperRestricted());
		manager.setIsWallpaperSupported(false);
		assertTrue(DeviceCapabilities.isWallpaperRestricted());
		// Support is restored first, so only the allowed flag decides the last check.
		manager.setIsWallpaperSupported(true);
		manager.setIsSetWallpaperAllowed(false);
		assertTrue(DeviceCapabilities.isWallpaperRestricted());
	}
}
