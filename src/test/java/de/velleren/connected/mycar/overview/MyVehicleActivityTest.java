/*
 * Robolectric tests cover MyVehicleActivity while BackendWithUser is signed in. Each test adds car
 * "v-1" to CarsInGarage and seeds that id with faults (saveFault), reminders (remind) or OK health
 * checks. It then builds the activity and polls shown(), which lays out the card list and returns
 * its text. view and tap find views by id inside that laid-out list, and page finds the
 * ReminderPage fragment for a pager position by its argument. Started intents are read back from
 * the activity's shadow and checked.
 */
package de.velleren.connected.mycar.overview;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.ConnectedApplication;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.mycar.error.ErrorDetailActivity;
import de.velleren.connected.mycar.overview.viewholders.ReminderPage;
import de.velleren.connected.reminders.detail.ReminderDetailActivity;
import de.velleren.connected.reminders.edit.ReminderEditActivity;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My car" lists the current car's open fault codes among its health cards, each opening its detail;
 * its filters, the calendar of health checks without errors and the reminder pager.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVehicleActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("max@example.com", "Max");

    /**
     * The list is measured without limits and laid out 8000 px tall so that every card is bound;
     * the text of all of them is returned as one string that tests search.
     */
    public static String shown(MyVehicleActivity activity) {
        RecyclerView list = activity.myCarRecyclerview;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);
        return SignedInUser.texts(list);
    }

    @Test
    public void openFaultCodeIsListedAndOpensItsDetail() {
        // The id "v-1" must match the vehicle id that saveFault and remind write to, or the cards
        // would belong to no shown car.
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        Error error = saveFault("P0420");

        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        // Faults load asynchronously, so the list is polled until the code appears.
        assertTrue(eventually(() -> shown(activity).contains("P0420")));

        // findContainingItemView climbs from the code view to its row, so the click goes to the
        // whole card.
        activity.myCarRecyclerview.findContainingItemView(view(activity, R.id.car_health_error_code)).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ErrorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the uuid of the fault saved above.
        assertEquals(error.getUuid(), detail.getStringExtra(Error.KEY_UUID));
    }

    static Error saveFault(String code) {
        // Empty strings fill the fields these tests do not read; the timestamp is now.
        Error error = new Error("", "ECU", "ACTIVE", "", "", "", code, "", false, System.currentTimeMillis());
        error.setVehicleId("v-1");
        // 84500000 m is 84500 km.
        error.setMileage(84500000); // metres
        await(ErrorProvider.getInstance().saveError(error));
        return error;
    }

    /** A reminder for one service type, due in the given number of days; returns its id. */
    static long remind(String service, int days) {
        // A single service type with an empty subtype list.
        Map<ServiceType, List<ServiceType>> services = new ArrayMap<>();
        ServiceType type = new ServiceType();
        type.setTitle(service);
        services.put(type, new ArrayList<ServiceType>());
        // The L suffix keeps the product long: 40 days is 3456000000 ms, past int's 2147483647.
        Reminder reminder = new Reminder(System.currentTimeMillis() + days * 86400000L, 0, "", services, true);
        // Returns the stored reminder's id so a test can match it against the extra the pager
        // sends.
        return await(ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .reminderProvider().callReminderInsertOrUpdateToDb(reminder, "v-1"));
    }

    /** The view of that id in the laid out list. */
    static View view(MyVehicleActivity activity, int id) {
        // Lays the list out first, since only bound rows can be searched; an id that is in no
        // bound row yields null, and tap would then throw.
        shown(activity);
        return activity.myCarRecyclerview.findViewById(id);
    }

    static void tap(MyVehicleActivity activity, int id) {
        view(activity, id).performClick();
    }

    @Test
    public void filtersShowHealthOrServiceCards() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        saveFault("P0420");
        remind("Oil change", 20);
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        // The default "all" view shows the fault and a maintenance count of one, and no "add
        // service" text.
        assertTrue(eventually(() -> shown(activity).contains("P0420") && shown(activity).contains("Next maintenance (1)")));
        assertFalse(shown(activity).contains("add service"));

        // The condition filter keeps the fault, drops the maintenance card and hides the
        // add-service view.
        tap(activity, R.id.car_health_condition_filter);
        assertTrue(eventually(() -> shown(activity).contains("P0420") && !shown(activity).contains("Next maintenance")));
        assertEquals(View.GONE, activity.addServiceView.getVisibility());

        // The service filter drops the fault, shows "No service planned" and shows the add-service
        // view.
        tap(activity, R.id.car_health_service_filter);
        assertTrue(eventually(() -> shown(activity).contains("No service planned") && !shown(activity).contains("P0420")));
        assertEquals(View.VISIBLE, activity.addServiceView.getVisibility());

        // Back on "all", the first state returns.
        tap(activity, R.id.car_health_all_filter);
        assertTrue(eventually(() -> shown(activity).contains("P0420") && shown(activity).contains("Next maintenance (1)")
                && !shown(activity).contains("add service")));
    }

    @Test
    public void calendarOfChecksOpensAndTurnsItsMonths() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Two OK checks are saved, one from last month and one from now, each with a mileage.
        ErrorProvider.getInstance().saveOkHealthCheck(lastMonth.getTimeInMillis(), "v-1", 12000);
        ErrorProvider.getInstance().saveOkHealthCheck(System.currentTimeMillis(), "v-1", 12500);
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(eventually(() -> shown(activity).contains("days without error")));

        // Tapping the title opens the calendar and hides the add view; tapping it again closes the
        // calendar and brings the add view back.
        tap(activity, R.id.car_health_no_errors_title_wrapper);
        assertTrue(eventually(() -> view(activity, R.id.calendar_grid).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.carHealthAddView.getVisibility());
        TextView month = (TextView) view(activity, R.id.car_health_calendar_month);
        String[] names = activity.getResources().getStringArray(R.array.month_names);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so it indexes month_names directly, e.g. 0 gives the first
        // name; the right arrow is disabled on the current month.
        assertEquals(names[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), month.getText().toString());
        assertFalse(view(activity, R.id.car_health_right_arrow).isEnabled());

        // One step back shows last month, and the test expects the left arrow disabled there, at
        // the month of the earlier check.
        tap(activity, R.id.car_health_left_arrow);
        assertEquals(names[lastMonth.get(Calendar.MONTH)] + " " + lastMonth.get(Calendar.YEAR), month.getText().toString());
        assertFalse(view(activity, R.id.car_health_left_arrow).isEnabled());

        tap(activity, R.id.car_health_no_errors_title_wrapper);
        assertTrue(eventually(() -> view(activity, R.id.calendar_grid).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, activity.carHealthAddView.getVisibility());
    }

    @Test
    public void checksLateEveningAndNextEarlyMorningCountAsTwoDays() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        Calendar evening = Calendar.getInstance();
        evening.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday at 23 h, keeping the current minutes; the second check two hours later falls
        // at 1 h today, so the two checks lie on different dates even though they are only hours
        // apart.
        evening.set(Calendar.HOUR_OF_DAY, 23);
        ErrorProvider.getInstance().saveOkHealthCheck(evening.getTimeInMillis(), "v-1", 12000);
        ErrorProvider.getInstance().saveOkHealthCheck(evening.getTimeInMillis() + 2 * 3600000L, "v-1", 12100);
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(eventually(() -> shown(activity).contains("2 days without error")));
    }

    static ReminderPage page(MyVehicleActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by the "ReminderPositionKey" argument, not by their order in
            // the fragment manager.
            if (fragment instanceof ReminderPage && fragment.getArguments().getInt("ReminderPositionKey") == position) {
                return (ReminderPage) fragment;
            }
        }
        // null when the page's fragment does not exist yet, which is why callers poll for it.
        return null;
    }

    @Test
    public void reminderPagerTurnsAndOpensTheReminder() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // Brake fluid is inserted first and Oil change second, yet page 0 is expected to show Oil
        // change, the reminder due sooner.
        remind("Brake fluid", 40);
        long oilChange = remind("Oil change", 20);
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(eventually(() -> shown(activity).contains("Next maintenance (2)") && page(activity, 0) != null));
        ViewPager pager = (ViewPager) view(activity, R.id.view_pager);
        assertEquals("Oil change", ((TextView) page(activity, 0).getView().findViewById(R.id.paged_item_bottom)).getText().toString());

        page(activity, 0).getView().findViewById(R.id.reminder_next_arrow).performClick();
        // The next arrow moves the pager at once, but page 1's fragment view may come later, so it
        // is polled.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(eventually(() -> page(activity, 1) != null && page(activity, 1).getView() != null));
        assertEquals("Brake fluid", ((TextView) page(activity, 1).getView().findViewById(R.id.paged_item_bottom)).getText().toString());
        page(activity, 1).getView().findViewById(R.id.reminder_previous_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Tapping the page opens the detail, whose "ReminderKey" is the id remind returned.
        page(activity, 0).getView().performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReminderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(oilChange, detail.getLongExtra("ReminderKey", -1));
    }

    @Test
    public void reminderWithoutServiceTypeShowsItsPage() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        // No service types at all; the test only needs the page and its view to be built.
        Reminder reminder = new Reminder(System.currentTimeMillis() + 20 * 86400000L, 0, "", new ArrayMap<ServiceType, List<ServiceType>>(), true);
        await(ConnectedApplication.get(RuntimeEnvironment.getApplication()).getComponent()
                .reminderProvider().callReminderInsertOrUpdateToDb(reminder, "v-1"));
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        assertTrue(eventually(() -> page(activity, 0) != null && page(activity, 0).getView() != null));
    }

    @Test
    public void withoutRemindersTheEmptyCardAndTheAddButtonOpenTheEditor() {
        CarsInGarage.add("v-1", "Family car", "M-AB 123");
        final MyVehicleActivity activity = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        // Without reminders the maintenance count reads zero.
        assertTrue(eventually(() -> shown(activity).contains("Next maintenance (0)")));

        // The empty card opens the editor.
        tap(activity, R.id.empty_view);
        assertEquals(ReminderEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SignedInUser.idle(); // taps that follow too fast are dropped
        // The add view opens the editor as well.
        activity.carHealthAddView.performClick();
        assertEquals(ReminderEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
