/*
 * Checks the Play store for an app update through the Play Core update API and starts the update
 * flow in flexible or immediate mode for one activity. A single shared instance asks for update
 * info once, at construction. It also observes the activity lifecycle: each resume re-checks an
 * update in progress, and destroy drops the install-state listener. Callers set the mode and then
 * call start. In flexible mode a finished download shows a snackbar whose action installs the
 * update.
 */
package ru.alsano.utils;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.lang.ref.WeakReference;

public class MyAppUpdateManager implements LifecycleEventObserver {
	private static final String TAG = "InMyAppUpdateManager";

	public static final int FLEXIBLE = AppUpdateType.FLEXIBLE, IMMEDIATE = AppUpdateType.IMMEDIATE;

	public static final int REQUEST_CODE = 656;
	/**
	 * Held weakly so the static instance does not keep a destroyed activity alive; getActivity
	 * returns null once the activity has been collected.
	 */
	private final WeakReference<AppCompatActivity> mActivityWeakReference;

	/**
	 * Set by the first Builder call and never replaced, so a later call with another activity gets
	 * this instance still tied to the first activity.
	 */
	private static MyAppUpdateManager instance;

	private final AppUpdateManager appUpdateManager;
	/**
	 * One info request made at construction; checkUpdate and addUpdateInfoListener both read its
	 * result instead of asking again.
	 */
	private final Task<AppUpdateInfo> appUpdateInfoTask;
	/**
	 * Defaults to flexible, so calling start without mode still registers the install-state
	 * listener.
	 */
	private int mode = AppUpdateType.FLEXIBLE;
	private FlexibleUpdateDownloadListener flexibleUpdateDownloadListener;

