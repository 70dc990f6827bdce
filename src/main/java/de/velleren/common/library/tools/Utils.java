package de.velleren.common.library.tools;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static utilitarian methods which can be used by anywhere.
 */
public final class  Utils {

    private Utils() {
    }

    /**
     * The hour uses a zone with raw offset 0, so timeStamp acts as a duration. 5,400,000 ms gives
     * hour "01". HH wraps at 24, so durations of a day or more lose whole days.
     */
    public static String computeElapsedTime(long timeStamp) {
        TimeZone timeZone = TimeZone.getDefault();
        // getDefault returns a copy, so this does not change the process default zone.
        timeZone.setRawOffset(0);

        SimpleDateFormat displayHour = new SimpleDateFormat("HH");
        displayHour.setTimeZone(timeZone);

        String hourText = displayHour.format(new Date(timeStamp)) + "\u65f6" + " ";
        SimpleDateFormat displayMinute = new SimpleDateFormat("mm");
        displayMinute.setTimeZone(timeZone);
        String minuteText = displayMinute.format(new Date(timeStamp)) + "\u5206";

        return hourText + minuteText;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }


    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Verifies if the device is connected to the network.
     *
     * @param context in which the Network has to be verified
     * @return true if the device is connected to the Internet
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false when there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    public static float dpToPixel(float dp) {
        // Uses system display metrics rather than a context's. At densityDpi 320 the factor is 2,
        // so 10 dp gives 20 px.
        return Resources.getSystem().getDisplayMetrics().densityDpi / 160f * dp;
    }

    public static float pixelsToDp(float px) {
        // Inverse of dpToPixel: at densityDpi 320, 20 px gives 10 dp.
        return px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
    }

    public static void setEditTextBackground(View editText, boolean hasBorders, int borderedDrawable, int borderlessDrawable) {
        editText.setBackgroundResource(hasBorders ? borderedDrawable : borderlessDrawable);
    }

    /**
     * HTC device check (models 310 and 510).
     *
     * @return true if we are on an affected HTC device
     */
    public static boolean isAffectedHTCDevice() {
        // Locale.ENGLISH keeps lowercasing independent of the device locale. Matching is by
        // substring, so any model containing "310" or "510" counts.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);

        return manufacturer.contains("htc") && (model.contains("310") || model.contains("510"));
    }
}
