package de.velleren.connected.reminders.detail;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.view.View;

import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.connected.AppComponent;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.servicebooking.activity.DealershipProfileActivity;
import de.velleren.connected.servicebooking.activity.SearchDealershipActivityTest;
import de.velleren.connected.triplog.SignedInDriver;
import de.velleren.connected.useraccount.BackendWithUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Rule
    public final BackendWithUser backend = new BackendWithUser(SignedInDriver::start);

    long reminderId;

    @Before
    public void remind() throws Exception {
        AppComponent graph = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent();
        Map<ServiceType, List<ServiceType>> services = new ArrayMap<>();
        ServiceType oil = new ServiceType();
        oil.setTitle("Oil change");
        services.put(oil, new ArrayList<ServiceType>());
        Reminder reminder = new Reminder(System.currentTimeMillis() + 20L * 86400000L, 0, "Ask for the winter tyres", services, true);
        reminderId = await(graph.reminderProvider().callReminderInsertOrUpdateToDb(reminder, VEHICLE_ID));

        SearchDealershipActivityTest.placeDevice(39.91, 116.40);
    }

    ReminderDetailActivity detail() {
        Intent fromPager = new Intent().putExtra("ReminderKey", reminderId);
        ReminderDetailActivity detail = Robolectric.buildActivity(ReminderDetailActivity.class, fromPager).setup().get();
        assertTrue(eventually(() -> detail.reminder != null));
        return detail;
    }

    @Test
    public void detailShowsTheReminderAndTheNearestDealerships() {
        // The dealer sheet was imported when the dealer search was first used.
        DealershipDataProvider dealers = ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent().dealershipDataProvider();
        await(dealers.checkDataAndInsert());
        dealers.getAllDealerShipsFromDB();

        ReminderDetailActivity detail = detail();
        assertEquals("Ask for the winter tyres", detail.noteContentView.getText().toString());
        assertEquals(1, detail.dueServicesView.getAdapter().getItemCount());
        assertTrue(eventually(() -> detail.workshopsView.getAdapter() != null));
        int shown = detail.workshopsView.getAdapter().getItemCount();
        assertTrue(shown > 0 && shown <= 10);

        detail.workshopsView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        detail.workshopsView.layout(0, 0, 1000, 4000);
        detail.workshopsView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linbtn).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(DealershipProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.hasExtra("ServiceModel"));
    }

    @Test
    public void editIconOpensTheEditorForThisReminder() {
        ReminderDetailActivity detail = detail();
        detail.toolbarEditView.performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReminderEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(reminderId, edit.getLongExtra("reminderId", -1));
    }

    @Test
    public void doneAsksAndRemovesTheReminder() {
        ReminderDetailActivity detail = detail();
        detail.findViewById(R.id.car_id_014f).performClick();
        assertTrue(eventually(() -> detail.getSupportFragmentManager().findFragmentByTag("reminderDone") != null));
        DialogFragment ask = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("reminderDone");
        ask.getDialog().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        idle();
        assertTrue(detail.isFinishing());
        // The list of open reminders is null once none is left.
        assertNull(await(detail.reminderProvider.callReminders(VEHICLE_ID)));
    }
}
