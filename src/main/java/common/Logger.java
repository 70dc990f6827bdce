/*
 * Hands out one process-wide logger whose class is chosen at first use. The class name comes from
 * the "logger" system property, or else from DefaultLoggerHolder, and is instantiated by
 * reflection. If that fails with one of the four caught errors, the console logger b is used
 * instead, and a warning names the class that failed. Callers get whatever the created instance's
 * getLogger returns.
 */
package common;

import common.log.DefaultLoggerHolder;
import common.log.b;

import java.security.AccessControlException;

public abstract class Logger {

    /**
     * Volatile so that the unsynchronized null check in getInstance sees an instance published by
     * createInstance.
     */
    private static volatile Logger instance = null;

    public static final Logger getInstance() {
        if (null == instance) {
            createInstance();
        }

        return instance.getLogger();
    }

    /**
     * Synchronized and rechecks null, so two threads that both pass getInstance's check still
     * create only one logger.
     */
    private static synchronized void createInstance() {
        if (null == instance) {
            // Preset so that the warning still names the default class if reading the property
            // throws AccessControlException.
            String configuredLogger = DefaultLoggerHolder.defaultLoggerName;

            try {
                configuredLogger = System.getProperty("logger");

                if (configuredLogger == null) {
                    configuredLogger = DefaultLoggerHolder.defaultLoggerName;
                }

                instance = (Logger) Class.forName(configuredLogger).newInstance();
            } catch (IllegalAccessException exception) {
                instance = new b();
                instance.warn(new StringBuffer("Could not instantiate logger ").append(configuredLogger)
                        .append(" using default").toString());
            } catch (InstantiationException exception1) {
                instance = new b();
                instance.warn(new StringBuffer("Could not instantiate logger ").append(configuredLogger)
                        .append(" using default").toString());
            } catch (AccessControlException exception2) {
                instance = new b();
                instance.warn(new StringBuffer("Could not instantiate logger ").append(configuredLogger)
                        .append(" using default").toString());
            } catch (ClassNotFoundException exception3) {
                instance = new b();
                instance.warn(new StringBuffer("Could not instantiate logger ").append(configuredLogger)
                        .append(" using default").toString());
            }
        }
    }

    /**
     * Does nothing here; subclasses such as b override it to silence their output.
     */
    public void setQuiet(final boolean quiet) {
    }

    protected abstract Logger getLogger();

    public abstract void debug(final Object  message);

    public abstract void error(final Object  message);

    public abstract void warn(final Object  message);

    public abstract void warnWithTrace(final Object  message, final Throwable e);
}
