/*
 * Shows and runs one menu action against an optional JSON record. The static runAction dispatches
 * on the action type: server-side types open this fragment or a popup activity, and device-side
 * types such as contacts, calendar entries, SMS, links, downloads and logout are handled at once.
 * The fragment gets its ActionPresenter from the arguments that newInstance builds, and
 * createViewFields builds one editor per action parameter in rootBody. The execute menu item sends
 * the editor values to the presenter, which answers through the ActionView callbacks, chiefly
 * returnAction. Editor values are cached in the presenter before a reload and restored after the
 * editors are rebuilt.
 */
package ru.alsano.ui.fragment.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mdw.tablefix.adapter.Fields;
import mdw.tablefix.adapter.FieldsDescr;
import mdw.tablefix.adapter.Id;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

import ru.alsano.R;
import ru.alsano.activity.ActionPopupActivity;
import ru.alsano.api.auth.Authorize;
import ru.alsano.api.model.ModelData;
import ru.alsano.api.model.menu.Actions;
import ru.alsano.component.editors.EditorDate;
import ru.alsano.component.editors.EditorEmail;
import ru.alsano.component.editors.EditorGeoAddress;
import ru.alsano.component.editors.EditorGeoLocation;
import ru.alsano.component.editors.EditorInterface;
import ru.alsano.component.editors.EditorLogical;
import ru.alsano.component.editors.EditorPeriod;
import ru.alsano.component.editors.EditorPhone;
import ru.alsano.component.editors.EditorReferenceManyValues;
import ru.alsano.component.editors.EditorText;
import ru.alsano.component.editors.EditorTextMask;
import ru.alsano.component.editors.chips.EditorTokenChips;
import ru.alsano.component.editors.helper.EditorsHelper;
import ru.alsano.component.editors.reference.EditorReference;
import ru.alsano.component.editors.scanner.EditorScaner;
import ru.alsano.component.system.DeviceContentFragment;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseActivity;
import ru.alsano.core.fragment.back.handle.BaseMvpFragmentGeoLocation;
import ru.alsano.events.EventsDataCard;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.action.ActionPresenter;
import ru.alsano.presentation.view.action.ActionView;
import ru.alsano.service.scheduler.ScheduleWorker;
import ru.alsano.ui.activity.script.ScriptNotificationActivity;
import ru.alsano.ui.fragment.report.MiniTermalPrinterDialogFragment;
import ru.alsano.utils.FormatingUtils;
import ru.alsano.utils.MimeUtils;
import ru.alsano.utils.ViewUtils;

/**
 * Besides being the presenter's view, the fragment is its own pull-to-refresh listener, its own
 * scroll-up check and the click listener for the expanded app bar that onCreateOptionsMenu
 * installs.
 */
public class ActionFragment extends BaseMvpFragmentGeoLocation implements ActionView, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback, View.OnClickListener {

  /**
   * The presenter binder assigns this field with the instance that provideActionPresenter returns,
   * and every later step reads the action, menu, record and parameters from it.
   */
  @InjectPresenter
  ActionPresenter mPresenter;

  /**
   * These fields are set in onCreateView, and rootBody is the container whose editors are read by
   * checkValues, cached by onRefresh and restored by createViewFields.
   */
  SwipeRefreshLayout swipeRefreshLayout;
  LinearLayout rootBody;
  ScrollView scrollView;
  TextView infoData;
  View emptyData;
  TextView caption;

  /**
   * Android needs a public no-argument constructor to recreate the fragment, and all state arrives
   * through the arguments instead.
   */
  public ActionFragment() {
  }

