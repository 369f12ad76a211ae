/*
 * Decides when to ask the user to rate the app and shows a two-step prompt. The launch time, the
 * launch count and the user's last answer are kept in the "Rate" shared preferences. Each
 * construction of this presenter counts as one launch through install(), and request() compares
 * those values against thresholds. The first snackbar asks whether the user likes the app and the
 * second asks for a rating; button presses come back through OnFeedbackListener, and the answer is
 * stored with setState. A static flag limits the prompt to once per process, and a static field
 * holds the visible snackbar so closeRate can dismiss it.
 */
package ru.alsano.presentation.presenter.rate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.TimeUnit;

import moxy.MvpPresenter;

import ru.alsano.R;
import ru.alsano.core.App;
import ru.alsano.presentation.view.rate.RateRequestView;
import ru.alsano.utils.AppVersion;

public class RateRequestPresenter extends MvpPresenter<RateRequestView> implements RateRequestView.OnFeedbackListener {
    /**
     * Waiting periods in milliseconds: 10 days before the first prompt, or 40 days after the user
     * declined. The count limits pair with them, and both limits of a pair must be exceeded.
     */
    private static final long firstStartTime = TimeUnit.DAYS.toMillis(10);
    private static final long firstStartTimeNo = TimeUnit.DAYS.toMillis(40);
    private static final long firstStartCount = 10;
    private static final long firstStartCountNo = 40;

    /**
     * The snackbar currently on screen, or null. It is shared across presenter instances so that
     * closeRate() can dismiss a prompt opened by either static show method.
     */
    static private Snackbar snackbar = null;

    /**
     * Stored by name() under "launchSate" and read back with valueOf, so a stored string must
     * match one of these constant names exactly.
     */
    enum State {
        None,
        DontLike,
        Rate,
        DontRate;
    }

    /**
     * Registering the launch here means that each new presenter instance increments the persisted
     * launch count.
     */
    public RateRequestPresenter() {
        super();
        RateRequestPresenter.install();
    }

    /**
     * The user likes the app, so nothing is stored yet; the view moves on to the second step,
     * which asks for a rating.
     */
    @Override
    public void onRequestPositive() {
        getViewState().showRateRate();
    }

    /**
     * Storing DontLike also restarts the time and count window, so the next prompt waits for the
     * longer 40-day and 40-launch limits.
     */
    @Override
    public void onRequestNegative() {
        setState(State.DontLike);

        getViewState().closeRate();
    }

    /**
     * Rate is final: install() stops counting, and request() has no case for it, so the prompt
     * never appears again.
     */
    @Override
    public void onRatePositive() {
        setState(State.Rate);

        getViewState().closeRate();
        AppVersion.showMarket(App.getContext());
    }

    @Override
    public void onRateNegative() {
        setState(State.DontRate);

        getViewState().closeRate();
    }

    /**
     * Records one launch. The first launch time is written only while the stored value is still 0.
     * After a DontLike or DontRate answer, setState has already set it, so it is not overwritten
     * here.
     */
    public static void install() {
        SharedPreferences prefs = App.getContext().getSharedPreferences("Rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Once the user has agreed to rate, launches are no longer counted or timed.
        State state = State.valueOf(prefs.getString("launchSate", State.None.name()));
        if (state == State.Rate) {
            return;
        }

        if (prefs.getLong("launchTime", 0) == 0) {
            editor.putLong("launchTime", System.currentTimeMillis());
        }

        long launch_count = prefs.getLong("launchCount", 0);
        editor.putLong("launchCount", launch_count + 1);

        editor.apply();
    }

    /**
     * Dismissing the snackbar fires its onDismissed callback. The field is still cleared here
     * unconditionally, so the view's closeRate runs with no snackbar recorded.
     */
    public void closeRate() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        snackbar = null;
        getViewState().closeRate();
    }

    /** отображаем только 1 раз за сеанс **/
    private static boolean allreadyShow = false;

    /**
     * Acts as a test-and-set: it returns the flag's previous value, and the finally block then
     * sets the flag to true. The first call returns false and every later call returns true.
     */
    public boolean allreadyShow() {
        try {
            return allreadyShow;
        } finally {
            allreadyShow = true;
        }
    }

