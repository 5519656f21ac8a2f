/*
 * Checks two menu screens reached from the main screen. The settings screen is a single-choice
 * list that shows and writes the SortType preference used to order the tabs. The storage screen
 * prints total and free space for internal storage and, when a removable volume is registered, for
 * the SD card as well.
 */
package com.evrorel.happymodapk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorel.happymodapk.fragment.MovableAppFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

public class SettingStorageTest extends AppManagerTestCase {

    @Test
    public void settingsChangeTheSortOrderOfTheTabs() throws Exception {
        installSampleApps();
        start();
        // This is saved before the settings screen opens, so the list's checked row must reflect
        // the stored value 4.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("SortType", 4).commit();
        clickMenu(R.id.action_setting);
        Intent started = shadowOf(main).getNextStartedActivity();
        ListView list = (ListView) content(Robolectric.buildActivity(SettingActivity.class, started).setup().get());
        assertEquals(4, list.getCheckedItemPosition());
        // Clicking row 1 is expected to save 1 as SortType straight away.
        list.performItemClick(null, 1, 1);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("SortType", -1));
        // Switching tabs away and back lets the movable tab reload under the new sort type before
        // its names are read.
        showTab(1);
        showTab(0);
        idle(100);
        assertEquals(Arrays.asList("Notes", "Budget", "alarm"), names(MovableAppFragment.class));
    }

    @Test
    public void storageShowsTotalAndFreeSpace() throws Exception {
        start();
        // Robolectric's StatFs uses 4096-byte blocks: 1000 × 4096 = 4,096,000 bytes, which is 3.91
        // MB in units of 1,048,576. Free space uses the 400 available blocks rather than the 500
        // free ones, giving 1,638,400 bytes, or 1.56 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
        clickMenu(R.id.action_storage);
        Intent started = shadowOf(main).getNextStartedActivity();
        TextView text = (TextView) content(Robolectric.buildActivity(StorageActivity.class, started).setup().get());
        assertEquals("Phone storage\nTotal: 3.91 MB\nFree: 1.56 MB\n\nNo SD card", text.getText().toString());

        File sdCard = main.getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageRemovable(sdCard, true);
        // 600000 × 4096 = 2,457,600,000 bytes, which is 2.29 GB in units of 1024³. 262144 × 4096 =
        // 1,073,741,824 bytes, which is shown as 1024 MB rather than 1 GB.
        ShadowStatFs.registerStats(sdCard, 600000, 300000, 262144);
        // The same start intent builds a fresh activity, so the text is produced again now that
        // the SD card is registered.
        text = (TextView) content(Robolectric.buildActivity(StorageActivity.class, started).setup().get());
        assertEquals("Phone storage\nTotal: 3.91 MB\nFree: 1.56 MB\n\nSD card\nTotal: 2.29 GB\nFree: 1024 MB",
                text.getText().toString());
    }

    /**
     * Returns the root view that the activity placed in its content frame.
     */
    private static android.view.View content(android.app.Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