  /**
   * The action's menu and ids, the UUID and the record's text go into the arguments, as
   * ActionPopupActivity keeps them in its intent, and reach the presenter through
   * provideActionPresenter; everything after that reads them from mPresenter.
   */
  public static ActionFragment newInstance(long uuid, Actions.Action act, JSONObject record) {
    ActionFragment _fragment = new ActionFragment();
    Bundle args = new Bundle();
    args.putLong("moduleId", act.getParentMenu().getIdModule());
    args.putLong("menuId", act.getParentMenu().getId());
    args.putLong("actionId", act.getId());
    args.putLong("uuid", uuid);
    // A null record is stored as a null string, which is the case that provideActionPresenter
    // handles.
    args.putString("record", record == null ? null : record.toString());
    _fragment.setArguments(args);
    return _fragment;
  }

  /**
   * Types that return inside the switch never reach the card-closing step at the end, and only
   * types that break out of it do. Those that return are the server-side types, a missing record
   * for contacts or calendar, empty SMS fields and unsupported types.
   */
  public static void runAction(final BaseActivity context, final Actions.Action action, final JSONObject record) {
    // The isEmpty result of this id decides the closing step at the end, and PrintMiniPrinter and
    // ExecMenuListWithId pass its id() on.
    Id id = Id.idOrEmp(record);
    switch (action.getActionType()) {
      case ExecProcForRow:
      case ExecProcForList:
      case ExecProcAndOpen:

      case CopyAndOpenCard:

      case ExecReport:
      case ExecReportForList:

      case ExecProcForRowAndStartCoord:
      case ExecProcForRowAndStopCoord:

      case LoadUrlAndLoadFile:
      case LoadUrlAndOpen:
        // The popup is used only when the action wants a dialog that is not hidden. In every other
        // case, a hidden dialog included, this fragment is pushed onto the current activity, which
        // is why returnAction pops the back stack for hidden dialogs.
        if (action.isShowInDialog() && !action.isHideDialog())
          ActionPopupActivity.start(context, action, context.getUUID(), record);
        else
          context.addfragment(newInstance(context.getUUID(), action, record));
        // This returns instead of breaking because execution, and any closing of the card, happens
        // later in returnAction.
        return;
      case CreateContact:
        if (record == null) return;
        Iterator<String> iterator = record.keys();
        String num = null, mail = null, name = null;
        Date birthday = null;
        // Keys are scanned in the record's iteration order, and the null checks make the first
        // matching key of each kind win. The else-if chain gives each key to at most one kind,
        // tested in the order phone, email, name, birthday.
        while (iterator.hasNext()) {
          String key = iterator.next();
          if (num == null && Fields.isPhone(key)) {
            num = record.optString(key);
          } else if (mail == null && Fields.isEmail(key)) {
            mail = record.optString(key);
          } else if (name == null && Fields.isName(key)) {
            name = record.optString(key);
          } else if (birthday == null && Fields.isBirthday(key)) {
            birthday = FormatingUtils.stringDateDBToDate(record.optString(key));
          }
        }
        DeviceContentFragment.getContent(context).createContact(name, num, mail, birthday);
        break;
      case AddToCalendar:
        if (record == null) return;
        // The contact variables are reused here: name holds the title, mail the description and
        // num the time, which is the order newCalendarEntry takes them in.
        iterator = record.keys();
        name = null;
        mail = null;
        num = null;
        String dateTime = null;
        while (iterator.hasNext()) {
          String key = iterator.next();
          if (name == null && Fields.isCalendarTitle(key)) {
            name = record.optString(key);
          } else if (mail == null && Fields.isCalendarDescription(key)) {
            mail = record.optString(key);
          } else if (num == null && Fields.isCalendarTime(key)) {
            num = record.optString(key);
          } else if (dateTime == null && Fields.isCalendarDateTime(key)) {
            dateTime = record.optString(key);
          }
        }
        DeviceContentFragment.getContent(context).newCalendarEntry(name, mail, num, dateTime);
        break;

      case SendSms:
        // org.json's optString gives an empty string for a missing key, so a missing record and a
        // missing field both end in the empty checks below.
        String phoneNum = record == null ? "" : record.optString("SPHONE");
        String message = record == null ? "" : record.optString("SMESSAGE");
        if (phoneNum.isEmpty()) {
          App.showInfo(context, "Не заполнен номер для отправки СМС.", App.ShowInfoType.Error);
          return;
        }
        if (message.isEmpty()) {
          App.showInfo(context, "Не заполнено сообщение для отправки СМС.", App.ShowInfoType.Error);
          return;
        }
        // This opens an SMS composer for the number with the body filled in, and NO_HISTORY keeps
        // the composer out of the activity history once the user leaves it.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .setDataAndType(Uri.parse("smsto:" + phoneNum), "vnd.android-dir/mms-sms")
                .putExtra("sms_body", message);
        try {
          context.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
          App.showInfo(context, "Возникла ошибка при отправке СМС.", App.ShowInfoType.Error);
        }
        break;
      case PrintMiniPrinter:
        MiniTermalPrinterDialogFragment.showMiniTermalPrinterDialog(context, "PrintCheckTermalPrinter", id.id());
        break;
      case ExecMenuCard:
        try {
          EventsNotify.EventNotify event = null;
          // The action's constant name must parse as a long. A NumberFormatException from that
          // parse, like any other exception here, ends in the critical message with the exception
          // text.
          event = new EventsNotify.EventNotify(Id.empId, action.getParentMenu().getIdModule(), Long.parseLong(action.getConstName()), id, false, record == null ? null : record.toString());

          ScriptNotificationActivity.start(event);
        } catch (Exception ex) {
          App.showInfo(context, "Не удалось выполнить действие \"" + action.getName() + "\". \n" + ex.getMessage(), App.ShowInfoType.CriticalError);
        }
        break;
      case ExecMenuListWithId:
      case ExecMenuList:
        try {
          // No record JSON is sent here. The record's id goes only into the position that
          // returnAction fills from IDLIST, and only for ExecMenuListWithId, otherwise 0 goes
          // there.
          EventsNotify.EventNotify event = new EventsNotify.EventNotify(Id.empId, action.getParentMenu().getIdModule(), Long.parseLong(action.getConstName()), Id.empId, false, action.getActionType() == Actions.ActionType.ExecMenuListWithId ? id.id() : 0L, null);
          ScriptNotificationActivity.start(event);
        } catch (Exception ex) {
          App.showInfo(context, "Не удалось выполнить действие \"" + action.getName() + "\". \n" + ex.getMessage(), App.ShowInfoType.CriticalError);
        }
        break;

      case GetUrlAndLoadFile:
        // Загрузить файл по ссылке из поля записи
        if (!TextUtils.isEmpty(action.getFieldLink())) {
          // The field name is upper-cased before the lookup, so the link is found only under an
          // upper-case key in the record.
          String link = record == null ? "" : record.optString(action.getFieldLink().toUpperCase());
          Uri data = Uri.parse(link);

          // The destfilename query parameter supplies the name when it is present, otherwise
          // FilenameUtils.getName takes the last path segment. For example, a link ending in
          // /files/report.pdf with no such parameter gives report.pdf.
          String fileName = data.getQueryParameter("destfilename");
          if (TextUtils.isEmpty(fileName))
            fileName = FilenameUtils.getName(link);

          // A link with no scheme is rejected, and so is a link with no file name. The empty
          // string from a missing record or field falls into the first case. The branch uses
          // break, so the closing step still runs.
          if (TextUtils.isEmpty(data.getScheme()) || TextUtils.isEmpty(fileName)) {
            App.showInfo(context, "Не удалось загрузить файл. Неверная ссылка.", App.ShowInfoType.CriticalError);
            break;
          }
          MimeUtils.downloadFile(link, fileName, null);
          App.showInfo(context, "Загрузка начата.", App.ShowInfoType.Message);
        }
        break;
      case OpenUrl:
        // Открыть ссылку в браузере
        if (!TextUtils.isEmpty(action.getConstName())) {
          // For OpenUrl the constant name holds the link itself, and it is not read from the
          // record.
          Uri data = Uri.parse(action.getConstName());
          if (TextUtils.isEmpty(data.getScheme())) {
            App.showInfo(context, "Не удалось открыть ссылку. Неверная ссылка.", App.ShowInfoType.CriticalError);
            break;
          }

          MimeUtils.openUri(context, data);
        }
        break;
      case GetUrlAndOpen:
        // Открыть ссылку из поля записи
        if (!TextUtils.isEmpty(action.getFieldLink())) {
          // A missing record or field parses as an empty link, and that link has no scheme, so it
          // is rejected below.
          Uri data = Uri.parse(record == null ? "" : record.optString(action.getFieldLink().toUpperCase()));
          if (TextUtils.isEmpty(data.getScheme())) {
            App.showInfo(context, "Не удалось открыть ссылку. Неверная ссылка.", App.ShowInfoType.CriticalError);
            break;
          }

          MimeUtils.openUri(context, data);
        }
        break;
      case UserLogout://Закрыть сессию пользователя
        Authorize.logout();
        break;
      default:
        // An unknown type only reports that it is unsupported, and it returns before the closing
        // step.
        App.showInfo(context, "Действие \"" + action.getName() + "\" не поддерживается в текущей версии программы!", App.ShowInfoType.Error);
        return;
    }
    // The card is matched by this activity's UUID and the record id, and only an action flagged to
    // close after execution sends the event.
    if (action.isCloseAfterExec() && !id.isEmpty()) {
      //закрываем карточку объекта на котором выполнялось действие
      App.postEvent(new EventsDataCard.EventDataCardClose(context.getUUID(), id.id()));
    }
  }

