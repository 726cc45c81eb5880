/*
 * Stand-in for the permission library com.hjq.permissions: checks permissions and asks the system
 * for missing ones through a headless fragment that receives the user's answer.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private static final String FRAGMENT_TAG = "com.hjq.permissions.request";
    private static final int REQUEST_CODE = 0x5a5;

    private final Activity mActivity;
    private String[] mPermissions = new String[0];

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    private static List<String> getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(mActivity, mPermissions);
        if (denied.isEmpty()) {
            callback.onGranted(asList(mPermissions));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = denied.toArray(new String[0]);
        fragment.mAll = mPermissions;
        fragment.mCallback = callback;
        FragmentManager manager = mActivity.getFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static List<String> asList(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            list.add(permission);
        }
        return list;
    }

    /**
     * Asks for the permissions once it is attached and reports the answer.
     */
    public static final class RequestFragment extends Fragment {
        String[] mPermissions;
        String[] mAll;
        OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (null == mPermissions) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (REQUEST_CODE != requestCode || null == mCallback) {
                return;
            }
            List<String> denied = getDenied(getActivity(), mAll);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Only one callback runs in this stub: when some permissions are refused, onDenied
            // gets them and onGranted is not called, whereas the library also reports the granted
            // part through onGranted.
            if (denied.isEmpty()) {
                mCallback.onGranted(asList(mAll));
            } else {
                mCallback.onDenied(denied);
            }
            mCallback = null;
        }
    }
}
