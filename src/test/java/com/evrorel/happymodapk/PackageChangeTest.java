/*
 * Checks that installing or removing a package while the main screen is open reaches the movable
 * tab, changing both its count badge and its list of names. Each test installs Diary through the
 * shadow package manager and hands the matching broadcast to the app's receiver directly. It then
 * polls until the first badge shows the expected count.
 */
package com.evrorel.happymodapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evrorel.happymodapk.fragment.MovableAppFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PackageChangeTest extends AppManagerTestCase {

    /**
     * Delivers the system's broadcast to the manifest receiver that matches it, as the system does (Robolectric
     * registers manifest receivers without their data schemes), then waits for the badge.
     */
    private void broadcastAndWait(String action, String badge) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:com.example.diary"));
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match this intent; otherwise the wrong class, or no
        // class, would be called.
        assertEquals(1, receivers.size());
        // The receiver is built by reflection from its class name, so it needs an accessible
        // no-argument constructor.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        // Polls for up to 20 seconds, sleeping 10 ms and idling between checks, and stops as soon
        // as the first badge reads the expected text. On timeout it falls through to the caller's
        // assertions.
        long end = System.currentTimeMillis() + 20000;
        while (!badge.equals(badge(0)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle(100);
        }
        // One more idle after the match lets any remaining queued main-thread work run before the
        // caller reads the names.
        idle(100);
    }

    @Test
    public void addedAndRemovedAppsReachTheVisibleTab() throws Exception {
        installSampleApps();
        start();
        // With the auto install location, Diary is counted in the movable tab, which raises its
        // badge from 3 to 4 while the second badge stays at 2.
        install("com.example.diary", "Diary", PackageInfo.INSTALL_LOCATION_AUTO, 0, 10, 1, true);
        broadcastAndWait(Intent.ACTION_PACKAGE_ADDED, "4");
        assertEquals("4", badge(0));
        assertTrue(names(MovableAppFragment.class).contains("Diary"));
        assertEquals("2", badge(1));

        // The package is removed before the broadcast is sent, so a reload no longer finds it.
        packages().removePackage("com.example.diary");
        broadcastAndWait(Intent.ACTION_PACKAGE_REMOVED, "3");
        assertEquals("3", badge(0));
        assertFalse(names(MovableAppFragment.class).contains("Diary"));
        assertEquals(3, names(MovableAppFragment.class).size());
    }

    @Test
    public void appAddedToAnEmptyMovableTabUpdatesItsBadge() throws Exception {
        // Camera's unspecified location is expected to keep it out of the movable tab, so that tab
        // starts empty and Diary brings its count to 1.
        install("com.example.camera", "Camera", PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 10, 1, true);
        start();
        install("com.example.diary", "Diary", PackageInfo.INSTALL_LOCATION_AUTO, 0, 10, 1, true);
        broadcastAndWait(Intent.ACTION_PACKAGE_ADDED, "1");
        assertEquals("1", badge(0));
    }
}