  @ProvidePresenter
  ActionPresenter provideActionPresenter() {
    // Moxy calls this when it creates the presenter, also for a fragment that the system restores:
    // the action is found again in its menu. A missing record leaves it null.
    JSONObject record = null;
    try {
      // getString gives null when no record was stored, and malformed JSON fails the same way. The
      // empty catch turns both cases into a null record.
      record = new JSONObject(getArguments().getString("record"));
    } catch (Exception e) {
    }
    // The action is found by module id and menu id, then by action id, in ModelData's menus. Those
    // menus must be loaded whenever the fragment is recreated, because the lookups are chained
    // directly.
    return new ActionPresenter(getArguments().getLong("uuid"), ModelData.getMenus().getById(getArguments().getLong("moduleId"),
            getArguments().getLong("menuId")).getActions().find(getArguments().getLong("actionId")), record);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onCreateOptionsMenu would not run, and neither the execute item nor the
    // expanded bar would appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout comes from getLayoutId, so a subclass can swap it, but the layout must still
    // contain every id looked up below.
    View v = inflater.inflate(getLayoutId(), container, false);
    swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
    rootBody = v.findViewById(R.id.rootBody);
    scrollView = v.findViewById(R.id.scrollView);
    infoData = v.findViewById(R.id.infoData);
    emptyData = v.findViewById(R.id.empty_data);
    caption = v.findViewById(R.id.caption);
    swipeRefreshLayout.setColorSchemeResources(R.color.material_color_green_400, R.color.material_color_pink_300,
            R.color.material_color_teal_300, R.color.material_color_deep_orange_300);
    // Pull-to-refresh calls onRefresh. canChildScrollUp decides whether the gesture belongs to the
    // scroll view instead.
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setOnChildScrollUpCallback(this);
    return v;
  }

