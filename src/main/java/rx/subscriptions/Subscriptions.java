package rx.subscriptions;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Utility class to return Subscription instances with different qualities.
 */
public final class Subscriptions
{
	/**
	 * Stateless and always unsubscribed, so one shared instance serves every caller.
	 */
	private static final Unsubscribed UNSUBSCRIBED = new Unsubscribed();

	/**
	 * Returns a new {@link BooleanSubscription} without an unsubscribe action.
	 */
	public static Subscription empty()
	{
		// Each call returns a new instance that can be unsubscribed independently.
		return BooleanSubscription.create();
	}

	/**
	 * Represents an {@link Subscription} that is unsubscribed.
	 */
	public static Subscription unsubscribed()
	{
		return UNSUBSCRIBED;
	}

	/**
	 * A {@link Subscription} that will invoke the given Action0 when {@link #unsubscribe} is called.
	 * 
	 * @param unsubscribe
	 *            Action0 to invoke when {@link #unsubscribe} is called.
	 * @return {@link Subscription}
	 */
	public static Subscription create(Action0 unsubscribe)
	{
		return BooleanSubscription.create(unsubscribe);
	}

	private Subscriptions()
	{
		// Throwing here also blocks instantiation through reflection.
		throw new IllegalStateException("No instances!");
	}

	/**
	 * Unsubscribe does nothing because the state is already final.
	 */
	static final class Unsubscribed implements Subscription
	{
		private Unsubscribed()
		{
		}

		@Override
		public final void unsubscribe()
		{
		}

		@Override
		public final boolean isUnsubscribed()
		{
			return true;
		}
	}
}
