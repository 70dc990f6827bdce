package rx.subscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.exceptions.Exceptions;

/**
 * Subscription that represents a group of Subscriptions that are unsubscribed
 * together.
 */
public final class CompositeSubscription implements Subscription
{
	/**
	 * Holds members until unsubscribe. Created lazily, so it stays null until the first add, and
	 * set to null again on unsubscribe.
	 */
	public Set<Subscription> subscriptions;
	public volatile boolean unsubscribed;

	@Override
	public final boolean isUnsubscribed()
	{
		return unsubscribed;
	}

	/**
	 * Adds a new {@link Subscription} to this {@code CompositeSubscription} if the {@code CompositeSubscription} is not yet unsubscribed. If the
	 * CompositeSubscription <em>is</em> unsubscribed, adding a new {@link Subscription} will cause it to be unsubscribed immediately.
	 * 
	 * @param s
	 *            the {@link Subscription} to add
	 */
	public final void add(Subscription s)
	{
		// Adding an already unsubscribed member is a no-op and never stores it.
		if (s.isUnsubscribed()) return;
		if (!unsubscribed)
		{
			synchronized (this)
			{
				// Re-checked under the lock so an add cannot race past unsubscribe and leave a
				// member stored but never released.
				if (!unsubscribed)
				{
					// A set, so adding the same subscription twice stores it once.
					if (subscriptions == null) subscriptions = new HashSet<>(4);
					subscriptions.add(s);
					return;
				}
			}
		}
		// Reached only when the composite is already unsubscribed; the new member is released at
		// once, outside the lock.
		s.unsubscribe();
	}

	/**
	 * Removes a {@link Subscription} from this {@code CompositeSubscription}, and unsubscribes it.
	 * RxJava's schedulers call this when a scheduled action has run.
	 */
	public final void remove(Subscription s)
	{
		if (!unsubscribed)
		{
			boolean unsubscribe = false;
			synchronized (this)
			{
				if (unsubscribed || subscriptions == null) return;
				unsubscribe = subscriptions.remove(s);
			}
			if (unsubscribe) s.unsubscribe();
		}
	}

	@Override
	public final void unsubscribe()
	{
		if (unsubscribed) return;
		final Set<Subscription> unsubscribe;
		synchronized (this)
		{
			if (unsubscribed) return;
			unsubscribed = true;
			// The set is detached under the lock and released outside it, so member callbacks
			// never run while this lock is held.
			unsubscribe = subscriptions;
			subscriptions = null;
		}
		// we will only get here once
		a(unsubscribe);
	}

	/**
	 * Unsubscribes every member even if some throw, then rethrows the collected failures together.
	 * A null collection does nothing.
	 */
	public static void a(Collection<Subscription> subscriptions)
	{
		List<Throwable> es = null;
		if (subscriptions != null)
		{
			for (Subscription s : subscriptions)
			{
				try
				{
					s.unsubscribe();
				}
				catch (Throwable e)
				{
					if (es == null) es = new ArrayList<>();
					es.add(e);
				}
			}
			// throw collected exceptions
			Exceptions.throwIfAny(es);
		}
	}
}
