/*
 * Screen for creating a new reminder or editing a stored one, and for saving or deleting it.
 * onCreate either loads the reminder or builds an empty one, then hands it to a
 * ReminderEditAdapter together with a PublishSubject. It also fetches the vehicle's current
 * odometer reading in the background. Every emission on the subject re-runs checkRequiredFields,
 * which toggles the confirm view. saveClick may estimate a due date from the mileage, writes the
 * reminder and then shows a summary dialog. onActivityResult merges a note or service types
 * returned by other screens, and onDestroy cancels the subscriptions and completes the subject.
 */
package de.velleren.connected.reminders.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.mileage.Odometer;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.MyVehicleActivity;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.TextTools;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.view.ViewObservable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

@HideKeyboardInterface
public class ReminderEditActivity extends BaseActivity {

    /**
     * Both views are assigned by ReminderEditActivity$$ViewInjector, which also routes
     * confirmView's clicks to saveClick.
     */
    RecyclerView recyclerReminder;
    ToolbarExtraView confirmView;

    @Inject GarageVehicleProvider garageVehicleProvider;
    @Inject ReminderProvider reminderProvider;
    @Inject MileageProvider mMileageProvider;

    /**
     * Collects the load, mileage and save subscriptions so onDestroy can cancel them together.
     * onDestroy then sets it to null.
     */
    private CompositeSubscription subscription = null;
    /**
     * Shared with the adapter through init. Every value emitted re-validates the reminder, and
     * onDestroy completes it.
     */
    private PublishSubject<Object> subject;
    /**
     * Null until init runs, which for an existing reminder happens only after the database load
     * completes.
     */
    ReminderEditAdapter adapter = null;
    /**
     * Vehicle id from the intent. When it is absent, save and delete fall back to the current
     * garage vehicle.
     */
    String vehicleId;
    /**
     * Set only when an existing reminder was loaded, so the save dialog's OK shows the
     * changes-saved toast only for edits.
     */
    boolean isModified = false;
    /**
     * Current odometer reading in kilometres. It stays 0 until the mileage lookup emits, or when
     * there is no vehicle or reading; saveClick subtracts it from the reminder's mileage.
     */
    int minimumMileage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_edit);
        recyclerReminder.setLayoutManager(new LinearLayoutManager(this));

        subscription = new CompositeSubscription();
        // Starts disabled; only checkRequiredFields enables it.
        confirmView.disable();

        // Defaults to -1 when the extra is missing, which selects the new-reminder branch below.
        long id = getIntent().getLongExtra("reminderId", -1);
        vehicleId = getIntent().getStringExtra("key_vehicle_id");

        subject = PublishSubject.create();
        // bindView ties the subscription to confirmView's attachment, and buffering on
        // backpressure keeps validation requests from being dropped.
        ViewObservable.bindView(confirmView, subject)
              .onBackpressureBuffer()
              .subscribe(new Observer<Object>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                      Timber.e("bind failed", e);
                  }

                  @Override
                  public void onNext(Object o) {
                      // Emissions are ignored while no adapter exists yet.
                      if (adapter != null) {
                          checkRequiredFields(adapter.getReminder());
                      }
                  }
              });

        if (id < 0) {
            // A new reminder is built from zero and empty values. Nothing calls
            // checkRequiredFields here, so the confirm view stays disabled until the subject
            // emits.
            init(new Reminder(0, 0, "", new ArrayMap(), true));
        } else {
            subscription.add(
                  reminderProvider.callReminderFromDbById(id, vehicleId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Reminder>() {
                            // Keeps the last reminder emitted. The screen is set up only on
                            // completion, and not at all if the query completes without a value or
                            // fails.
                            Reminder reminder = null;

                            @Override
                            public void onCompleted() {
                                if (reminder != null) {
                                    isModified = true;
                                    init(reminder);
                                    checkRequiredFields(reminder);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.e("onCreate", e);
                            }

                            @Override
                            public void onNext(Reminder reminders) {
                                reminder = reminders;
                            }
                        }));
        }

        // Looks up the current vehicle's mileage. No vehicle gives an empty stream, and
        // onErrorResumeNext turns any failure into completion, so minimumMileage then stays 0.
        subscription.add(garageVehicleProvider.getGarageVehicle().flatMap(new Func1<GarageVehicle, Observable<Mileage>>() {
            @Override
            public Observable<Mileage> call(GarageVehicle garageVehicle) {
                return garageVehicle == null ?
                      Observable.empty() :
                      mMileageProvider.getMileageForVehicle(garageVehicle.getVehicleId());
            }
        })
              .onErrorResumeNext(Observable.empty())
              .subscribeOn(AndroidSchedulers.mainThread())
              .observeOn(Schedulers.io())
              .subscribe(new Action1<Mileage>() {
                  @Override
                  public void call(Mileage mileage) {
                      if (mileage != null) {
                          // The reading is converted to kilometres and truncated, so 15234.7 km
                          // becomes 15234.
                          minimumMileage = (int) mileage.getMileage(Odometer.Unit.KILOMETER);
                      }
                  }
              }));

    }

    /**
     * Enables saving when the reminder has a positive date or a positive mileage and at least one
     * service type. For example, date 0, mileage 20000 and one type enables it, while a null or
     * empty service type list always disables it.
     */
    final void checkRequiredFields(Reminder reminder) {
        if ((reminder.getDate() > 0 || reminder.getMileage() > 0) && reminder.getServiceTypes() != null && reminder
              .getServiceTypes().size() > 0) {
            confirmView.enable();
        } else {
            confirmView.disable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Both request codes read their payload from the returned
        // intent and rely on init having already created the adapter.
        if (resultCode == RESULT_OK) {
            String text = data.getStringExtra("text_content_key");
            switch (requestCode) {
                case 8888:
                    // Stores the returned text as the note and redraws the list.
                    adapter.getReminder().setNote(text);
                    adapter.notifyDataSetChanged();
                    break;
                case 24213:
                    // The serialized list of chosen service types is added to the reminder through
                    // the adapter.
                    ArrayList types = (ArrayList) data.getSerializableExtra("types");
                    adapter.addServiceTypes(types);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    Timber.e("Default request code should not happen!");
                    break;
            }
        }
    }

    @Override
    protected int getLabel() {
        return R.string.add_reminder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Completing the subject ends the validation subscription set up in onCreate.
        subject.onCompleted();
    }

    final void init(Reminder reminder) {
        // Each call replaces the adapter and hands it the subject whose emissions re-run
        // validation.
        adapter = new ReminderEditAdapter(this, reminder, subject);
        recyclerReminder.setAdapter(adapter);
    }

    void saveClick() {
        // Disabled while saving so a second click cannot start a parallel save. onError enables it
        // again, and after a successful save the dialog's OK closes the screen.
        confirmView.setEnabled(false);

        final Reminder reminder = adapter.getReminder();

        // Uses the intent's vehicle id, otherwise the id of the current garage vehicle.
        Observable<String> vehicleIdObservable = vehicleId != null ? Observable.just(vehicleId) : garageVehicleProvider
              .getGarageVehicle().map(new Func1<GarageVehicle, String>() {
                  @Override
                  public String call(GarageVehicle garageVehicle) {
                      return garageVehicle.getVehicleId();
                  }
              });

        subscription.add(vehicleIdObservable.flatMap(new Func1<String, Observable<Long>>() {
            @Override
            public Observable<Long> call(final String vehicleId) {
                // For example, a reminder at 20000 km with the odometer at 15234 passes 4766 to
                // the estimate.
                if (reminder.getMileage() > 0) {
                    // estimate the due date from the distance still to drive
                    return mMileageProvider.getEstimatedDate(vehicleId, reminder.getMileage() - minimumMileage)
                          .flatMap(new Func1<Long, Observable<Long>>() {
                              @Override
                              public Observable<Long> call(Long estimatedDate) {
                                  // The estimate is set on the reminder before it is stored, so
                                  // the saved record carries it.
                                  reminder.setDateEstimated(estimatedDate);
                                  return reminderProvider.callReminderInsertOrUpdateToDb(reminder, vehicleId);
                              }
                          });
                } else {
                    return reminderProvider.callReminderInsertOrUpdateToDb(reminder, vehicleId);
                }
            }
        })
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Long>() {

                  @Override
                  public void onCompleted() {
                      // Runs on the main thread once the insert or update stream completes, and
                      // builds the summary from the reminder as saved.
                      String title = TextTools.createReminderTitle(ReminderEditActivity.this, reminder);
                      String message = TextTools.createReminderContent(ReminderEditActivity.this, reminder).toString();

                      CustomDialogFragment dialog = CustomDialogFragment.getInstance(ReminderEditActivity.this, title,
                            message, R.string.dialog_ok, new CustomDialogFragment.OnClickListener() {
                          @Override
                          public void positiveButtonClick() {

                              if (isModified) {
                                  Toast.makeText(ReminderEditActivity.this, R.string.reminder_edition_changes_saved, Toast.LENGTH_LONG).show();

                              }
                              ReminderEditActivity.this.finish();
                          }

                          @Override
                          public void negativeButtonClick() {
                          }
                      });
                      // Not cancelable, so the only way out is OK, which finishes the screen.
                      dialog.setCancelable(false);
                      dialog.show(getSupportFragmentManager(), "reminderCreated");
                  }

                  @Override
                  public void onError(Throwable e) {
                      Timber.e("Saving or updating reminder failed!", e);
                      // Lets the user retry after a failed save.
                      confirmView.setEnabled(true);
                  }

                  @Override
                  public void onNext(Long aLong) {
                      Timber.i("insert or update %s reminder result", aLong.toString());
                  }
              }));
    }

    /**
     * Asks for confirmation, then marks the adapter's reminder as deleted for the resolved vehicle
     * and returns to MyVehicleActivity. Cancelling does nothing.
     */
    public void deleteReminder() {
        CustomDialogFragment.getInstance(ReminderEditActivity.this,
              R.string.edit_reminder_delete_title,
              R.string.edit_reminder_delete_message,
              R.string.edit_reminder_delete_confirm,
              R.string.dialog_cancel, new CustomDialogFragment.OnClickListener() {
                  @Override
                  public void positiveButtonClick() {

                      Observable<String> vehicleIdObservable = vehicleId != null ? Observable.just(vehicleId) : garageVehicleProvider
                            .getGarageVehicle().map(new Func1<GarageVehicle, String>() {
                                @Override
                                public String call(GarageVehicle garageVehicle) {
                                    return garageVehicle.getVehicleId();
                                }
                            });

                      vehicleIdObservable.flatMap(new Func1<String, Observable<Long>>() {
                          @Override
                          public Observable<Long> call(final String vehicleId) {
                              return reminderProvider.markReminderAsDeleted(adapter.getReminder(), vehicleId);
                          }
                      }).subscribe(new Action1<Long>() {
                          @Override
                          public void call(Long aLong) {
                              ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(ReminderEditActivity.this, 0, 0);
                              Intent intent = new Intent(ReminderEditActivity.this, MyVehicleActivity.class);
                              // CLEAR_TOP brings an existing MyVehicleActivity to the front and
                              // closes the screens above it, this one included. The zero
                              // animations make the switch instant.
                              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                              ActivityCompat.startActivity(ReminderEditActivity.this, intent, options.toBundle());
                          }
                      }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable e) {
                              // A failed delete is only logged, and the screen stays open.
                              Timber.e(e, "Deleting reminder failed!");
                          }
                      });

                  }

                  @Override
                  public void negativeButtonClick() {
                  }
              }).show(getSupportFragmentManager(), "DeleteReminder");
    }

    /**
     * Returns the last odometer reading in kilometres, or 0 if none has arrived.
     */
    public int getMinimumMileage() {
        return minimumMileage;
    }
}
