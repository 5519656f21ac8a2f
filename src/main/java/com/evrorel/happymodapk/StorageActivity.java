/*
 * Takes the first removable directory among the app's external files dirs as the SD card, then
 * shows one padded text with each volume's total and free space, read with StatFs and formatted by
 * ReloadApp.formatSize. With no removable volume the second part reads "No SD card".
 */
package com.evrorel.happymodapk;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evrorel.happymodapk.util.ReloadApp;

import java.io.File;

/**
 * The storage screen: total and free space of the phone's internal storage and of the SD card, when there is
 * one.
 */
public class StorageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File sdCard = null;
        // getExternalFilesDirs can hold null for a volume that isn't mounted, hence the null
        // check; only the first removable one counts.
        for (File dir : getExternalFilesDirs(null)) {
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                sdCard = dir;
                break;
            }
        }
        TextView textView = new TextView(this);
        // 16 dp in pixels: at density 2 this is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(space("Phone storage", Environment.getDataDirectory()) + "\n\n"
                + (sdCard == null ? "No SD card" : space("SD card", sdCard)));
        setContentView(textView);
    }

    private String space(String name, File path) {
        StatFs statFs = new StatFs(path.getPath());
        // Free is the space StatFs reports as available to apps, which can be less than total
        // minus used.
        return name + "\nTotal: " + ReloadApp.formatSize(statFs.getTotalBytes())
                + "\nFree: " + ReloadApp.formatSize(statFs.getAvailableBytes());
    }
}
