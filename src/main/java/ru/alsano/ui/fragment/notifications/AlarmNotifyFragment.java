/*
 * Shows one alarm notification as a coloured card and lets the user either acknowledge it or jump
 * to the screen it points to. The presenter is built from the JSON string given to newInstance and
 * pushes each notification to showInfo, which closes the fragment when it gets null. Both buttons
 * end by calling readNotification and then nextMessage, so the next pending alarm replaces the
 * card. showInfo stores the notification on the Go button's tag, and onClick reads it back from
 * there to post the navigation event.
 */
package ru.alsano.ui.fragment.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stfalcon.imageviewer.StfalconImageViewer;
import com.stfalcon.imageviewer.loader.ImageLoader;

import mdw.tablefix.adapter.Id;
import mdw.utils.drawable.DrawableUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsano.api.data.rest.DataController;
import ru.alsano.core.App;
import ru.alsano.core.fragment.back.handle.BaseMvpFragment;
import ru.alsano.databinding.FragmentAlarmNotifyBinding;
import ru.alsano.events.EventsNotify;
import ru.alsano.presentation.presenter.notifications.AlarmNotifyPresenter;
import ru.alsano.presentation.view.notifications.AlarmNotifyView;
import ru.alsano.service.notification.NotificationManager;
import ru.alsano.utils.FormatingUtils;
import ru.alsano.utils.GraphicUtils;

public class AlarmNotifyFragment extends BaseMvpFragment implements AlarmNotifyView, View.OnClickListener {

    /**
     * newInstance stores the notification string under this key and provideAlarmNotifyPresenter
     * reads it back, so both must use this constant.
     */
    public static final String ARG_ALARM_NOTITY = "ALARM_NOTITY";

