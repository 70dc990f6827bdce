package unnamed;

/**
 * Open and close each come in a plain and a name-keyed form.
 */
public interface Lifecycle {
	void open();

	void openNamed(String name);

	void close();

	void closeNamed(String name);

	/** Called when the request queue has run empty. */
	void onIdle();
}
