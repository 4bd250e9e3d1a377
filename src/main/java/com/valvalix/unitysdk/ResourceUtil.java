/*
 * Turns a resource name and type into its id, always searching the app's own package name as the
 * Context reports it.
 */
package com.valvalix.unitysdk;

import android.content.Context;

public class ResourceUtil {
    // Finds a resource by name in the app's own package; 0 when there is none.
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, getPackageName(context));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
