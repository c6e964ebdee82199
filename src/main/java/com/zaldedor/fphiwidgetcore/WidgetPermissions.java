/*
 * Asks an activity for the camera runtime permission, checks whether a permission is listed in the
 * app's package info, and turns the request callback into an activity result. Both request methods
 * use request code 2000 and do nothing below API 23.
 */
package com.zaldedor.fphiwidgetcore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class WidgetPermissions {

    @SuppressLint("NewApi")
    public static void CheckPermissions(Context context) {

        // The context must be an Activity, because it is cast to one for the request; any other
        // Context throws ClassCastException.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> requestPermissions = new ArrayList<>();
            requestPermissions.add(Manifest.permission.CAMERA);

            String[] items = new String[requestPermissions.size()];
            items = requestPermissions.toArray(items);

            ((Activity) context).requestPermissions(items, 2000);
        }
    }

    @SuppressLint("NewApi")
    public static void CheckPermissionsActivity(Activity context) {

        if (Build.VERSION.SDK_INT >= 23) {
            List<String> requestPermissions = new ArrayList<>();
            requestPermissions.add(Manifest.permission.CAMERA);

            String[] items = new String[requestPermissions.size()];
            items = requestPermissions.toArray(items);

            context.requestPermissions(items, 2000);
        }
    }

    public static boolean checkCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public enum PermissionResult {
        Granted(0),
        Camera_Denied(1),
        Settings_Denied(2);

        private int _value;

        PermissionResult(int item) {
            _value = item;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            // Returns true only when the name appears in the package's requested-permissions list,
            // which shows the app declares it, not that the user granted it. Any lookup failure is
            // printed and yields false.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (String p : permissions) {
                    if (p.equals(permission))
                        return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void onRequestPermissionsResultMod(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Each entry sets a result under the extra key "permission" and finishes the activity:
        // Camera_Denied with RESULT_CANCELED on denial, otherwise Granted with RESULT_OK. Empty
        // arrays leave the activity running with no result set. requestCode is not read.
        for (int i = 0; i < permissions.length; i++) {
            int grantResult = grantResults[i];
            if (grantResult == PackageManager.PERMISSION_DENIED) {

                PermissionResult result = PermissionResult.Camera_Denied;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("permission", result);
                activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                activity.finish();
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("permission", PermissionResult.Granted);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }
}