  @Override
  public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // The editors are built here for the current state, and showData builds them again when the
    // presenter delivers new data.
    changeSubitle(mPresenter.getAction().getName());
    createViewFields();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The keyboard is hidden so it does not stay open over the next screen after this view is
    // gone.
    App.hideInput(getActivity());
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    // The execute item gets a check icon. The activity's expanded bar is filled with
    // app_bar_action, with this fragment as the click listener that routes actionRefresh to
    // onRefresh.
    inflater.inflate(R.menu.action_menu, menu);
    ViewUtils.setMenuIcon(getContext(), menu, R.id.execAction, "gmi-check");
    super.onCreateOptionsMenu(menu, inflater);
    ((BaseActivity) getActivity()).setExpandedBar(View.inflate(getContext(), R.layout.app_bar_action, null), this);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // The enabled state of the execute item and the expanded bar follows
    // swipeRefreshLayout.isRefreshing(). The activity's action button is hidden each time the menu
    // is prepared.
    ViewUtils.setEnableMenuItem(!swipeRefreshLayout.isRefreshing(), menu, R.id.execAction);
    ((BaseActivity) getActivity()).setExpandedBarEnabled(!swipeRefreshLayout.isRefreshing());
    ((BaseActivity) getActivity()).showActionButton(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.actionRefresh:
        onRefresh();
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.execAction:
        execAction();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  protected void execAction() {
    App.hideInput(getActivity());
    // Code 0 is the first attempt, and requestCode repeats the same call with the number the user
    // types.
    mPresenter.execAction(0, checkValues());
  }

  private ArrayMap<String, Object> checkValues() {
    // A null map means the action has no parameter list. Otherwise EditorsHelper reads the values
    // from the editors inside rootBody.
    if (mPresenter.getActionParams() == null) return null;
    return EditorsHelper.checkValues(rootBody);
  }

  @Override
  public void onRefresh() {
    // Caching before the reload lets createViewFields put the user's input back through
    // restoreValues once the editors are rebuilt.
    mPresenter.cacheValues(rootBody);
    mPresenter.loadData();
  }

  @Override
  public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
    // Any scroll offset counts as scrolled, so pull-to-refresh starts only when the form is at its
    // top.
    return scrollView.canScrollVertically(-1) || scrollView.getScrollY() > 0;
  }