	private InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
		@Override
		public void onStateUpdate(@NonNull InstallState state) {
			// Only the downloaded status is acted on; all other install states fall through
			// without effect.
			switch (state.installStatus()) {
				case InstallStatus.DOWNLOADED:
					Log.d(TAG, "An update has been downloaded");

					// After the update is downloaded, show a notification
					// and request user confirmation to restart the app.
					popupSnackbarForCompleteUpdate();
					break;
			}
		}
	};

	private MyAppUpdateManager(AppCompatActivity mActivity) {
		mActivityWeakReference = new WeakReference<>(mActivity);
		appUpdateManager = AppUpdateManagerFactory.create(getActivity());
		appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
		// Registering here makes onStateChanged receive ON_RESUME each time the activity resumes,
		// including the first time.
		mActivity.getLifecycle().addObserver(this);
	}

	public static MyAppUpdateManager Builder(AppCompatActivity mActivity) {
		if (instance == null) {
			instance = new MyAppUpdateManager(mActivity);
		}
		Log.d(TAG, "Instance created");
		return instance;
	}

	public MyAppUpdateManager mode(int mode) {
		// Any value other than FLEXIBLE is logged as IMMEDIATE.
		Log.d(TAG, "Set update mode to : " + (mode == FLEXIBLE ? "FLEXIBLE" : "IMMEDIATE"));
		this.mode = mode;
		return this;
	}

	public void start() {
		// Only flexible downloads run in the background and report through the listener, and mode
		// must be set before start for this check to see it.
		if (mode == FLEXIBLE) setUpListener();

		checkUpdate();
	}

	private void checkUpdate() {
		Log.d(TAG, "Checking for updates");
		appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			@Override
			public void onSuccess(AppUpdateInfo appUpdate) {
				// Both conditions must hold: for example, with mode IMMEDIATE and only flexible
				// updates allowed by the store, no update flow starts.
				if ((appUpdate.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) && appUpdate.isUpdateTypeAllowed(mode)) {
					Log.d(TAG, "Update available");
					startUpdate(appUpdate);

				} else
					Log.d(TAG, "No Update available");
			}
		});
	}

	private void startUpdate(AppUpdateInfo appUpdateInfo) {
		try {
			Log.d(TAG, "Starting update");
			// The user's answer to the update dialog comes back to the activity's onActivityResult
			// with REQUEST_CODE 656.
			appUpdateManager.startUpdateFlowForResult(
					// The info returned by 'getAppUpdateInfo()'.
					appUpdateInfo,
					mode,
					// The current activity making the update request.
					getActivity(), REQUEST_CODE
			);
		} catch (IntentSender.SendIntentException e) {
			Log.d(TAG, "" + e.getMessage());
		}
	}

	private void setUpListener() {
		appUpdateManager.registerListener(listener);
	}

	public void continueUpdate() {
		// Reads the mode from the shared instance, which is this same object when it was obtained
		// through Builder.
		if (instance.mode == MyAppUpdateManager.FLEXIBLE) {
			continueUpdateForFlexible();
		} else {
			continueUpdateForImmediate();
		}
	}

	private void continueUpdateForFlexible() {
		// Asks for fresh info instead of the cached task, so a download that finished while the
		// activity was paused still shows the snackbar.
		instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
				new OnSuccessListener<AppUpdateInfo>() {
					@Override
					public void onSuccess(AppUpdateInfo appUpdateInfo) {
						if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
							Log.d(TAG, "An update has been downloaded");
							// After the update is downloaded, show a notification
							// and request user confirmation to restart the app.
							instance.popupSnackbarForCompleteUpdate();
						}
					}
				}
		);
	}

	private void continueUpdateForImmediate() {
		instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			@Override
			public void onSuccess(AppUpdateInfo appUpdateInfo) {
				// This availability means an immediate flow was started earlier and interrupted,
				// so the flow is resumed on return to the activity.
				if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
					try {
						instance.appUpdateManager.startUpdateFlowForResult(
								appUpdateInfo,
								instance.mode,
								getActivity(),
								REQUEST_CODE);
					} catch (IntentSender.SendIntentException e) {
						Log.d(TAG, "" + e.getMessage());
					}
				}
			}
		});
	}

	private void popupSnackbarForCompleteUpdate() {
		// LENGTH_INDEFINITE keeps the snackbar on screen until the user taps its action or it is
		// dismissed.
		Snackbar snackbar = Snackbar.make(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "Обновление было загружено.", Snackbar.LENGTH_INDEFINITE);
		// completeUpdate installs the downloaded update and restarts the app.
		snackbar.setAction("ОБНОВИТЬ", view -> appUpdateManager.completeUpdate());
		snackbar.show();
	}

	public void restart() {
		if (appUpdateManager != null) appUpdateManager.completeUpdate();
	}

	public void addUpdateInfoListener(final UpdateInfoListener updateInfoListener) {

		this.appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
			@Override
			public void onSuccess(AppUpdateInfo appUpdate) {
				if (appUpdate.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
					Log.d(TAG, "Update available");
					int versionCode = appUpdate.availableVersionCode();
					// The staleness may be unknown, in which case the listener receives -1.
					int stalenessDAYS = appUpdate.clientVersionStalenessDays() != null ? appUpdate.clientVersionStalenessDays() : -1;
					updateInfoListener.onReceiveVersionCode(versionCode);
					updateInfoListener.onReceiveStalenessDays(stalenessDAYS);
				} else
					Log.d(TAG, "No Update available");
			}
		});
	}

	public void addFlexibleUpdateDownloadListener(final FlexibleUpdateDownloadListener flexibleUpdateDownloadListener) {
		this.flexibleUpdateDownloadListener = flexibleUpdateDownloadListener;
	}

	private Activity getActivity() {
		return mActivityWeakReference.get();
	}

	public void unregisterListener() {
		// Runs on ON_DESTROY, so the update manager stops calling this listener once the activity
		// ends.
		if (appUpdateManager != null)
			if (listener != null) {
				appUpdateManager.unregisterListener(listener);
				Log.d(TAG, "Unregistered the install state listener");
			}
	}

	@Override
	public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
		Log.d(TAG, "onStateChanged: " + source + "/" + event);
		// Other lifecycle events are only logged.
		switch (event) {
			case ON_RESUME:
				continueUpdate();
				break;
			case ON_DESTROY:
				unregisterListener();
				break;
		}
	}

	public interface UpdateInfoListener {
		void onReceiveVersionCode(int code);

		void onReceiveStalenessDays(int days);
	}

	public interface FlexibleUpdateDownloadListener {
		void onDownloadProgress(boolean inProgress);
	}
}
