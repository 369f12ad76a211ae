/*
 * Headless fragment that a host activity attaches once and then uses to place phone calls, add a
 * contact to the device address book and open the calendar's new-event screen. Calls and contact
 * creation go through DeviceContentFragmentPermissionsDispatcher. It runs callNumber or newContact
 * at once when the runtime permissions are already held, or later, after the user grants them and
 * onRequestPermissionsResult passes the answer back. A denial lands in the matching
 * OnPermissionDenied method, which reports through showError. The call options are kept in fields
 * between call and callNumber because the call may only go out after the permission round trip.
 */
package ru.alsano.component.system;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import ru.alsano.core.App;
import ru.alsano.utils.FormatingUtils;

@RuntimePermissions
public class DeviceContentFragment extends Fragment {
  /**
   * Used as the fragment manager tag, so getContent finds the same instance each time an activity
   * asks for it.
   */
  private static String TAG = "PhoneUtils";
  /**
   * Set by call and read later by callNumber, possibly after the permission prompt, so each new
   * call overwrites the options of the previous one.
   */
  private boolean finishAfter, withDialog;

  public DeviceContentFragment() {
    super();
  }

  /**
   * Returns the fragment already attached under TAG, or adds a new one. commitNow attaches it
   * synchronously, so the caller can immediately use methods that rely on requireActivity or
   * getContext.
   */
  public static DeviceContentFragment getContent(AppCompatActivity activity) {
    DeviceContentFragment fragment = (DeviceContentFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    if (fragment == null) {
      fragment = new DeviceContentFragment();
      fragment.setArguments(new Bundle());
      activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
    }
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // No view is returned: the fragment only hosts permission requests and starts other
    // activities.
    return null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards results to the dispatcher, which matches the request code against its own codes and
    // then resumes or rejects the pending action.
    DeviceContentFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  /**
   * A non-null message is shown as a critical error; null hides whatever info is currently shown.
   */
  public void showError(@Nullable String error) {
    if (error != null) {
      App.showInfo(getActivity(), error, App.ShowInfoType.CriticalError);
    } else {
      App.hideInfo();
    }
  }

  /*
        PhoneUtils
   */
  public void callWithDialog(String phone) {
    call(phone, false, true);
  }

  public void callWithDialog(String phone, boolean finishAfter) {
    call(phone, finishAfter, true);
  }

  public void call(String phone) {
    call(phone, false, false);
  }

  public void call(String phone, boolean finishAfter) {
    call(phone, finishAfter, false);
  }

  /**
   * Every public call variant ends here. A null or empty number does nothing, not even a
   * permission request.
   */
  public void call(String phone, boolean finishAfter, boolean withDialog) {
    this.finishAfter = finishAfter;
    this.withDialog = withDialog;

    if (!TextUtils.isEmpty(phone))
      DeviceContentFragmentPermissionsDispatcher.callNumberWithPermissionCheck(this, phone);
  }

  /**
   * Runs only once CALL_PHONE is held. Both branches turn the input into a tel: URI: a value
   * already starting with "tel:" in any letter case is used as given, and anything else has its
   * separators stripped, so "+7 (912) 345-67-89" becomes "tel:+79123456789". With finishAfter set,
   * the host activity is finished right after the call intent is started.
   */
  @NeedsPermission(Manifest.permission.CALL_PHONE)
  void callNumber(@NonNull String phone) {
    if (withDialog) {
      String number = phone;
      new MaterialDialog.Builder(getContext())
        .title("Исходящий вызов")
        .content("Сейчас будет произведен телефонный звонок по номеру \n" + phone + ".\nПродолжить ?")
        .positiveText(android.R.string.yes)
        .negativeText(android.R.string.cancel)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // The options are read from the fields when the user confirms, not when the dialog
            // opened.
            Intent callIntent =
              new Intent(Intent.ACTION_CALL).setData(Uri.parse(number.toLowerCase().startsWith("tel:") ? number : String.format("tel:%s", PhoneNumberUtils.stripSeparators(number))));
            getActivity().startActivity(callIntent);
            if (finishAfter) {
              getActivity().finish();
            }
          }
        })
        .show();
    } else {
      Intent callIntent =
        new Intent(Intent.ACTION_CALL).setData(Uri.parse(!phone.toLowerCase().startsWith("tel:") ? String.format("tel:%s", PhoneNumberUtils.stripSeparators(phone)) : phone));
      getActivity().startActivity(callIntent);
      if (finishAfter) {
        getActivity().finish();
      }
    }

  }

  /**
   * Called by the dispatcher when CALL_PHONE is refused; no call intent is started.
   */
  @OnPermissionDenied(Manifest.permission.CALL_PHONE)
  void onCallPhonePermissionDenied() {
    showError("Невозможно осуществить вызов, так как вы запретили приложению совершать звонки.\n\nНаберите номер вручную или разрешите приложению совершать телефонные звонки.");
  }

  /*
        New Contact
   */
  public void createContact(@Nullable String name, @Nullable String phone, @Nullable String email, Date birthday) {
    DeviceContentFragmentPermissionsDispatcher.newContactWithPermissionCheck(this, name, phone, email, birthday);
  }

  @OnPermissionDenied({Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
  void onCreateContactPermissionDenied() {
    showError("Невозможно создать контакт, так как вы не дали приложению необходимые для этого разрешения.");
  }

  /**
   * Needs both contact permissions. Name and phone are required; a null birthday skips its row,
   * while the email row is added whatever its value.
   */
  @NeedsPermission({Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
  public void newContact(@Nullable String name, @Nullable String phone, @Nullable String email, Date birthday) {

    if ((phone == null) || (name == null)) {
      showError("Невозможно создать контакт. Отсутствуют необходимые данные: телефон или ФИО.");
      return;
    }

    // The batch is applied as one unit. Each Data row takes its raw contact id from the result of
    // operation 0, the raw contact insert, so that insert must stay first in the list.
    ArrayList<ContentProviderOperation> ops = new ArrayList<>();

    // A null account type and name create a raw contact that is not tied to any sync account.
    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
      .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
      .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
      .build());

    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
      .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
      .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
      .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
      .build());

    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
      .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
      .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
      .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
      .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
      .build());

    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
      .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
      .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
      .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
      .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_MOBILE)
      .build());

    if (birthday != null) {
      ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, FormatingUtils.dateToStringDB(birthday))
        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
        .build());
    }

    // Any failure of the batch shows a toast and returns before the contacts app is opened.
    try {
      getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (Exception e) {
      App.showToast("Ошибка! Не удалось создать контакт", false);
      return;
    }

    // Opens the contacts app on the contact found by the phone number just saved; NO_HISTORY keeps
    // that screen out of the back stack once the user leaves it.
    getContext().startActivity(new Intent()
      .setAction(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT)
      .setData(Uri.fromParts("tel", phone, null))
      .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    );
  }


  /*
        Calendar
   */
  public void createCalendarEntry() {

  }

  /**
   * Opens the calendar app's insert screen prefilled with title, description and times; nothing is
   * written to the calendar from here.
   */
  public void newCalendarEntry(String name, String description, @Nullable String time, String date) {

    // Date and time are joined with no separator, so together they must match
    // FormatingUtils.formatDateTimeDB; with no time, the date alone must match it.
    String strBeginCalendar;
    if (time != null)
      strBeginCalendar = date + time;
    else
      strBeginCalendar = date;

    FormatingUtils.stringDateTimeDBToString(date);

    Date beginCalendar;
    try {
      beginCalendar = FormatingUtils.formatDateTimeDB.parse(strBeginCalendar);
    } catch (ParseException e) {
      // A string that does not parse is rethrown unchecked, so the method ends with an exception.
      throw new RuntimeException(e);
    }

    Calendar startTime = Calendar.getInstance();
    startTime.setTime(beginCalendar);

    // The end fields are copied from the start down to the minute, so the event ends on the same
    // minute it begins.
    Calendar endTime = Calendar.getInstance();
    endTime.set(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH), startTime.get(Calendar.DAY_OF_MONTH), startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE));

    Intent intent = new Intent()
      .setAction(Intent.ACTION_INSERT)
      .setData(CalendarContract.Events.CONTENT_URI)
      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
      .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
      .putExtra(CalendarContract.Events.TITLE, name)
      .putExtra(CalendarContract.Events.DESCRIPTION, description);

    Log.d("KOLUS", "DeviceContentFragment newCalendarEntry: beginCalendar = " + endTime.getTimeInMillis());
    Log.d("KOLUS", "DeviceContentFragment newCalendarEntry: time = " + time + " date = " + date);

    // resolveActivity checks that some app handles the insert intent; without that check,
    // startActivity would throw ActivityNotFoundException.
    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
      getActivity().startActivity(intent);
    } else {
      App.showToast("Ошибка! Отсутствует календарь который поддерживает добавление новой записи!", false);
    }
  }
}
