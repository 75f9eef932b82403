/*
 * Reads one string entry from the app's own manifest meta-data.
 */
package cn.beldavex.kmlhx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Device and package information. */
public class AppUtils {

    /** The manifest's meta-data value for key, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData would be null. An app with no meta-data yields null,
            // and so does a key that holds a non-string value.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