  @Override
  public void showProgress() {
    App.hideInfo();
    ViewUtils.setRefreshMask(true, getView());
    // The options menu is invalidated so that onPrepareOptionsMenu runs again and updates the
    // execute item.
    getActivity().invalidateOptionsMenu();
  }

  @Override
  public void hideProgress() {
    ViewUtils.setRefreshMask(false, getView());
    infoData.setVisibility(View.INVISIBLE);
    getActivity().invalidateOptionsMenu();
  }

  @Override
  public void setError(final String error) {
    App.hideInfo();
    // A non-null error clears the editors and shows the text on a red banner together with the
    // empty state, while null only hides the banner.
    if (error != null) {

      hideProgress();

      rootBody.removeAllViews();
      infoData.setVisibility(View.VISIBLE);
      infoData.setBackgroundColor(Color.RED);
      infoData.setText(error);
      emptyData.setVisibility(View.VISIBLE);
    } else {
      infoData.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void setInfo(String text) {
    // Each label is inserted at index 0, so it appears above everything already in rootBody.
    TextView tvLabel = (TextView) View.inflate(getContext(), R.layout.mask_info_data, null);
    tvLabel.setVisibility(View.VISIBLE);
    tvLabel.setBackgroundColor(getColorPrimary());
    tvLabel.setText(text);
    rootBody.addView(tvLabel, 0);
  }

  @Override
  public void showCriticalError(final String message) {
    hideProgress();
    if (message != null) {
      App.showError(getActivity(), message);
    }
  }

  @Override
  public void _showError(String message) {
    if (message != null) {
      App.showInfo(getActivity(), message, App.ShowInfoType.CriticalError);
    } else App.hideInfo();
  }

  @Override
  public void showInfo(String message) {
    App.showInfo(getActivity(), message, App.ShowInfoType.Message);
  }

  @Override
  public void showData() {
    // Moxy's isInRestoreState is true while stored view commands are replayed to this view, and
    // then the editors are not rebuilt a second time.
    if (mPresenter.isInRestoreState(this)) return;
    App.hideInfo();
    createViewFields();
  }

  @Override
  public void requestCode() {

    // Touching outside and the back key cannot close this dialog, and autoDismiss is off, so only
    // the handler below dismisses it.
    new MaterialDialog.Builder(getContext())
            .title("Подтверждение операции")
            .canceledOnTouchOutside(false)
            .cancelable(false)
            .autoDismiss(false)
            .input("Ведите код", "", false, new MaterialDialog.InputCallback() {
              @Override
              public void onInput(MaterialDialog dialog, CharSequence input) {

              }
            })
            .inputType(InputType.TYPE_CLASS_NUMBER)
            .positiveText("Подтвердить")
            .negativeText(android.R.string.cancel)
            .onAny(new MaterialDialog.SingleButtonCallback() {
              @Override
              public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                  case POSITIVE:
                    // Input that is not a number, or any exception from execAction, is swallowed
                    // before dismiss runs, so the dialog stays open for another try.
                    try {
                      mPresenter.execAction(Integer.parseInt(dialog.getInputEditText().getText().toString()), checkValues());
                      dialog.dismiss();
                    } catch (Exception ex) {
                    }
                    break;
                  default:
                    dialog.dismiss();
                }
              }
            }).show();
  }

