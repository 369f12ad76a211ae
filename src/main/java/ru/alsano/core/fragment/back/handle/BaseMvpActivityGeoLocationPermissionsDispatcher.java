/*
 * Checks and requests the two location permissions for BaseMvpActivityGeoLocation, calling
 * startLocation when they are held or granted. A refusal is sorted into never-ask-again or denied,
 * depending on whether the system still wants a rationale shown.
 */
package ru.alsano.core.fragment.back.handle;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BaseMvpActivityGeoLocationPermissionsDispatcher {
  /**
   * Identifies this request in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_STARTLOCATION = 0;

  private static final String[] PERMISSION_STARTLOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private BaseMvpActivityGeoLocationPermissionsDispatcher() {
  }

  static void startLocationWithPermissionCheck(BaseMvpActivityGeoLocation target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATION)) {
      target.startLocation();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION);
    }
  }

  static void onRequestPermissionsResult(BaseMvpActivityGeoLocation target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTLOCATION:
        // Succeeds only when every entry in grantResults is granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocation();
        } else {
          // After a refusal with no rationale wanted, the user chose not to be asked again, so the
          // settings dialog path is taken; otherwise it is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATION)) {
            target.NeverAskLocation();
          } else {
            target.DeniedLocation();
          }
        }
        break;
      default:
        break;
    }
  }
}
