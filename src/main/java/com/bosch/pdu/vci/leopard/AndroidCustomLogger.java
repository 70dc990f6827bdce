/*
 * Adapts logger-base calls to Timber. Each instance builds one tag from the DIAX_TAG_ prefix and
 * the logger name, and every call sends its text to Timber under that tag, at a priority chosen
 * per overload. Overloads that take one or two arguments first run the message through
 * MessageFormatter via the private format helper. Throwable overloads pass the exception to Timber
 * along with the unformatted message.
 */
package com.bosch.pdu.vci.leopard;

import org.slf4j.helpers.FormattingTuple;

import timber.log.Timber;

import unnamed.LoggerBase;
import unnamed.MessageFormatter;

/**
 * Custom logger implementation.
 *
 * Maps the log calls to Timber loggers tagged with the DIAX prefix and the
 * logger name.
 */
public class AndroidCustomLogger extends LoggerBase {

    public static final String DIAX = "DIAX_TAG_";

    /**
     * Built once in the constructor and reused by every call; for example, logger name "Cll" gives
     * the tag "DIAX_TAG_Cll".
     */
    private final String tag;

    @Override
    public void trace(String msg) {
        Timber.tag(tag).v(msg);

    }

    public AndroidCustomLogger(String loggerName) {
        tag = DIAX + loggerName;

    }

    /**
     * Substitutes arg1 and arg2 into the message and returns the resulting text. One-argument
     * callers pass null as arg2.
     */
    private static String format(String message, Object arg1, Object arg2) {
        FormattingTuple ft = MessageFormatter.format(message, arg1, arg2);
        return ft.getMessage();
    }

    @Override
    public void trace(String msg, Object arg1) {
        Timber.tag(tag).v(format(msg, arg1, null));
    }

    @Override
    public void trace(String fmt, Object arg1, Object arg2) {
        Timber.tag(tag).d(format(fmt, arg1, arg2));
    }

    @Override
    public void trace(String msg, Throwable t) {
        Timber.tag(tag).d(t, msg);
    }

    @Override
    public void trace(String fmt, Object[] args) {
        // The array form takes any number of arguments, unlike the two-slot format helper above.
        FormattingTuple ft = MessageFormatter.format(fmt, args);
        Timber.tag(tag).d(ft.getMessage());

    }

    @Override
    public boolean isEnabled() {
        // Always true, so a caller's level check never suppresses output here. What reaches the
        // log then depends only on which Timber trees are planted.
        return true;
    }

    @Override
    public void debug(String msg) {
        Timber.tag(tag).d(msg);

    }

    @Override
    public void debug(String msg, Object arg1) {
        Timber.tag(tag).d(format(msg, arg1, null));

    }

    @Override
    public void debug(String msg, Object arg1, Object arg2) {
        Timber.tag(tag).i(format(msg, arg1, arg2));

    }

    @Override
    public void debug(String msg, Throwable t) {
        Timber.tag(tag).i(t, msg);

    }

    @Override
    public void info(String msg) {

        Timber.tag(tag).i(msg);

    }

    @Override
    public void info(String msg, Object arg1) {
        Timber.tag(tag).i(format(msg, arg1, null));

    }

    @Override
    public void info(String msg, Object arg1, Object arg2) {
        Timber.tag(tag).w(format(msg, arg1, arg2));
    }

    @Override
    public void info(String msg, Throwable t) {
        Timber.tag(tag).w(t, msg);

    }

    @Override
    public void warn(String msg) {
        Timber.tag(tag).w(msg);
    }

    @Override
    public void warn(String msg, Object arg1) {
        Timber.tag(tag).w(format(msg, arg1, null));

    }

    @Override
    public void warn(String msg, Object arg1, Object arg2) {
        Timber.tag(tag).e(format(msg, arg1, arg2));
    }

    @Override
    public void warn(String msg, Throwable t) {
        Timber.tag(tag).e(t, msg);

    }

    @Override
    public void error(String msg) {

        Timber.tag(tag).e(msg);

    }

    @Override
    public void error(String msg, Object arg) {
        Timber.tag(tag).e(format(msg, arg, null));

    }

}