  @Override
  public void returnAction(boolean success, Id id, String message, JSONObject jObject) {
    App.hideInput(getActivity());
    if (success) {
      // The fragment is closed first. The steps after it read the action, menu and record from
      // mPresenter and the data from jObject, not from this fragment's views.
      finishImmediate();
      showInfo(message);

      // The follow-up step depends on the type: open the card whose id the procedure returned,
      // start or stop ScheduleWorker for the record, or open or download the file described by
      // URIFILEOBJECT.
      switch (mPresenter.getAction().getActionType()) {
        case ExecProcAndOpen:
        case CopyAndOpenCard:
          App.postEvent(new EventsDataCard.EventDataCardEdit(mPresenter.getMenu(), id, null));
          break;
        case ExecProcForRowAndStartCoord:
          ScheduleWorker.start(mPresenter.getRecord());
          break;
        case ExecProcForRowAndStopCoord:
          ScheduleWorker.stop(mPresenter.getRecord());
          break;
        case LoadUrlAndOpen:
          // Если в ответе есть ссылка (URIFILEOBJECT), открыть её (SLINK)
          JSONObject uriFileObject = jObject.optJSONObject("URIFILEOBJECT");
          if (uriFileObject != null) {
            try {
              String fileName = uriFileObject.optString("SLINK");
              if (!TextUtils.isEmpty(fileName)) {
                Uri data = Uri.parse(fileName);
                MimeUtils.openUri(getActivity(), data);
              }
            } catch (Exception ex) {
              App.showInfo(getActivity(), "Не удалось выполнить действие \"" + mPresenter.getAction().getName() + "\". \n" + ex.getMessage(), App.ShowInfoType.CriticalError);
            }
          }
          break;
        case LoadUrlAndLoadFile:
          // Если в ответе есть ссылка (URIFILEOBJECT), произвести загрузку файла с названием (SFILENAME)
          uriFileObject = jObject.optJSONObject("URIFILEOBJECT");
          if (uriFileObject != null) {
            try {
              // A missing SLINK or SFILENAME reaches downloadFile as an empty string, because
              // optString returns that for missing keys.
              MimeUtils.downloadFile(uriFileObject.optString("SLINK"), uriFileObject.optString("SFILENAME"), null);
            } catch (Exception ex) {
              App.showInfo(getActivity(), "Не удалось выполнить действие \"" + mPresenter.getAction().getName() + "\". \n" + ex.getMessage(), App.ShowInfoType.CriticalError);
            }
          }
          break;
        default:
          break;
      }

      // Если в ответе есть url payload
      if (jObject.has("URLPAYLOAD")) {
        try {
          // The event is built from the payload's IDMODULE, IDITEM and IDLIST and its own id
          // through Id.idOrEmp, and optLong turns any missing number into 0.
          EventsNotify.EventNotify event = new EventsNotify.EventNotify(Id.empId, jObject.getJSONObject("URLPAYLOAD").optLong("IDMODULE"), jObject.getJSONObject("URLPAYLOAD").optLong("IDITEM"), Id.idOrEmp(jObject.getJSONObject("URLPAYLOAD")), false, jObject.getJSONObject("URLPAYLOAD").optLong("IDLIST"), null);
          ScriptNotificationActivity.start(event);
        } catch (Exception ex) {
          App.showInfo(getActivity(), "Не удалось выполнить действие \"" + mPresenter.getAction().getName() + "\". \n" + ex.getMessage(), App.ShowInfoType.CriticalError);
        }
      }

      // Если в ответе есть текст outMessage, то вывести его
      String outMessage = jObject.optString("OUTMESSAGE");
      if (!TextUtils.isEmpty(outMessage)) {
        App.showInformation(getActivity(), outMessage);
      }
    } else {
      // При неудаче скрытый диалог закрывается и выводится сообщение об ошибке
      if (mPresenter.getAction().isHideDialog())
        getActivity().getSupportFragmentManager().popBackStackImmediate();
      showCriticalError(message);
    }
  }

