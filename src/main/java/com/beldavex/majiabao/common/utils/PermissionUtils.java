/*
 * Picks the image-read permission that fits the device's API level, reports success at once if it
 * is granted, and otherwise shows an explanation dialog. Confirming it adds a headless
 * RequestFragment carrying the callback; the fragment issues the system request and, on the
 * result, removes itself and calls success or fail.
 */
package com.beldavex.majiabao.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldavex.majiabao.common.view.VestBaseDialog;

/**
 * Storage permission: success at once when it is held; else it explains, asks, and answers success
 * or fail from the user's answer.
 */
public class PermissionUtils {

    public interface PermissionCallBack {
        void success();

        void fail();
    }

    private final Activity activity;

    public PermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void applyStoragePermission(PermissionCallBack callBack) {
        // API 33 and later use READ_MEDIA_IMAGES; older releases use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.success();
            return;
        }
        VestBaseDialog dialog = new VestBaseDialog(activity);
        dialog.showPermissionDialog("选择图片需要访问相册的权限，请允许", () -> {
            dialog.dismissDialog();
            RequestFragment fragment = new RequestFragment();
            fragment.callBack = callBack;
            // commitNow attaches the fragment synchronously, so requestPermissions can be called
            // on it on the next line.
            activity.getFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
            fragment.requestPermissions(new String[]{permission}, 1);
        });
    }

    /** Receives the user's answer to the permission request. */
    public static class RequestFragment extends Fragment {
        private PermissionCallBack callBack;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            // An empty result array, which an interrupted request can produce, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callBack.success();
            } else {
                callBack.fail();
            }
        }
    }
}
