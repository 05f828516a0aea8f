package com.ok.unitycore.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /**
     * What the host asks for and where the outcome goes.
     */
    public interface PermissionInterface {
        String[] getPermissions();

        /**
         * requestPermissionsResult claims a result only when it carries this same code.
         */
        int getPermissionsRequestCode();

        void requestPermissionsSuccess();

        void requestPermissionsFail();
    }

    public static class PermissionHelper {
        private final Activity mActivity;
        private final PermissionInterface mInterface;

        public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
            mActivity = activity;
            mInterface = permissionInterface;
        }

        /**
         * Asks only for the permissions not yet granted; with none left to ask, succeeds at once.
         */
        public void requestPermissions() {
            List<String> missing = new ArrayList<>();
            for (String permission : mInterface.getPermissions()) {
                // Permissions already granted are left out of the request; a null array from
                // getPermissions throws here.
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                mInterface.requestPermissionsSuccess();
            } else {
                // The outcome arrives later in the activity's onRequestPermissionsResult, which
                // must hand it on to requestPermissionsResult.
                mActivity.requestPermissions(missing.toArray(new String[0]), mInterface.getPermissionsRequestCode());
            }
        }

        /**
         * Returns true when the result answers this helper's request code, after reporting
         * success if every permission was granted and failure otherwise.
         */
        public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != mInterface.getPermissionsRequestCode()) {
                return false;
            }
            // A single denial fails the whole request; an empty grantResults holds no denial and
            // so reports success.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    mInterface.requestPermissionsFail();
                    return true;
                }
            }
            mInterface.requestPermissionsSuccess();
            return true;
        }
    }
}
