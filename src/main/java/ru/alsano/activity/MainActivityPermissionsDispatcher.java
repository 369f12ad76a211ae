/*
 * Handles MainActivity's runtime request for the POST_NOTIFICATIONS permission.
 * enableNotificationsWithPermissionCheck calls enableNotifications straight away when the
 * permission is held, and otherwise requests it with code 6. MainActivity forwards the result to
 * onRequestPermissionsResult, which calls enableNotifications, deniedNotifications or
 * neverAskNotifications.
 */
package ru.alsano.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_ENABLENOTIFICATIONS = 6;

  private static final String[] PERMISSION_ENABLENOTIFICATIONS = new String[] {"android.permission.POST_NOTIFICATIONS"};

  private MainActivityPermissionsDispatcher() {
  }

  static void enableNotificationsWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENABLENOTIFICATIONS)) {
      target.enableNotifications();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ENABLENOTIFICATIONS, REQUEST_ENABLENOTIFICATIONS);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ENABLENOTIFICATIONS:
      // Success requires every entry in grantResults to be granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.enableNotifications();
      } else {
        // After a refusal, having no rationale to show means the user chose not to be asked again;
        // otherwise it is treated as a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENABLENOTIFICATIONS)) {
          target.neverAskNotifications();
        } else {
          target.deniedNotifications();
        }
      }
      break;
      // Other request codes belong to other requests and are ignored.
      default:
      break;
    }
  }
}
