// Stand-in for phonematter's PhoneFormat: checks and formats phone numbers with android.telephony.PhoneNumberUtils.
package com.terrakok.phonematter;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class PhoneFormat {

    /** Region (ISO 3166 code) for numbers written without a "+" country code. */
    private final String countryIso;

    private PhoneFormat(String countryIso) {
        this.countryIso = countryIso;
    }

    /** The region is the network's country, else the default locale's. */
    public static PhoneFormat getInstance(Context context) {
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            iso = telephonyManager.getNetworkCountryIso();
        if (TextUtils.isEmpty(iso))
            iso = Locale.getDefault().getCountry();
        return new PhoneFormat(iso.toUpperCase(Locale.ROOT));
    }

    /** True when the number is a valid number of its region. */
    public boolean isPhoneNumberValid(String phone) {
        return phone != null && PhoneNumberUtils.formatNumberToE164(phone, countryIso) != null;
    }

    /** The number in the usual grouping, e.g. "+79123456789" gives "+7 912 345-67-89"; unchanged if it can't be formatted. */
    public String format(String phone) {
        String formatted = PhoneNumberUtils.formatNumber(phone, countryIso);
        return formatted != null ? formatted : phone;
    }
}
