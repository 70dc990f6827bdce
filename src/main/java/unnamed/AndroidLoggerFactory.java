/*
 * Hands out SLF4J loggers whose names fit in 23 characters. Longer fully qualified names are
 * shortened before the cache lookup, and an AndroidCustomLogger is created under the short name
 * when none exists yet.
 */
package unnamed;

import com.bosch.pdu.vci.leopard.AndroidCustomLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import timber.log.Timber;

public class AndroidLoggerFactory implements ILoggerFactory {
    /**
     * Keyed by the shortened name, so two long names that shorten to the same text share one
     * logger.
     */
    private final Map loggers = new HashMap();

    private LoggerBase getOrCreateLogger(String fqn) {
        String name;
        if (fqn != null && fqn.length() > 23) {
            StringTokenizer st = new StringTokenizer(fqn, ".");
            if (st.hasMoreTokens()) {
                StringBuilder builder = new StringBuilder();
                // Every segment but the last becomes its first letter plus "*.", and one-letter
                // segments stay as they are; e.g. alpha.beta.gamma.DeltaService (29 chars) becomes
                // a*.b*.g*.DeltaService (21).
                do {
                    String token = st.nextToken();
                    if (token.length() == 1) {
                        builder.append(token).append('.');
                    } else {
                        if (st.hasMoreTokens()) {
                            builder.append(token.charAt(0)).append("*.");
                        } else {
                            builder.append(token);
                        }
                    }
                } while (st.hasMoreTokens());
                name = builder.toString();
            } else {
                name = fqn;
            }

            if (name.length() > 23) {
                name = name.substring(0, 22) + "*"; // 22 chars plus "*"
            }
        } else {
            name = fqn;
        }

        // Lookup and insert run under one lock, so concurrent callers asking for one name get the
        // same instance.
        synchronized (this) {
            LoggerBase logger = (LoggerBase) loggers.get(name);
            if (logger == null) {
                if (!name.equals(fqn)) {
                    Timber.tag(AndroidLoggerFactory.class.getSimpleName()).i("Logger name '" + fqn + "' exceeds maximum length of 23 characters, using '" + name + "' instead.");
                }
                logger = new AndroidCustomLogger(name);
                loggers.put(name, logger);
            }
            return logger;
        }
    }

    @Override
    public final Logger getLogger(String fqn) {
        return getOrCreateLogger(fqn);
    }
}
