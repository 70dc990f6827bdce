/*
 * Eagerly creates one registry whose provider is an AndroidLoggerFactory built in the private
 * constructor. getInstance and getProvider return those same objects on every call.
 */
package unnamed;

import org.slf4j.ILoggerFactory;

/**
 * Holds the single ILoggerFactory used by the application.
 */
public class LoggerRegistry {
	
	private final static LoggerRegistry INSTANCE = new LoggerRegistry();

	public static String API_VERSION = "1.6";

	private final static String PROVIDER_CLASS_NAME = AndroidLoggerFactory.class.getName();

	private final ILoggerFactory provider;

	private LoggerRegistry() {
		super();
		this.provider = new AndroidLoggerFactory();
	}

	public static final LoggerRegistry getInstance() {
		return INSTANCE;
	}

	public final ILoggerFactory getProvider() {
		return this.provider;
	}
}
