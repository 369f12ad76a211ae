/*
 * Permission gate for DeviceContentFragment's call and new-contact actions. Each
 * WithPermissionCheck method runs the fragment method at once when every permission in its set is
 * held. Otherwise it stores the arguments in a pending GrantableRequest and has the fragment
 * request the permissions under a fixed request code. onRequestPermissionsResult, fed by the
 * fragment, uses that code to pick the pending request, grants it or calls the denial handler, and
 * then clears it. Pending requests are static, so a second request of the same kind made before
 * the answer arrives replaces the first.
 */
package ru.alsano.component.system;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Date;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DeviceContentFragmentPermissionsDispatcher {
  /**
   * Request codes tell the two permission prompts apart when the result comes back, so they must
   * differ from each other and from any other request code the fragment uses.
   */
  private static final int REQUEST_CALLNUMBER = 4;

  private static final int REQUEST_NEWCONTACT = 5;

  private static final String[] PERMISSION_CALLNUMBER = new String[] {"android.permission.CALL_PHONE"};

  private static final String[] PERMISSION_NEWCONTACT = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

  /**
   * Holds the call waiting on the prompt, or null when none is waiting.
   */
  private static GrantableRequest PENDING_CALLNUMBER;

  private static GrantableRequest PENDING_NEWCONTACT;

  private DeviceContentFragmentPermissionsDispatcher() { }

  static void callNumberWithPermissionCheck(@NonNull DeviceContentFragment target, @NonNull String phone) {
    // requireActivity throws IllegalStateException when the fragment is not attached, so the
    // fragment must be added first, as getContent does.
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_CALLNUMBER)) {
      target.callNumber(phone);
    } else {
      PENDING_CALLNUMBER = new DeviceContentFragmentCallNumberPermissionRequest(target, phone);
      target.requestPermissions(PERMISSION_CALLNUMBER, REQUEST_CALLNUMBER);
    }
  }

  static void newContactWithPermissionCheck(@NonNull DeviceContentFragment target, @Nullable String name,
                                            @Nullable String phone, @Nullable String email, Date birthday) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_NEWCONTACT)) {
      target.newContact(name, phone, email, birthday);
    } else {
      PENDING_NEWCONTACT = new DeviceContentFragmentNewContactPermissionRequest(target, name, phone, email, birthday);
      target.requestPermissions(PERMISSION_NEWCONTACT, REQUEST_NEWCONTACT);
    }
  }

  /**
   * A pending request is granted only when verifyPermissions accepts the results. After any result
   * for a code, granted or not, the stored request is cleared so a later result cannot replay it.
   * Unknown codes are ignored.
   */
  static void onRequestPermissionsResult(@NonNull DeviceContentFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLNUMBER:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // The null check covers a result that arrives with no stored request.
          if (PENDING_CALLNUMBER != null) {
            PENDING_CALLNUMBER.grant();
          }
        } else {
          target.onCallPhonePermissionDenied();

        }
        PENDING_CALLNUMBER = null;
        break;
      case REQUEST_NEWCONTACT:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_NEWCONTACT != null) {
            PENDING_NEWCONTACT.grant();
          }
        } else {
          target.onCreateContactPermissionDenied();

        }
        PENDING_NEWCONTACT = null;
        break;
      default:
        break;
    }
  }

  /**
   * Holds the target weakly so a request waiting on the user does not keep a destroyed fragment in
   * memory; each method does nothing once the fragment is gone. proceed asks again under the same
   * code, cancel reports the denial, and grant places the call with the stored number.
   */
  private static final class DeviceContentFragmentCallNumberPermissionRequest implements GrantableRequest {
    private final WeakReference<DeviceContentFragment> weakTarget;

    private final String number;

    private DeviceContentFragmentCallNumberPermissionRequest(@NonNull DeviceContentFragment target,
        @NonNull String number) {
      this.weakTarget = new WeakReference<>(target);
      this.number = number;
    }

    @Override
    public void proceed() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_CALLNUMBER, REQUEST_CALLNUMBER);
    }

    @Override
    public void cancel() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.onCallPhonePermissionDenied();
    }

    @Override
    public void grant() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.callNumber(number);
    }
  }

  /**
   * Same scheme as the call request, but it carries all four contact fields so newContact receives
   * exactly the arguments given to createContact.
   */
  private static final class DeviceContentFragmentNewContactPermissionRequest implements GrantableRequest {
    private final WeakReference<DeviceContentFragment> weakTarget;

    private final String name,phone, email;
    private final Date birthday;

    private DeviceContentFragmentNewContactPermissionRequest(@NonNull DeviceContentFragment target,
                                                             @Nullable String name, @Nullable String phone, @Nullable String email,
                                                             @Nullable Date birthday) {
      this.weakTarget = new WeakReference<>(target);
      this.name = name;
      this.phone = phone;
      this.email = email;
      this.birthday = birthday;
    }

    @Override
    public void proceed() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_NEWCONTACT, REQUEST_NEWCONTACT);
    }

    @Override
    public void cancel() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.onCreateContactPermissionDenied();
    }

    @Override
    public void grant() {
      DeviceContentFragment target = weakTarget.get();
      if (target == null) return;
      target.newContact(name, phone, email, birthday);
    }
  }
}
