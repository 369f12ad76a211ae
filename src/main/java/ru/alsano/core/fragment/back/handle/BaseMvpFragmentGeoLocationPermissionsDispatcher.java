/*
 * Runs the runtime permission check for starting location on behalf of BaseMvpFragmentGeoLocation.
 * startLocationWithPermissionCheck starts at once when both fine and coarse location are already
 * held; otherwise it requests them with code 1. onRequestPermissionsResult then maps the answer
 * for that code to startLocation, NeverAskLocation or DeniedLocation.
 */
package ru.alsano.core.fragment.back.handle;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class BaseMvpFragmentGeoLocationPermissionsDispatcher
{
    private static final int REQUEST_STARTLOCATION = 1;

    private static final String[] PERMISSION_STARTLOCATION = new String[]
    {
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private BaseMvpFragmentGeoLocationPermissionsDispatcher()
    {

    }

    static void startLocationWithPermissionCheck(BaseMvpFragmentGeoLocation target)
    {
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_STARTLOCATION))
            target.startLocation();
        else target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
    }

    static void onRequestPermissionsResult(BaseMvpFragmentGeoLocation target, int requestCode,
                        int[] grantResults)
    {
        switch (requestCode)
        {
            case REQUEST_STARTLOCATION:
                // Every grant must succeed to start. On refusal, a false rationale flag is taken
                // as "never ask again" and a true one as a plain denial.
                if (PermissionUtils.verifyPermissions(grantResults))
                    target.startLocation();
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION))
                    target.NeverAskLocation();
                else target.DeniedLocation();
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }
}
