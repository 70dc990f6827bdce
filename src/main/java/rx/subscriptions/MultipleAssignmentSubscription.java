package rx.subscriptions;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import rx.Subscription;

/**
 * Holds a replaceable underlying {@link Subscription}; setting a new one does not unsubscribe the previous one.
 */
public final class MultipleAssignmentSubscription implements Subscription
{
	/**
	 * The updater names field "state"; renaming that field breaks this at class load.
	 */
	static final AtomicReferenceFieldUpdater<MultipleAssignmentSubscription, State> STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(MultipleAssignmentSubscription.class,
			State.class, "state");
	/**
	 * Starts with a fresh empty subscription, so the current subscription is never null.
	 */
	volatile State state = new State(false, Subscriptions.empty());

	@Override
	public final boolean isUnsubscribed()
	{
		return state.isUnsubscribed;
	}

	@Override
	public final void unsubscribe()
	{
		// Each State is immutable and replaced by compare-and-set; a failed swap retries with a
		// fresh read.
		State current, update;
		do
		{
			current = state;
			if (current.isUnsubscribed) return;
			update = new State(true, current.subscription);
		}
		while (!STATE_UPDATER.compareAndSet(this, current, update));
		// Only the thread whose swap succeeded gets here, so the held subscription is unsubscribed
		// once.
		current.subscription.unsubscribe();
	}

	/**
	 * Sets the underlying subscription.
	 * <p>
	 * If this object is unsubscribed then set(Subscription) will immediately unsubscribe the given subscription.
	 * 
	 * @param subscription
	 *            the {@link Subscription} to be set
	 * @throws IllegalArgumentException
	 *             if {@code subscription} is {@code null}
	 */
	public final void set(Subscription subscription)
	{
		if (subscription == null) throw new IllegalArgumentException("Subscription can not be null");
		State current, update;
		do
		{
			current = state;
			// After unsubscribe every new subscription is released immediately instead of stored.
			if (current.isUnsubscribed)
			{
				subscription.unsubscribe();
				return;
			}
			// The replaced subscription is dropped without being unsubscribed; the caller keeps
			// that responsibility.
			update = new State(current.isUnsubscribed, subscription);
		}
		while (!STATE_UPDATER.compareAndSet(this, current, update));
	}

	static final class State
	{
		final boolean isUnsubscribed;
		final Subscription subscription;

		State(boolean unsubscribed, Subscription subscription)
		{
			this.isUnsubscribed = unsubscribed;
			this.subscription = subscription;
		}
	}
}
