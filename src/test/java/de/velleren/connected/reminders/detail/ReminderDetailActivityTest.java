/*
 * Robolectric tests cover ReminderDetailActivity. Before each test, remind() saves a reminder for
 * VEHICLE_ID that is due in 20 days and has a note and two services picked from the app's
 * catalogue, keeps its id and places the device at fixed coordinates. detail() opens the screen
 * with that id the way the pager does and keeps the controller in shown, so a test can pause and
 * later restart it around the editor. The tests then check the note, the services and the
 * dealerships, the edit intent, a return from the editor after a deletion, and the done dialog.
 */
package de.velleren.connected.reminders.detail;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.AppComponent;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.reminders.edit.ReminderEditActivityTest;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivityTest;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static de.velleren.connected.triplog.SignedInDriver.VEHICLE_ID;
import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder opened from the car health pager: its dates, note and services, the nearest dealerships, edit and done. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDetailActivityTest {

    /**
     * The rule runs SignedInDriver::start as its setup.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    long reminderId;

    @Before
    public void remind() throws Exception {
        AppComponent graph = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent();
        // Two kinds of service with a subtype each, from the app's catalogue as the editor's search picks them.
        Map<ServiceType, List<ServiceType>> catalogue = await(graph.reminderProvider().callServiceTypes());
        Map<ServiceType, List<ServiceType>> services = new ArrayMap<>();
        for (ServiceType kind : catalogue.keySet()) {
            // String.matches needs the whole title to match, so only kinds titled exactly "Brakes"
            // or "Inspection" are taken.
            if (kind.getTitle().matches("Brakes|Inspection")) {
                // Each chosen kind keeps just its first subtype; subList would throw on a kind
                // with none.
                services.put(kind, catalogue.get(kind).subList(0, 1));
            }
        }
        // 20L keeps the due-date arithmetic in long.
        Reminder reminder = new Reminder(System.currentTimeMillis() + 20L * 86400000L, 0, "Ask for the winter tyres", services, true);
        reminderId = await(graph.reminderProvider().callReminderInsertOrUpdateToDb(reminder, VEHICLE_ID));

        // The device position is where the nearest-dealership list is measured from.
        SearchDealershipActivityTest.placeDevice(39.91, 116.40);
    }

    /**
     * Set by detail(); the local int named shown in the dealership test hides this field there.
     */
    ActivityController<ReminderDetailActivity> shown;

    ReminderDetailActivity detail() {
        // The same "ReminderKey" extra the car health pager sends.
        Intent fromPager = new Intent().putExtra("ReminderKey", reminderId);
        shown = Robolectric.buildActivity(ReminderDetailActivity.class, fromPager).setup();
        ReminderDetailActivity detail = shown.get();
        // The reminder loads asynchronously, so the screen is returned only once it is set.
        assertTrue(eventually(() -> detail.reminder != null));
        return detail;
    }

    @Test
    public void detailShowsTheReminderAndTheNearestDealerships() {
        // The dealer sheet was imported when the dealer search was first used.
        DealershipDataProvider dealers = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().dealershipDataProvider();
        // Awaiting the import puts the dealers in the database before the screen queries them.
        await(dealers.checkDataAndInsert());
        dealers.getAllDealerShipsFromDB();

        ReminderDetailActivity detail = detail();
        assertEquals("Ask for the winter tyres", detail.noteContentView.getText().toString());
        // One row per service kind, two here.
        assertEquals(2, detail.dueServicesView.getAdapter().getItemCount());
        assertTrue(eventually(() -> detail.workshopsView.getAdapter() != null));
        int shown = detail.workshopsView.getAdapter().getItemCount();
        // At least one dealership and no more than ten.
        assertTrue(shown > 0 && shown <= 10);

        // Exact specs give the list a real size, so row 0 gets a view holder; without layout
        // findViewHolderForAdapterPosition returns null.
        detail.workshopsView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        detail.workshopsView.layout(0, 0, 1000, 4000);
        detail.workshopsView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linbtn).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(DealershipProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the dealership under "ServiceModel".
        assertTrue(profile.hasExtra("ServiceModel"));
    }

    @Test
    public void editIconOpensTheEditorForThisReminder() {
        ReminderDetailActivity detail = detail();
        detail.toolbarEditView.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReminderEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor takes the id under "reminderId", a key distinct from the detail's
        // "ReminderKey".
        assertEquals(reminderId, edit.getLongExtra("reminderId", -1));
    }

    @Test
    public void serviceDeletedInTheEditorIsGoneOnReturnAndTheRestShowWithTheirIcons() {
        ReminderDetailActivity detail = detail();
        ReminderEditActivityTest.layout(detail.dueServicesView);
        // Each kind is followed by its subtype: Inspection with Oil change, Brakes with Brake
        // pads.
        assertEquals("Inspection\nOil change\nBrakes\nBrake pads\n", SignedInUser.texts(detail.dueServicesView));
        detail.toolbarEditView.performClick();
        // Pausing and stopping the detail mimics the editor covering it.
        shown.pause().stop();
        ReminderEditActivity edit = Robolectric.buildActivity(ReminderEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = edit.findViewById(R.id.recycler_reminder);
        assertTrue(eventually(() -> rows.getAdapter() != null));
        ReminderEditActivityTest.layout(rows);
        // Deleting row 0 removes Inspection together with its subtype, leaving only Brakes.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_delete).performClick();
        idle(); // taps that follow too fast are dropped
        edit.findViewById(R.id.toolbar_ok).performClick();
        // The edit is then confirmed in the editor's summary through the editor test's helper.
        ReminderEditActivityTest.confirmSummary(edit);

        // Restarting brings the detail back in front; it must show the edited reminder, polled
        // until one service remains.
        shown.restart().start().resume();
        assertTrue(eventually(() -> detail.dueServicesView.getAdapter().getItemCount() == 1));
        ReminderEditActivityTest.layout(detail.dueServicesView);
        ImageView icon = detail.dueServicesView.getChildAt(0).findViewById(R.id.overdue_image_view);
        // The overdue icon is set after the rows bind, so it is polled.
        assertTrue(eventually(() -> icon.getDrawable() != null));
        assertEquals("Brakes\nBrake pads\n", SignedInUser.texts(detail.dueServicesView));
    }

    @Test
    public void doneAsksAndRemovesTheReminder() {
        ReminderDetailActivity detail = detail();
        // Opens the "reminderDone" dialog, which appears asynchronously.
        detail.findViewById(R.id.car_id_014f).performClick();
        assertTrue(eventually(() -> detail.getSupportFragmentManager().findFragmentByTag("reminderDone") != null));
        DialogFragment ask = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("reminderDone");
        ask.getDialog().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        // Lets pending main-thread work run so that the removal and finish take effect before they
        // are checked.
        idle();
        assertTrue(detail.isFinishing());
        // The list of open reminders is null once none is left.
        assertNull(await(detail.reminderProvider.callReminders(VEHICLE_ID)));
    }
}
