/*
 * Reports whether fingerprint login can be used: the device needs fingerprint hardware, a secure
 * lock screen and at least one enrolled fingerprint, and any exception counts as not ready.
 */
package mdw.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public final class FingerprintUtils {

    private FingerprintUtils() {

    }

    public static boolean checkSensorState(Context context) {
        try {
            if (FingerprintManagerCompat.from(context).isHardwareDetected()) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                if (!keyguardManager.isKeyguardSecure()) {
                    return false;
                }

                return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
            }
        } catch (Exception ignored) {

        }

        return false;
    }

}
