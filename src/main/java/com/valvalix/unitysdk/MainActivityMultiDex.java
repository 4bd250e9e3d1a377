/*
 * MainActivity with MultiDex installed as soon as the base context is attached, before onCreate.
 */
package com.valvalix.unitysdk;

import android.content.Context;

import androidx.multidex.MultiDex;

public class MainActivityMultiDex extends MainActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
