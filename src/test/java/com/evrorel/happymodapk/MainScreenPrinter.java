/*
 * Installs Notes (movable, 2048 bytes), Maps (external storage, 5000000 bytes) and Camera (phone
 * only, 300000 bytes), starts the app, and prints the toolbar title, then one line per tab with
 * its title, its badge and the names its grid shows.
 */
package com.evrorel.happymodapk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evrorel.happymodapk.fragment.MovableAppFragment;
import com.evrorel.happymodapk.fragment.PhoneOnlyAppFragment;
import com.evrorel.happymodapk.fragment.SDCardAppFragment;

import org.junit.Test;

/**
 * Starts the app under Robolectric on a phone with three apps and prints what the main screen shows (README).
 * The default test run leaves it out.
 */
public class MainScreenPrinter extends AppManagerTestCase {
    @Test
    public void printMainScreen() throws Exception {
        install("com.example.notes", "Notes", PackageInfo.INSTALL_LOCATION_AUTO, 0, 2048, 1, true);
        install("com.example.maps", "Maps", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL,
                ApplicationInfo.FLAG_EXTERNAL_STORAGE, 5000000, 1, true);
        install("com.example.camera", "Camera", PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 300000, 1, true);
        start();
        System.out.println("\n" + main.getSupportActionBar().getTitle());
        // The classes are in tab order, so index tab matches getTabAt(tab).
        Class<?>[] tabs = {MovableAppFragment.class, SDCardAppFragment.class, PhoneOnlyAppFragment.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            // badge gives null for a hidden badge, printed as "null".
            System.out.println("[" + AppManagerActivity.tabLayout.getTabAt(tab).getText() + " (" + badge(tab) + ")] "
                    + names(tabs[tab].asSubclass(androidx.fragment.app.Fragment.class)));
        }
        System.out.println();
    }
}
