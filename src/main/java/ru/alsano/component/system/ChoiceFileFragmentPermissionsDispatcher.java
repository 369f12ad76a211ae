/*
 * Runs the two camera actions of ChoiceFileFragment behind runtime permission checks. If the
 * permissions are already held, the action runs at once. Otherwise the fragment requests them with
 * a request code tied to the action. When the fragment passes the result back,
 * `onRequestPermissionsResult` maps that code to the action and runs it if the grant results are
 * accepted.
 */
package ru.alsano.component.system;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ChoiceFileFragmentPermissionsDispatcher {
    /**
     * Request codes 2 and 3 are what tell the two actions apart in `onRequestPermissionsResult`.
     */
    private static final int REQUEST_SELECTIMAGEFROMCAMERA = 2;

    private static final String[] PERMISSION_SELECTIMAGEFROMCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_SELECTIMAGEFROMCAMERA23 = 3;

    /**
     * The second action needs both the camera permission and write access to external storage.
     */
    private static final String[] PERMISSION_SELECTIMAGEFROMCAMERA23 = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ChoiceFileFragmentPermissionsDispatcher() {
    }

    static void selectImageFromCameraWithPermissionCheck(ChoiceFileFragment target) {
        // `requireActivity` throws if the fragment is detached. The caller checks `getActivity`
        // before getting here.
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SELECTIMAGEFROMCAMERA)) {
            target.selectImageFromCamera();
        } else {
            target.requestPermissions(PERMISSION_SELECTIMAGEFROMCAMERA, REQUEST_SELECTIMAGEFROMCAMERA);
        }
    }

    static void selectImageFromCamera23WithPermissionCheck(ChoiceFileFragment target) {
        FragmentActivity activity = target.requireActivity();
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_SELECTIMAGEFROMCAMERA23)) {
            target.selectImageFromCamera23();
        } else {
            target.requestPermissions(PERMISSION_SELECTIMAGEFROMCAMERA23, REQUEST_SELECTIMAGEFROMCAMERA23);
        }
    }

    /**
     * A result that fails `verifyPermissions` is dropped without any message. Request codes not
     * issued here fall through to the default and are ignored.
     */
    static void onRequestPermissionsResult(ChoiceFileFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SELECTIMAGEFROMCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectImageFromCamera();
                }
                break;
            case REQUEST_SELECTIMAGEFROMCAMERA23:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.selectImageFromCamera23();
                }
                break;
            default:
                break;
        }
    }
}
