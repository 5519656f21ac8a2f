/*
 * Checks that each way of moving apps from the main screen (one tapped app, the marked selection,
 * or a whole tab) starts MoveAppActivity. That activity should then open the system details screen
 * for every chosen app in order and finish after the last one. All three tests share assertMoves,
 * which reads the activity the main screen started and drives it through one pause and resume per
 * app.
 */
package com.evrorel.happymodapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorel.happymodapk.fragment.MovableAppFragment;
import com.evrorel.happymodapk.fragment.SDCardAppFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MoveAppTest extends AppManagerTestCase {

    /**
     * Runs the MoveAppActivity that the main screen started: each app's details screen in turn, the next one
     * when the user comes back, then the end.
     */
    private void assertMoves(String... appPackages) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MoveAppActivity.class.getName(), started.getComponent().getClassName());
        // setup() creates and resumes the activity, so the first details screen must already have
        // been started when the loop begins.
        ActivityController<MoveAppActivity> move = Robolectric.buildActivity(MoveAppActivity.class, started).setup();
        for (String appPackage : appPackages) {
            Intent details = shadowOf(move.get()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            assertEquals("package:" + appPackage, details.getDataString());
            // If the activity is finishing before every listed app has been shown, apps were
            // skipped.
            assertFalse(move.get().isFinishing());
            // A pause followed by a resume mimics the user coming back from the details screen,
            // which should start the next app or, after the last one, finish.
            move.pause().resume();
        }
        assertTrue(move.get().isFinishing());
    }

    @Test
    public void moveAppOpensTheTappedAppsDetails() throws Exception {
        installSampleApps();
        start();
        tap(grid(MovableAppFragment.class), 2);
        clickItem(latestDialog(), "Move App");
        assertMoves("com.example.notes");
        tap(grid(SDCardAppFragment.class), 1);
        clickItem(latestDialog(), "Move App");
        assertMoves("com.example.radio");
    }

    @Test
    public void moveSelectedOpensEachMarkedApp() throws Exception {
        installSampleApps();
        start();
        RecyclerView grid = grid(MovableAppFragment.class);
        longPress(grid, 2);
        // The long press starts marking and the tap adds position 0, so the expected moves follow
        // the marking order: Notes, then Alarm.
        tap(grid, 0);
        clickMenu(R.id.action_move_selected);
        assertMoves("com.example.notes", "com.example.alarm");
    }

    @Test
    public void moveAllOpensEveryAppOfTheTabAndClearsTheSelection() throws Exception {
        installSampleApps();
        start();
        showTab(1);
        longPress(grid(SDCardAppFragment.class), 0);
        clickMenu(R.id.action_move_all);
        assertMoves("com.example.maps", "com.example.radio");
        // The main screen is resumed after the moves, and the assertion below expects the static
        // selection list to be empty by then.
        controller.pause().resume();
        assertTrue(AppManagerActivity.selectedpostions.isEmpty());
    }
}