    public static AlarmNotifyFragment newInstance(String alarmNotify) {
        final AlarmNotifyFragment fragment = new AlarmNotifyFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_ALARM_NOTITY, alarmNotify);
        fragment.setArguments(args);
        return fragment;
    }

    @InjectPresenter
    AlarmNotifyPresenter alarmNotifyPresenter;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @ProvidePresenter
    AlarmNotifyPresenter provideAlarmNotifyPresenter() {
        // getArguments() is non-null only when the fragment was created through newInstance;
        // otherwise this line throws a NullPointerException.
        return new AlarmNotifyPresenter(getArguments().getString(ARG_ALARM_NOTITY));
    }

    /**
     * Set in onCreateView; showInfo and onClick both use it, so they depend on the view having
     * been created.
     */
    FragmentAlarmNotifyBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        App.hideInput(getActivity());
        binding = FragmentAlarmNotifyBinding.inflate(inflater, container, false);
        // Both buttons share this fragment as their listener, and onClick tells them apart by
        // comparing the view with the binding fields.
        binding.buttonOk.setOnClickListener(this);
        binding.buttonGo.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            // A null object closes the fragment instead of drawing an empty card.
            finish();
            return;
        }

        // Card and text colours depend on the alarm level
        int nalarmlevel = jsonObject.optInt("NALARMLEVEL");
        int bgColor = Color.WHITE;
        int fontColor;
        // optInt returns 0 when NALARMLEVEL is missing or not a number, so such an alarm gets case
        // 0: a white card with black text. Any level below 0 or above 3 falls through to the
        // default colours.
        switch (nalarmlevel) {
            case 0:
                fontColor = Color.BLACK;
                break;
            case 1:
                bgColor = -2496547;
                // Level 1 takes its text colour from the current theme's primary colour, not from
                // a fixed value.
                fontColor = DrawableUtils.primaryColor(getContext());
                break;
            case 2:
                fontColor = Color.WHITE;
                bgColor = -16746104;
                break;
            case 3:
                fontColor = Color.WHITE;
                bgColor = -3520480;
                break;
            default:
                fontColor = Color.WHITE;
                bgColor = -54485;
        }

        binding.card.setCardBackgroundColor(bgColor);
        binding.date.setTextColor(fontColor);
        binding.title.setTextColor(fontColor);
        binding.text.setTextColor(fontColor);

        // optString returns an empty string when SFILENAME is missing, which the isEmpty test
        // catches. The extension test ignores case, so "photo.JPG" shows the image while
        // "report.pdf" hides it.
        final String imageUrl = jsonObject.optString("SFILENAME");
        if ((!TextUtils.isEmpty(imageUrl) &&
                ("jpg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl)) ||
                        "jpeg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl)) ||
                        "png".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl))))) {
            binding.image.setVisibility(View.VISIBLE);
            GraphicUtils.loadImage(getContext(), DataController.glideUrl(imageUrl), binding.image);
            // Tapping the thumbnail opens a zoomable full-screen viewer with that single image,
            // which is loaded through the same glideUrl path.
            binding.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("jpg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl)) ||
                            "jpeg".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl)) ||
                            "png".equalsIgnoreCase(FilenameUtils.getExtension(imageUrl))) {
                        new StfalconImageViewer.Builder<>(getContext(), new String[]{imageUrl}, new ImageLoader<String>() {
                            @Override
                            public void loadImage(ImageView imageView, String image) {
                                GraphicUtils.loadImage(getContext(), DataController.glideUrl(image), imageView);
                            }
                        })
                                .withHiddenStatusBar(false)
                                .allowSwipeToDismiss(true)
                                .allowZooming(true)
                                .show();
                    }
                }
            });
        } else {
            binding.image.setVisibility(View.GONE);
            // showInfo runs again for each message that nextMessage brings up, so the listener
            // left by an earlier image must be cleared along with hiding the view.
            binding.image.setOnClickListener(null);
        }

        binding.date.setText(FormatingUtils.stringDateTimeDBToStringSecond(jsonObject.optString("DDATE")));
        binding.title.setText(jsonObject.optString("FKIDNOTIFYTYPE"));
        binding.text.setText(jsonObject.optString("SNAME"));

        JSONObject refAction = new JSONObject();
        try {
            // REFACTION holds a JSON document nested as a string. If it is missing, optString
            // gives an empty string, the parse throws, and the empty object stays in place, which
            // hides the Go button.
            refAction = new JSONObject(jsonObject.optString("REFACTION"));
        } catch (JSONException ex) {
            // no valid action: keep the empty object
        }
        // The Go button shows only when both ids are positive; for example
        // {"IDMODULE":5,"IDMENUITEM":0} keeps it hidden.
        binding.buttonGo.setVisibility((refAction.optLong("IDMODULE", 0) > 0 &&
                refAction.optLong("IDMENUITEM", 0) > 0) ? View.VISIBLE : View.GONE);

        // The whole notification stays on the button's tag, so onClick can rebuild the action
        // without a separate field.
        binding.buttonGo.setTag(jsonObject);

    }

    @Override
    public void onClick(View v) {
        if (v == binding.buttonOk) {
            alarmNotifyPresenter.readNotification();
            alarmNotifyPresenter.nextMessage();
        } else if (v == binding.buttonGo) {
            JSONObject jsonObject = (JSONObject) binding.buttonGo.getTag();
            // The tag is null until showInfo has run, and in that case a click does nothing.
            if (jsonObject != null) {

                JSONObject refAction;
                try {
                    // The "{}" default makes a missing REFACTION parse into an empty object
                    // instead of throwing.
                    refAction = new JSONObject(jsonObject.optString("REFACTION", "{}"));
                } catch (JSONException ex) {
                    refAction = new JSONObject();
                }
                final long notifyId = jsonObject.optLong("ID", 0);
                final String notifyRel = jsonObject.optString("REL");
                final long moduleId = refAction.optLong("IDMODULE", 0);
                final long menuItemId = refAction.optLong("IDMENUITEM", 0);
                final long visibleDataId = refAction.optLong("IDDATA", 0);
                final String visibleDataRel = refAction.optString("RELDATA");

                NotificationManager.closeSysDialogs();
                // The notification's ID is used as the system notification id, which removes this
                // alarm's entry from the status bar.
                NotificationManager.cancel((int) notifyId);

                // The navigation event is posted only when both ids are non-zero, so an action
                // without a target still marks the alarm read.
                if (menuItemId != 0 && moduleId != 0) {
                    App.postSystemStickyEvent(new EventsNotify.EventNotify(new Id(notifyId, notifyRel), moduleId, menuItemId, new Id(visibleDataId, visibleDataRel), true, null));
                }

                // The alarm is marked read and the card moves on, whether or not a navigation
                // event was posted.
                alarmNotifyPresenter.readNotification();
                alarmNotifyPresenter.nextMessage();
            }
        }
    }

}
