/*
 * Runs setMapToMyLoaction on a RowsMapFragment only once coarse location permission is held. If
 * the permission is already granted it calls straight through. Otherwise it keeps the request in a
 * static pending slot, asks the system, and finishes the request when the fragment passes the
 * result back with request code 8. The pending slot holds one request at a time and is emptied
 * whenever a result with that code arrives.
 */
package ru.alsano.component.map;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RowsMapFragmentPermissionsDispatcher {

  private static final int REQUEST_SETMAPTOMYLOACTION = 8;

  private static final String[] PERMISSION_SETMAPTOMYLOACTION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Static, so a newer request replaces an older one, and there is only one slot for all
   * fragments.
   */
  private static GrantableRequest PENDING_SETMAPTOMYLOACTION;

  private RowsMapFragmentPermissionsDispatcher() {
  }

  static void setMapToMyLoactionWithPermissionCheck(RowsMapFragment target, GoogleMap googleMap) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_SETMAPTOMYLOACTION)) {
      target.setMapToMyLoaction(googleMap);
    } else {
      // The map is captured now so the same map gets its location layer once permission arrives.
      PENDING_SETMAPTOMYLOACTION = new RowsMapFragmentSetMapToMyLoactionPermissionRequest(target, googleMap);
      target.requestPermissions(PERMISSION_SETMAPTOMYLOACTION, REQUEST_SETMAPTOMYLOACTION);
    }
  }

  static void onRequestPermissionsResult(RowsMapFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SETMAPTOMYLOACTION:
        // The call goes ahead only if every requested permission was granted. The slot is cleared
        // either way, so a denial drops the request.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_SETMAPTOMYLOACTION != null) PENDING_SETMAPTOMYLOACTION.grant();
        }
        PENDING_SETMAPTOMYLOACTION = null;
        break;
      default:
        break;
    }
  }

  private static final class RowsMapFragmentSetMapToMyLoactionPermissionRequest implements GrantableRequest {

    /**
     * A weak reference, so the static pending request does not keep a destroyed fragment alive;
     * grant and proceed do nothing once it is gone.
     */
    private final WeakReference<RowsMapFragment> weakTarget;

    private final GoogleMap map;

    private RowsMapFragmentSetMapToMyLoactionPermissionRequest(RowsMapFragment target, GoogleMap map) {
      this.weakTarget = new WeakReference<>(target);
      this.map = map;
    }

    @Override
    public void proceed() {
      RowsMapFragment target = weakTarget.get();
      if (target == null) return;
      // Asks again with the same code, so the result comes back through
      // onRequestPermissionsResult.
      target.requestPermissions(PERMISSION_SETMAPTOMYLOACTION, REQUEST_SETMAPTOMYLOACTION);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      RowsMapFragment target = weakTarget.get();
      if (target == null) return;
      target.setMapToMyLoaction(map);
    }
  }
}
