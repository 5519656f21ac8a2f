package com.evrorel.happymodapk.tabbadgeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrorel.happymodapk.R;
import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout that can show a badge beside each tab's title.
 */
public class BadgedTabLayout extends TabLayout {
    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text as the badge of the tab at index; null hides it. An index with no tab is ignored.
     */
    public void setBadgeText(int index, String text) {
        Tab tab = getTabAt(index);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_badge);
        }
        TextView badge = tab.getCustomView().findViewById(R.id.badge);
        badge.setText(text);
        badge.setVisibility(text == null ? GONE : VISIBLE);
    }
}
