package unnamed;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ILoggerFactory that keeps track of all names
 * given to getLogger(String), returning NopLogger
 * regardless of name.
 */
public class RecordingLoggerProvider implements ILoggerFactory {
	final List messages;

	public RecordingLoggerProvider() {
		super();
		this.messages = new ArrayList();
	}

	@Override
	public final Logger getLogger(final String name) {
		synchronized (messages) {
			this.messages.add(name);
		}
		return NopLogger.INSTANCE;
	}

	public final List getMessages() {
		final List list = new ArrayList();
		synchronized(messages) {
			list.addAll(messages);
			return list;
		}
	}
}
