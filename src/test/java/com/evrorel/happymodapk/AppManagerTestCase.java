/*
 * Base of the Robolectric tests: install writes an apk file of a given length to a temporary
 * folder and registers a PackageInfo pointing at it, start runs SplashActivity until it starts the
 * main screen and builds AppManagerActivity from that intent, and the other helpers read tabs,
 * grids and dialogs or send taps, long presses and menu clicks. Each helper that acts ends by
 * running the main looper, so its effects can be asserted right after. Tests must install before
 * start, since the lists are read during start.
 */
package com.evrorel.happymodapk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts apps into Robolectric's package manager as a phone has them, starts the app from its launcher and
 * works its screens by touch, menu and dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppManagerTestCase {
    /**
     * Each test gets its own folder, deleted after it, so apk files of the same package name never
     * meet between tests.
     */
    @Rule
    public TemporaryFolder apks = new TemporaryFolder();
    protected ActivityController<AppManagerActivity> controller;
    protected AppManagerActivity main;

    /**
     * selectedpostions is static and outlives the activity, so a selection left by one test would
     * mark items in the next.
     */
    @Before
    public void clearSelection() {
        AppManagerActivity.selectedpostions.clear();
    }

    protected static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    protected void install(String packageName, String label, int installLocation, int flags, long size,
                           long lastUpdate, boolean launcher) throws IOException {
        // reloadData takes an app's size from the length of its sourceDir file, so the file is
        // made exactly size bytes long; setLength on a new file extends it without writing data.
        File apk = apks.newFile(packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.installLocation = installLocation;
        info.lastUpdateTime = lastUpdate;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        // flags and installLocation decide which tabs list the app, as reloadData tests them.
        packages().installPackage(info);
        // A main launcher activity is what gives getLaunchIntentForPackage a result, which the
        // Phone tab requires.
        if (launcher) {
            ComponentName component = new ComponentName(packageName, packageName + ".Main");
            packages().addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Movable: alarm, Budget, Notes; SD Card: Maps, Radio; Phone: Camera and this app. Four more that no tab
     * lists: a system app on external storage, a system app installed anywhere, an internal-only app and an
     * app without launcher.
     */
    protected void installSampleApps() throws IOException {
        // alarm's 4096 bytes format as "4 KB" and Budget's 1536 as "1.5 KB"; the three Movable
        // apps also get distinct sizes and update times (1000, 3000, 2000) for the sort test.
        install("com.example.alarm", "alarm", PackageInfo.INSTALL_LOCATION_AUTO, 0, 4096, 1000, true);
        install("com.example.budget", "Budget", PackageInfo.INSTALL_LOCATION_AUTO, 0, 1536, 3000, true);
        install("com.example.notes", "Notes", PackageInfo.INSTALL_LOCATION_AUTO, 0, 2048, 2000, true);
        install("com.example.maps", "Maps", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL,
                ApplicationInfo.FLAG_EXTERNAL_STORAGE, 5000, 1000, true);
        install("com.example.radio", "Radio", PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL,
                ApplicationInfo.FLAG_EXTERNAL_STORAGE, 7000, 1000, true);
        install("com.example.camera", "Camera", PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 3000, 1000, true);
        // FLAG_SYSTEM keeps it out of Movable and SD Card although it is AUTO and external, and
        // its install location keeps it out of Phone.
        install("com.example.system", "System", PackageInfo.INSTALL_LOCATION_AUTO,
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_EXTERNAL_STORAGE, 100, 1000, true);
        install("com.example.internal", "Internal", PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY, 0, 100, 1000, true);
        // Without a launcher getLaunchIntentForPackage is null, so Phone skips it despite its
        // unspecified location.
        install("com.example.service", "Service", PackageInfo.INSTALL_LOCATION_UNSPECIFIED, 0, 100, 1000, false);
    }

    /**
     * Starts the launcher, waits for it to load the apps and open the main screen, and shows that.
     */
    protected AppManagerActivity start() throws InterruptedException {
        // setup runs create, start and resume, which starts the loading task.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStartedActivity(splash.get());
        // The main screen is built from the intent the splash started, as the system would launch
        // it.
        controller = Robolectric.buildActivity(AppManagerActivity.class, next).setup();
        main = controller.get();
        // Runs the tasks posted while the main screen was set up.
        idle(0);
        return main;
    }

    protected static Intent waitForStartedActivity(android.app.Activity activity) throws InterruptedException {
        // Polls for up to 20 seconds, sleeping 10 ms a round and then running due main-looper
        // tasks, because onPostExecute, which starts the next activity, runs only when the looper
        // is idled; on timeout the test fails with "nothing was started".
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle(0);
        }
        assertNotNull("nothing was started", next);
        return next;
    }

    protected static void idle(long millis) {
        // idleFor moves Robolectric's clock on by millis and runs the tasks due by then; 0 runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first of the main screen's fragments of that type, and fails the test if none is
     * shown.
     */
    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    protected RecyclerView grid(Class<? extends Fragment> type) {
        return fragment(type).getView().findViewById(R.id.recyclerView);
    }

    /**
     * The app names that the grid shows, in order.
     */
    protected List<String> names(Class<? extends Fragment> type) {
        RecyclerView grid = grid(type);
        List<String> names = new ArrayList<>();
        // Only attached children are read, so this lists the items the grid has laid out, in child
        // order, not every item of the adapter.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return names;
    }

    protected String badge(int tab) {
        TextView badge = AppManagerActivity.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.badge);
        // A hidden badge reads as null, as setBadgeText leaves it for null text.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    protected void showTab(int tab) {
        AppManagerActivity.tabLayout.getTabAt(tab).select();
        idle(0);
    }

    protected static View item(RecyclerView grid, int position) {
        // null for a position that isn't laid out, which press would then fail on.
        return grid.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Presses the item at position for the given time, then waits past the double-tap timeout.
     */
    protected static void press(RecyclerView grid, int position, long millis) {
        View child = item(grid, position);
        // Aims at the child's centre in the grid's coordinates, since getX and getY are relative
        // to the parent.
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock runs while the finger is down: 50 ms stays a tap, while 2000 ms is past the
        // long-press timeout, so the detector's timer fires before the up event.
        idle(millis);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    protected static void tap(RecyclerView grid, int position) {
        press(grid, position, 50);
    }

    protected static void longPress(RecyclerView grid, int position) {
        press(grid, position, 2000);
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void clickItem(AlertDialog dialog, String label) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i).toString())) {
                // A null view is enough: performItemClick calls the list's click listener with the
                // position, as a user tap would.
                list.performItemClick(null, i, i);
                idle(0);
                return;
            }
        }
        throw new AssertionError(label + " not in the dialog");
    }

    protected void clickMenu(int id) {
        // clickMenuItem passes the item to the activity's options item handler.
        shadowOf(main).clickMenuItem(id);
        idle(0);
    }
}
