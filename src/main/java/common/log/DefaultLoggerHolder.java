/*
 * Loads the console logger class b by name when this class initializes and exposes its full name
 * as Logger's fallback; a missing class surfaces as NoClassDefFoundError.
 */
package common.log;

/**
 * Holds the class name of the default logger.
 */
public class DefaultLoggerHolder {
    
    static Class loggerClass;
    
    public static final String defaultLoggerName;
    
    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static {
        if (loggerClass == null) {
            loggerClass = loadClass("common.log.b");
        }
        
        defaultLoggerName = loggerClass.getName();
    }
}
