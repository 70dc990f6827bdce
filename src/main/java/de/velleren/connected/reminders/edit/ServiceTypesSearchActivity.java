package de.velleren.connected.reminders.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.ToolbarExtraView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * Screen that loads the available service types through ReminderProvider and shows them in a
 * ServicesSearchAdapter once the first map arrives on the main thread. The user's selection is
 * returned to the caller as a result Intent. Back presses go to the adapter first, and the
 * subscription is dropped in onDestroy.
 */
public class ServiceTypesSearchActivity extends BaseActivity
{

    @Inject
    ReminderProvider reminderProvider;
    RecyclerView recyclerServices;
    ToolbarExtraView confirmView;
    /**
     * Kept so onDestroy can stop the service-type load if it is still running.
     */
    private Subscription subscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_types_search);
        // The recycler and confirmView are used right after setContentView, so they must already
        // be bound at this point.
        recyclerServices.setLayoutManager(new LinearLayoutManager(this));
        subscription = reminderProvider.callServiceTypes().observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Map<ServiceType, List<ServiceType>>>()
            {
                @Override
                public void onCompleted()
                {
                }

                @Override
                public void onError(Throwable e)
                {
                    // Load errors are only logged; the list stays without an adapter, and back
                    // then closes the activity.
                    Timber.e(e, "onCreate");
                }

                @Override
                public void onNext(Map<ServiceType, List<ServiceType>> stringListMap)
                {
                    // Each emission replaces the adapter, and with it any selection made in the
                    // previous one.
                    recyclerServices.setAdapter(new ServicesSearchAdapter(stringListMap, ServiceTypesSearchActivity.this));
                }
            });
        // Accept starts disabled while nothing is selected.
        confirmView.disable();
    }

    @Override
    protected void onDestroy()
    {
        // Unsubscribing keeps a late onNext from touching the views of a destroyed activity.
        if (subscription != null)
        {
            if (!subscription.isUnsubscribed())
                subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLabel()
    {
        return R.string.add_reminder;
    }

    @Override
    public void onBackPressed()
    {
        // The activity closes when no adapter is set yet or the adapter returns true. Otherwise the
        // adapter has handled the back press itself.
        ServicesSearchAdapter adapter = (ServicesSearchAdapter) recyclerServices.getAdapter();
        if (adapter == null || adapter.backOrClick())
            super.onBackPressed();
    }

    void clickAccept()
    {
        // An empty or null selection does nothing, and the activity stays open.
        List<ServiceType> types = ((ServicesSearchAdapter) recyclerServices.getAdapter()).getSelectedTypes();
        if (types != null && types.size() > 0)
        {
            Intent intent = new Intent();
            // The list is stored as a Serializable under the key "types", so it must be an
            // ArrayList at runtime, and the caller reads it with that key.
            intent.putExtra("types", (ArrayList) types);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
