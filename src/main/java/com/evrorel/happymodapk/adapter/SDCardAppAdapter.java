/*
 * The same grid as MovableAppAdapter, with selection marks allowed.
 */
package com.evrorel.happymodapk.adapter;

import android.content.Context;

import com.evrorel.happymodapk.model.AppManagerDataNew;

import java.util.ArrayList;

public class SDCardAppAdapter extends MovableAppAdapter {
    public SDCardAppAdapter(Context context, ArrayList<AppManagerDataNew> appListData) {
        super(context, appListData);
    }
}
