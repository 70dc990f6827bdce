package de.velleren.connected;

import java.util.Locale;

public final class BuildConfig {
     public static final Locale[] locales={Locale.CHINESE};
}
