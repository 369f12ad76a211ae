/*
 * Storage-permission gate for ShareFileFragment.saveFile. It saves at once when external storage
 * read and write are both held; otherwise it requests them under code 9 and saves when the
 * fragment forwards a fully granted result.
 */
package ru.alsano.component.system;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class ShareFileFragmentPermissionsDispatcher {
  private static final int REQUEST_SAVEFILE = 9;

  private static final String[] PERMISSION_SAVEFILE = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ShareFileFragmentPermissionsDispatcher() { }

  static void saveFileWithPermissionCheck(@NonNull ShareFileFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SAVEFILE)) {
      target.saveFile();
    } else {
      target.requestPermissions(PERMISSION_SAVEFILE, REQUEST_SAVEFILE);
    }
  }

  static void onRequestPermissionsResult(@NonNull ShareFileFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEFILE:
        // No pending request is kept: the target passed in with the result saves directly, and a
        // denial does nothing.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.saveFile();
        }
        break;
      default:
        break;
    }
  }
}