    /**
     * Returns true and asks the view to show the first step when the current state's limits have
     * passed. Otherwise it returns false, and if a prompt was already shown in this process it
     * also closes any open one.
     */
    public boolean request() {
        if (allreadyShow) {
            closeRate();
            return false;
        }

        boolean shown = false;

        SharedPreferences prefs = App.getContext().getSharedPreferences("Rate", Context.MODE_PRIVATE);
        State state = State.valueOf(prefs.getString("launchSate", State.None.name()));
        // A missing launch time defaults to now, so the time test fails until install() has stored
        // a real one.
        long launchTime = prefs.getLong("launchTime", System.currentTimeMillis());
        long launchCount = prefs.getLong("launchCount", 0);

        // Example for None: with 11 launches and a launch time 11 days ago, 11 > 10 and now is
        // past launch time + 10 days, so the prompt is shown. With exactly 10 launches it is not
        // shown. Rate has no case and leaves shown false.
        switch (state) {
            case None:
                if (launchCount > firstStartCount && System.currentTimeMillis() > launchTime + firstStartTime) {
                    shown = true;
                }
                break;
            case DontLike:
                if (launchCount > firstStartCountNo && System.currentTimeMillis() > launchTime + firstStartTimeNo) {
                    shown = true;
                }
                break;
            case DontRate:
                if (launchCount > firstStartCountNo && System.currentTimeMillis() > launchTime + firstStartTimeNo) {
                    shown = true;
                }
                break;
        }

        // Setting the flag here means any later call in this process returns false without reading
        // the preferences.
        if (shown) {
            allreadyShow = true;
            getViewState().showRateRequest();
        }
        return shown;
    }

    public void setState(State state) {
        SharedPreferences prefs = App.getContext().getSharedPreferences("Rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("launchSate", state.name());

        // For both refusal states, the window restarts from now with a count of 0, so the
        // 40-launch limit counts only launches made after the refusal.
        switch (state) {
            case None:
                break;
            case DontLike:
                editor.putLong("launchTime", System.currentTimeMillis());
                editor.putLong("launchCount", 0);
                break;
            case Rate:
                break;
            case DontRate:
                editor.putLong("launchTime", System.currentTimeMillis());
                editor.putLong("launchCount", 0);
                break;
        }
        editor.apply();
    }

    /**
     * Builds an indefinite snackbar anchored to the activity's content view. Its standard text is
     * hidden and its background is transparent, so only the inflated rate-request layout shows.
     * The listener may be null, in which case a button press only dismisses the snackbar.
     */
    public static void showRequest(final Activity context, final RateRequestView.OnFeedbackListener onFeedbackListener) {

        // LENGTH_INDEFINITE keeps the prompt on screen until a button is pressed or closeRate()
        // dismisses it.
        @SuppressLint("WrongConstant") final Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

        snackBarView.setBackgroundColor(Color.TRANSPARENT);

        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.content_rate_request, null);

        Button btPositive = customView.findViewById(R.id.bt_positive);
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The snackbar is dismissed before the listener runs, so a listener that opens the
                // next step's snackbar does so after this one has started closing.
                snackbar.dismiss();
                if (onFeedbackListener != null) onFeedbackListener.onRequestPositive();
            }
        });

        TextView btNegative = customView.findViewById(R.id.bt_negative);
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (onFeedbackListener != null) onFeedbackListener.onRequestNegative();
            }
        });

        // Clears the shared field only when it still points at this snackbar, so a newer snackbar
        // stored meanwhile is kept.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if (RateRequestPresenter.snackbar == snackbar) RateRequestPresenter.snackbar = null;
            }
        });

        // Index 0 places the custom layout ahead of the snackbar's own hidden children.
        snackBarView.addView(customView, 0);
        snackbar.show();
        // Stored after show() so that closeRate() can dismiss this prompt later.
        RateRequestPresenter.snackbar = snackbar;
    }

    /**
     * Same construction as showRequest, but it inflates the rating layout, and its buttons report
     * onRatePositive or onRateNegative.
     */
    public static void showRate(final Activity activity, final RateRequestView.OnFeedbackListener onFeedbackListener) {
        @SuppressLint("WrongConstant")
        final Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

        snackBarView.setBackgroundColor(Color.TRANSPARENT);

        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.content_rate_rate, null);

        Button btPositive = customView.findViewById(R.id.bt_positive);
        btPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (onFeedbackListener != null) onFeedbackListener.onRatePositive();
            }
        });

        TextView btNegative = customView.findViewById(R.id.bt_negative);
        btNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (onFeedbackListener != null) onFeedbackListener.onRateNegative();
            }
        });
        // Unlike showRequest, this callback clears the shared field whichever snackbar it
        // currently holds.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                RateRequestPresenter.snackbar = null;
            }
        });

        snackBarView.addView(customView, 0);
        snackbar.show();
        RateRequestPresenter.snackbar = snackbar;
    }
}
