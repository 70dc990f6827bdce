/*
 * Drives the reminder editor with Robolectric against the rule's backend and signed-in user. The
 * tests cover creating a reminder, reopening a stored one by id, and re-estimating a due date
 * after a mileage entry. The static helpers build on one another: pickServiceTypes uses clickRow,
 * and clickRow uses layout, because a RecyclerView only binds view holders after a measure and
 * layout pass. Each test ends by reading the reminder provider directly, so the checks look at
 * stored data rather than at the screen.
 */
package de.velleren.connected.reminders.edit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;
import de.velleren.connected.reminders.ReminderUpdateMonitor;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.BackendWithUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.triplog.SignedInDriver.VEHICLE_ID;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reminder is added with a mileage and service types picked from the backend's catalogue, then
 * edited; a new mileage re-estimates its due date.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest {

    /**
     * Each test gets its backend and signed-in user from this rule, built with
     * SignedInDriver::start; VEHICLE_ID from the same class is the vehicle that every provider
     * call below uses.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    /**
     * Forces an exact 1000 by 4000 pixel pass so the list binds its rows. Without it,
     * findViewHolderForAdapterPosition returns null. idle comes first, so the pass sees whatever
     * the idle step settles.
     */
    public static void layout(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /**
     * Lays the list out before the click so the holder at position exists, and again afterwards so
     * rows changed by the click are bound for the caller's next lookup. A position whose row falls
     * outside the 4000-pixel height has no holder, and the click then throws a
     * NullPointerException.
     */
    static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        layout(list);
    }

    /** Opens the service type search from the editor, picks the first category's first type and returns the result. */
    static Intent pickServiceTypes(ReminderEditActivity edit) {
        // The add-service button must start the search screen. Robolectric records started
        // activities without launching them, so the recorded intent is replayed into a real
        // ServiceTypesSearchActivity.
        edit.findViewById(R.id.click_add_service).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(ServiceTypesSearchActivity.class.getName(), pick.getComponent().getClassName());
        final ServiceTypesSearchActivity search = Robolectric.buildActivity(ServiceTypesSearchActivity.class, pick).setup().get();
        // The catalogue arrives asynchronously, so eventually waits until the adapter exists and
        // has rows before the first row is tapped.
        assertTrue(eventually(() -> search.recyclerServices.getAdapter() != null && search.recyclerServices.getAdapter().getItemCount() > 0));
        // Row 0 is the first category. Tapping it opens its types, so row 1 is afterwards that
        // category's first type.
        clickRow(search.recyclerServices, 0);
        // the open category's types stay on the screen, only the search field's row is hidden
        assertTrue(search.recyclerServices.isShown());
        assertFalse(search.findViewById(R.id.servicesEditName).isShown());
        clickRow(search.recyclerServices, 1);
        // The toolbar's OK sets the search's result. idle lets that settle before the result code
        // and intent are read.
        search.findViewById(R.id.toolbar_ok).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent types = shadowOf(search).getResultIntent();
        // Results are not routed between activities here, so the search's result is handed to the
        // editor by hand, matched against the original request intent.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, types);
        // Lays out the editor's list again so the rows for the returned types are bound.
        layout(edit.recyclerReminder);
        // Callers read the picked types from this intent's types extra.
        return types;
    }

    public static void confirmSummary(ReminderEditActivity edit) {
        // The summary dialog, tagged reminderCreated, may appear only after asynchronous work, so
        // eventually waits for it before it is cast and used.
        assertTrue(eventually(() -> edit.getSupportFragmentManager().findFragmentByTag("reminderCreated") != null));
        DialogFragment summary = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("reminderCreated");
        // The positive button of the summary must close the editor; isFinishing checks this after
        // idle.
        summary.getDialog().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        idle();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void newReminderIsSavedWithItsServiceTypesAndAnEstimatedDate() {
        // Built without extras, so the editor starts on a new reminder.
        ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        layout(edit.recyclerReminder);
        // The types extra is cast to an ArrayList of ServiceType without a check, and the test
        // requires at least two picked entries.
        ArrayList<ServiceType> picked = (ArrayList<ServiceType>) pickServiceTypes(edit).getSerializableExtra("types");
        assertTrue(picked.size() >= 2);

        ((EditText) edit.findViewById(R.id.edit_mileage)).setText("30000");
        idle();
        assertTrue(edit.confirmView.isEnabled());
        edit.confirmView.performClick();
        confirmSummary(edit);

        // Exactly one reminder must exist for the vehicle. It must carry the typed 30000 mileage,
        // have the first picked type's title as the first key of its service-type map, and have a
        // positive estimated date.
        List<Reminder> reminders = await(edit.reminderProvider.callReminders(VEHICLE_ID));
        assertEquals(1, reminders.size());
        Reminder reminder = reminders.get(0);
        assertEquals(30000, reminder.getMileage());
        assertEquals(picked.get(0).getTitle(), reminder.getServiceTypes().keySet().iterator().next().getTitle());
        assertTrue(reminder.getDateEstimated() > 0);
    }

    @Test
    public void storedReminderOpensForEditingAndKeepsItsId() {
        ReminderEditActivity add = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        // The first constructor argument is now plus 30 days (30 × 86,400,000 ms). The other
        // arguments are 0, an empty string, an empty map and true.
        Reminder reminder = new Reminder(System.currentTimeMillis() + 30L * 86400000L, 0, "", new android.support.v4.util.ArrayMap<>(), true);
        // The returned id is what the edit intent passes back as reminderId.
        long id = await(add.reminderProvider.callReminderInsertOrUpdateToDb(reminder, VEHICLE_ID));
        // The adding activity served only to reach reminderProvider. Finishing it leaves the edit
        // activity as the only one under test.
        add.finish();

        Intent open = new Intent().putExtra("reminderId", id).putExtra("key_vehicle_id", VEHICLE_ID);
        ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, open).setup().get();
        // The stored reminder loads asynchronously, so the test waits for the adapter before
        // laying out the list.
        assertTrue(eventually(() -> edit.adapter != null));
        layout(edit.recyclerReminder);
        // isModified is already true for a reminder that was opened by id, before anything is
        // changed.
        assertTrue(edit.isModified);
        // The stored reminder had an empty type map, so this pick is what gives it its one service
        // type.
        pickServiceTypes(edit);
        assertTrue(edit.confirmView.isEnabled());
        edit.confirmView.performClick();
        confirmSummary(edit);

        // Saving must update the same row. The id still resolves, now with one service type, and
        // the vehicle still has a single reminder instead of a second copy.
        Reminder stored = await(edit.reminderProvider.callReminderFromDbById(id, VEHICLE_ID));
        assertNotNull(stored);
        assertEquals(1, stored.getServiceTypes().size());
        assertEquals(1, await(edit.reminderProvider.callReminders(VEHICLE_ID)).size());
    }

    @Test
    public void mileageChangeReEstimatesTheDueDate() {
        ReminderEditActivity app = Robolectric.buildActivity(ReminderEditActivity.class).setup().get();
        // 3000 days ahead (3000 × 86,400,000 ms). The re-estimate must move the date away from
        // this value.
        long farAway = System.currentTimeMillis() + 3000L * 86400000L;
        Reminder reminder = new Reminder(0, 30000, "", new android.support.v4.util.ArrayMap<>(), true);
        reminder.setDateEstimated(farAway);
        long id = await(app.reminderProvider.callReminderInsertOrUpdateToDb(reminder, VEHICLE_ID));

        // The car health overview keeps this running while it is shown.
        ReminderUpdateMonitor monitor = new ReminderUpdateMonitor(app.reminderProvider, app.mMileageProvider);
        // The mileage entry is added between subscribe and unsubscribe. Because the date is read
        // only after unsubscribing, the test relies on the re-estimate being stored by then.
        rx.Subscription updates = monitor.updateReminders().subscribe();
        app.mMileageProvider.addMileageEntryLocal(VEHICLE_ID, 25000 * 1000);
        updates.unsubscribe();
        long estimated = await(app.reminderProvider.callReminderFromDbById(id, VEHICLE_ID)).getDateEstimated();
        // Passes only if the date moved away from farAway and still lies in the future.
        assertTrue(estimated != farAway && estimated > System.currentTimeMillis());
    }
}
