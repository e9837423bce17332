/*
 * Checks runtime permissions and, when some are missing, adds a headless RequestFragment to the
 * activity that asks the system for only those. The fragment keeps the missing list and the
 * listener as plain fields, asks in onCreate, and in onRequestPermissionsResult removes itself
 * before passing the combined result to the listener. The listener is called exactly once per
 * request that reaches the system.
 */
package com.pellavio.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：全部已授予时立即回调 true；否则向用户申请，结果（是否全部授予）再回调。
 */
public class PermissionsUtil {

    public interface PermissionsRequestListener {
        void accept(Boolean granted);
    }

    public static void checkPermissions(Activity activity, PermissionsRequestListener listener, String... permissions) {
        // Only the permissions not yet granted are asked for; an empty varargs list counts as all
        // granted.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.accept(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing;
        fragment.listener = listener;
        // Committed allowing state loss so the request can still be made after the activity has
        // saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionsUtil").commitAllowingStateLoss();
    }

    /**
     * Headless fragment that asks for the permissions and receives the answer.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Set directly by checkPermissions and not saved in a bundle, so they are lost when the
         * system recreates the fragment.
         */
        List<String> permissions;
        PermissionsRequestListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system without a caller: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is the only one used, so onRequestPermissionsResult does not check
            // it.
            requestPermissions(permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, as when the dialog is cancelled, counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                // One refusal makes the whole answer false.
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.accept(granted);
        }
    }
}
