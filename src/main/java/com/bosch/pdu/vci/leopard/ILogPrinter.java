package com.bosch.pdu.vci.leopard;

/**
 * If Vci log needs be put into some console, a customer can register a log
 * printer.
 */
public interface ILogPrinter {

    enum LogLevel {
        DEBUG, INFO, WARNING, ERROR
    }

    /**
     * LeopardVci calls this directly for each message, but only while a printer is registered.
     */
    void log(LogLevel logLevel, String message);
}
