/*
 * Shows one vehicle error in a list whose first row is the error box, followed by workshop rows.
 * onCreate reads an error UUID from the launching intent; with one, readDtc loads the bundle off
 * the main thread and init fills the list when it arrives. Without one, init runs at once with a
 * locally built error. The subscription is kept so onDestroy can cancel a load that is still
 * running.
 */
package de.velleren.connected.mycar.error;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.InjectView;

import de.velleren.common.library.model.Timestamp;
import de.velleren.common.library.model.carhealth.BundledError;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.workshops.Workshop;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ErrorDetailActivity extends BaseActivity
{

   //Views
   @InjectView(R.id.recyclerWorkshops)
   RecyclerView recycleWorkshops;

   @Inject
   ErrorBundleCreator bundleCreator;

   //Rx Subscription
   private Subscription subscription = null;

   /**
    * Created empty in onCreate, so the adapter's count is 0 + 1 = 1, showing just the error row.
    */
   private List<Workshop> workshops;

   @Override
   protected void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_error_lantern);
      recycleWorkshops.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

      final Intent intent = getIntent();
      String uuid = intent.getStringExtra("error_uuid");
      workshops = new ArrayList<>();
      // Both a missing extra and an empty string take the else branch.
      if (uuid != null && !uuid.equals(""))
      {
         Timber.d("DTC UUID: " + uuid);
         readDtc(uuid);
      }
      else
      {
         //fake
         Random rnd = new Random(Calendar.getInstance().getTimeInMillis());
         // The error gets fixed strings and the current timestamp, and a time-seeded Random sets
         // its fixed flag. It is bundled with a blank Error and no third value.
         Error error = new Error("errorpathstring", "source", "status", "link", "errorpaht", "errorking", "code",
                 "errorkingstring", true, 0L);
         error.setTimestamp(new Timestamp());
         error.setFixed(rnd.nextBoolean());

         init(new BundledError(error, new Error(), null));
      }
   }

   @Override
   protected void onDestroy()
   {
      // Unsubscribing keeps a load that finishes after destruction from calling init on the views
      // of a destroyed activity.
      if (subscription != null)
      {
         if (!subscription.isUnsubscribed())
         {
            subscription.unsubscribe();
         }
         subscription = null;
      }
      super.onDestroy();
   }

   @Override
   protected int getLabel()
   {
      return R.string.error_title;
   }

   private void readDtc(final String uuid)
   {
      // subscribeOn runs the lookups on IO threads, and observeOn delivers onNext on the main
      // thread, which init needs because it touches the RecyclerView.
      subscription = bundleCreator
              .getErrorBundle(uuid)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ShortObserver<BundledError>()
              {
                 @Override
                 public void onError(Throwable e)
                 {
                    // Failure is only logged: no adapter is set, so the list stays empty.
                    Timber.i(e, "Retrieval of bundled error failed! Uuid of the error that failed is " + uuid);
                 }

                 @Override
                 public void onNext(BundledError dtcError)
                 {
                    init(dtcError);
                 }
              });
   }

   public void init(final BundledError dtcError)
   {
      recycleWorkshops.addItemDecoration(new DividerItemDecoration(this, 1));
      recycleWorkshops.setAdapter(new WorkshopAdapter(dtcError, workshops));
   }

}
