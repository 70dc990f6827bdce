package de.velleren.connected.utils;

import android.content.res.Resources;

import de.velleren.connected.BuildConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and TIme Tools
 */
public final class DateTools {
    private DateTools() {
        // Also blocks instantiation through reflection.
        throw new AssertionError("No instances!");
    }

    /**
     * These formats use the locale in effect when the class loads, and later locale changes do not
     * affect them. DateFormat is not synchronized, so shared use across threads needs external
     * locking.
     */
    public static final DateFormat LONG_DATE = SimpleDateFormat.getDateInstance(DateFormat.LONG, getLocale());
    public static final DateFormat MEDIUM_DATE = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
    public static final DateFormat SHORT_TIME = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, getLocale());
    public static final DateFormat MEDIUM_DATE_TIME =
            SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());
    public static final DateFormat LONG_DATE_TIME =
            new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", getLocale());

    /**
     * Returns an instance of a Calendar with the proper default locale.
     *
     * @return Calendar
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance(getLocale());
    }

    /**
     * Returns the system locale if its language is one of the supported locales, English otherwise.
     *
     * @return Locale
     */
    public static Locale getLocale() {
        Locale locale = Locale.ENGLISH;
        for (Locale l : BuildConfig.locales) {
            // Matches on language only, but returns the full system locale, including its country.
            if (l.getLanguage().equals(Resources.getSystem().getConfiguration().locale.getLanguage())) {
                locale = Resources.getSystem().getConfiguration().locale;
            }
        }
        return locale;
    }

}