  @Override
  public void openReport(byte[] mByte, String description, String type) {
    // The report's bytes are opened with their MIME type and description, and then the fragment
    // finishes.
    MimeUtils.openFile(mByte, type, description);
    finish();
  }

  /*SUBSECTION Создание редакторов для параметров действия*/
  public void createViewFields() {
    // Each call rebuilds the whole form from the start. The empty state shows only when the action
    // has no parameter list, and an empty list gets just an info line.
    hideProgress();
    caption.setVisibility(View.GONE);
    rootBody.removeAllViews();
    Actions.ActionParams params = mPresenter.getActionParams();
    emptyData.setVisibility(params == null ? View.VISIBLE : View.GONE);
    if (params == null) return;
    if (params.size() == 0) {
      setInfo("Параметры отсутствуют.");
      return;
    }

    // param1 and param2 each take half a row, with 10dp margins toward the middle: param1 for the
    // left cell and param2 for the right cell.
    final LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    param1.weight = 0.5f;
    param1.rightMargin = App.dpToPx(10f);

    final LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    param2.weight = 0.5f;
    param2.leftMargin = App.dpToPx(10f);

    // На широком экране поля располагаются по два в строке
    Point size = App.getDisplaySize();
    // Two columns are used only when width divided by height is above 1.5. For example, 1920x1080
    // gives 1.78 and two columns, while 1080x1920 gives 0.56 and one column.
    int countRow = (float) size.x / size.y > 1.5 ? 2 : 1;

    int indexInLine = 0;
    LinearLayout lineLayout = null;
    if (countRow == 2) {
      lineLayout = new LinearLayout(getContext());
      lineLayout.setOrientation(LinearLayout.HORIZONTAL);
      lineLayout.setGravity(Gravity.BOTTOM);
    }

    String notCreateLabel = "";
    // Each editor takes its view id from viewId.next().
    EditorsHelper.ViewId viewId = new EditorsHelper.ViewId();
    for (int i = 0; i < params.size(); i++) {
      Actions.ActionParams.ActionParam param = params.get(i);

      String value = param.getDefValue();
      // A caption parameter with a value sets the caption text and adds no editor, and a later
      // caption replaces an earlier one. A caption with an empty value falls to the switch, gets
      // no editor there, and is listed as not shown.
      if (param.getActionsFieldType() == Actions.ActionParams.ActionsFieldType.FieldTypeActionCaption && !TextUtils.isEmpty(value)) {
        caption.setText(value);
        caption.setVisibility(View.VISIBLE);
        continue;
      }

      EditorInterface val = null;
      // The first match picks the editor: a label containing this text gets the scanner, otherwise
      // a name accepted by Fields.isToken gets chips, and otherwise the field type decides.
      if (param.getLabel() != null && param.getLabel().toLowerCase().contains("штрих-код")) {
        val = new EditorScaner(getActivity(), viewId.next(), getMvpDelegate());
      } else if (Fields.isToken(param.getName())) {
        val = new EditorTokenChips(getActivity(), viewId.next()).setFkField(param.getType()).setMultySelect(param.isManyValues());
      } else
        switch (param.getActionsFieldType()) {
          case FieldTypeDictionary:
            if (param.isManyValues()) {
              val = new EditorReferenceManyValues(getActivity(), viewId.next(), param.getType(), new ArrayList<>())
                      .fkFieldIsField()
                      .requireSearch(param.isRequireSearch());
            } else {
              val = new EditorReference(getActivity(), viewId.next(), param.getType(), null)
                      .fkFieldIsField()
                      .requireSearch(param.isRequireSearch());
            }
            break;
          case FieldTypeString:
            if (param.isPhone())
              val = EditorPhone.editorPhone(getActivity(), viewId.next());
            else if (param.isEmail())
              val = new EditorEmail(getActivity(), viewId.next());
            else {
              val = EditorTextMask.editorText(getActivity(), viewId.next());
            }
            break;
          case FieldTypeLogical:
            val = new EditorLogical(getActivity(), viewId.next());
            break;
          case FieldTypeDate:
            val = new EditorDate(getActivity(), viewId.next());
            break;
          case FieldTypeNumber:
            val = EditorText.floatEditorText(getActivity(), viewId.next(), true);
            break;
          case FieldTypePeriod:
            val = new EditorPeriod(getActivity(), viewId.next());
            break;
          case FieldTypeGeoAddress:
            val = new EditorGeoAddress(getActivity(), viewId.next());
            break;
          case FieldTypeGeoLocation:
            val = new EditorGeoLocation(getActivity(), viewId.next());
            break;
          default:
            break;
        }

      // Parameters without an editor are collected as lines of the form label (type) and reported
      // together after the loop.
      if (val == null) {
        notCreateLabel += param.getLabel() + " (" + param.getType() + ")\n";
        continue;
      }

      // Each editor is set up with its field name, web-field description, label, default value and
      // required flag before validate runs. The default value may later be replaced by cached
      // input through restoreValues.
      val.setFieldName(param.getName())
              .webField(new FieldsDescr.WebField(param.getLabel(), param.isRequired(), param.getMask(), param.getWebFieldType()))
              .setLabel(param.getLabel())
              .setValue(value)
              .setRequired(param.isRequired())
              .validate();

      // In two columns, the first editor of a row takes param1 and the second takes param2. The
      // full row is then added to rootBody and a fresh one is started.
      if (countRow == 2) {
        lineLayout.addView(val.getRoot(), indexInLine == 0 ? param1 : param2);
        indexInLine++;
        if (indexInLine == countRow) {
          rootBody.addView(lineLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lineLayout = new LinearLayout(getContext());
          lineLayout.setOrientation(LinearLayout.HORIZONTAL);
          lineLayout.setGravity(Gravity.BOTTOM);
          indexInLine = 0;
        }
      } else
        rootBody.addView(val.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // An odd count leaves one editor in the last row, and an empty View with param2 fills the
    // right half so that editor keeps half the width. For example, three editors give one full row
    // and a row with the third editor plus the filler.
    if (countRow == 2 && lineLayout.getChildCount() > 0) {
      lineLayout.addView(new View(getContext()), param2);
      rootBody.addView(lineLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    if (!notCreateLabel.isEmpty()) {
      // The substring drops the newline after the last entry.
      setInfo("Не удается отобразить поля: \n" + notCreateLabel.substring(0, notCreateLabel.length() - 1));
    }

    // Restoring only after every editor exists puts back the values that onRefresh cached into the
    // matching editors.
    mPresenter.restoreValues(rootBody);
  }

  /**
   * A subclass may return another layout, as long as it contains the ids that onCreateView looks
   * up.
   */
  protected int getLayoutId() {
    return R.layout.fragment_action;
  }

  @Override
  public boolean onBackPressed() {
      return false;
  }
}
