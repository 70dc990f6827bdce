package de.velleren.connected.setup;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;
import de.velleren.connected.systemcheck.PairedDongle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.dongle.StandInVciFactory;

import static de.velleren.connected.setup.VehicleDetectionActivityTest.started;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Manual identification of a car whose VIN the backend's catalogue doesn't know, as the option
 * screen's "my object missing" row starts it: brand, then
 * year, from the backend's lists, then series, fuel, type and power with the option screen, the
 * overview, and saving with the car plugged in, which identifies it on the engine and, the car
 * reporting no odometer, leads to the manual odometer entry.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualVehicleIdentTest {

    static final String VIN = "WVWZZZAUZFW888888";

    @Rule
    public final BackendWithUser backend = new BackendWithUser("max@example.com", "Max");

    @After
    public void unplug() {
        PairedDongle.stopStandIn();
    }

    /** Taps the row of list with the given text once the list holds it. */
    static void pick(RecyclerView list, String text) {
        assertTrue(text + " in " + SignedInUser.texts(list), eventually(() -> row(list, text) != null));
        row(list, text).performClick();
    }

    static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return label(list, text);
    }

    /** The label of the list's row at index. */
    static TextView row(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return index < list.getChildCount() ? label(list.getChildAt(index), null) : null;
    }

    static TextView label(View view, String text) {
        for (TextView label : SignedInUser.views(view, TextView.class)) {
            if (text == null || text.equals(label.getText().toString())) {
                return label;
            }
        }
        return null;
    }

    /** The chain from the option screen's "my object missing" row to the overview, each row given the backend's first choice. */
    static ManualVehicleIdentOverviewActivity overviewOfTheChain() {
        ManualVehicleIdentActivity details = detailsOfTheChain();
        details.toolbarOk.performClick();
        Intent toOverview = started(details, ManualVehicleIdentOverviewActivity.class);
        assertNotNull(toOverview);
        return Robolectric.buildActivity(ManualVehicleIdentOverviewActivity.class, toOverview).setup().get();
    }

    /** The same chain up to the details screen, its rows all chosen. */
    static ManualVehicleIdentActivity detailsOfTheChain() {
        // the semi-automatic choice's "my object missing" row leads to the manual identification
        SelectMissingVehicleIdentOptionActivity missing = Robolectric.buildActivity(SelectMissingVehicleIdentOptionActivity.class,
                new Intent().putExtra("key_vehicle_vin", VIN).putExtra("vehicle_data", new ArrayList<VehicleData>())).setup().get();
        pick(missing.recyclerView, missing.getString(R.string.semi_auto_ident_my_object_missing));
        assertTrue(eventually(() -> missing.getSupportFragmentManager().getFragments().size() > 0));
        Fragment dialog = missing.getSupportFragmentManager().getFragments().get(0);
        label(dialog.getView(), missing.getString(R.string.semi_auto_ident_option_missing_reset)).performClick();
        Intent toBrand = started(missing, VehicleIdentManualBrandActivity.class);
        assertNotNull(toBrand);

        VehicleIdentManualBrandActivity brand = Robolectric.buildActivity(VehicleIdentManualBrandActivity.class, toBrand).setup().get();
        pick(brand.recycleViewBrandList, "Volkswagen");
        Intent toYear = started(brand, VehicleIdentManualYearActivity.class);
        assertNotNull(toYear);

        VehicleIdentManualYearActivity year = Robolectric.buildActivity(VehicleIdentManualYearActivity.class, toYear).setup().get();
        pick(year.recycleViewYearList, "2015");
        Intent toDetails = started(year, ManualVehicleIdentActivity.class);
        assertNotNull(toDetails);

        ManualVehicleIdentActivity details = Robolectric.buildActivity(ManualVehicleIdentActivity.class, toDetails).setup().get();
        assertEquals("Volkswagen", details.vehicleData.get(0).getValue());
        assertEquals("2015", details.vehicleData.get(1).getValue());
        // series, fuel, type, power and engine: each row's choices from the backend, the first taken
        for (int row = 2; row < 6; row++) {
            pick(details.recyclerView, details.vehicleData.get(row).getValue());
            Intent toOptions = started(details, SelectMissingVehicleIdentOptionActivity.class);
            assertNotNull("row " + row, toOptions);
            SelectMissingVehicleIdentOptionActivity options = Robolectric.buildActivity(SelectMissingVehicleIdentOptionActivity.class, toOptions).setup().get();
            assertTrue("row " + row, eventually(() -> row(options.recyclerView, 0) != null));
            row(options.recyclerView, 0).performClick();
            shadowOf(details).receiveResult(toOptions, Activity.RESULT_OK, shadowOf(options).getResultIntent());
        }
        assertEquals("Golf VII (2013 - 2017) [AU]", details.vehicleData.get(2).getValue());
        return details;
    }

    @Test
    public void brandYearDetailsOverviewSave() {
        ManualVehicleIdentOverviewActivity overview = overviewOfTheChain();
        assertNotNull(row(overview.recyclerView, "Golf VII (2013 - 2017) [AU]"));
        assertEquals(VIN, overview.chosenVehicle.getVin());
        assertEquals("Volkswagen", overview.chosenVehicle.getVehicleClassification().getBrandCriteria().getValue());

        // saved with the car plugged in, a car that reports no odometer: the library identifies it on the engine
        // (forceIdentAndGetVehicleIdent)
        List<IdentStatus> identified = new CopyOnWriteArrayList<>();
        VehicleDetectionActivityTest.plugIn(VIN, identified);
        StandInVciFactory.car().setOdometerReported(false);
        assertTrue(VehicleDetectionActivityTest.slowly(() -> DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus().toBlocking().first().isConnected()));
        overview.toolbarOk.performClick();
        assertTrue(VehicleDetectionActivityTest.slowly(() -> overview.getSupportFragmentManager().findFragmentByTag("DiaxContentStatus") != null));
        Fragment contentDialog = overview.getSupportFragmentManager().findFragmentByTag("DiaxContentStatus");
        label(contentDialog.getView(), overview.getString(R.string.dialog_ok)).performClick();
        // its mileage looked for, and none to read: the manual odometer entry follows
        assertNotNull(started(overview, MileageSupportActivity.class));
        GarageVehicle saved = SignedInUser.await(GarageVehicleProvider.getInstance().getGarageVehicleByVin(VIN));
        assertEquals("OBD", saved.getKey(KeyType.FAS_IDENT));
    }

    @Test
    public void powerRowOffersTheBackendsPowersAndEngines() {
        ManualVehicleIdentOverviewActivity overview = overviewOfTheChain();
        String power = overview.vehicleData.get(VehicleData.POWER_TYPE).getValue();
        pick(overview.recyclerView, power);
        Intent toDetail = started(overview, ManualVehicleIdentDetailActivity.class);
        assertNotNull(toDetail);

        ManualVehicleIdentDetailActivity detail = Robolectric.buildActivity(ManualVehicleIdentDetailActivity.class, toDetail).setup().get();
        ListView options = (ListView) detail.findViewById(R.id.manual_ident_detail_list);
        assertEquals(power, options.getItemAtPosition(options.getCheckedItemPosition()));
    }

    @Test
    public void overviewRowChangedOnTheDetailScreen() {
        ManualVehicleIdentOverviewActivity overview = overviewOfTheChain();
        // a tap on the fuel row loads its options, then opens the detail screen with them
        pick(overview.recyclerView, "DIESEL");
        Intent toDetail = started(overview, ManualVehicleIdentDetailActivity.class);
        assertNotNull(toDetail);

        ManualVehicleIdentDetailActivity detail = Robolectric.buildActivity(ManualVehicleIdentDetailActivity.class, toDetail).setup().get();
        assertEquals(overview.getString(R.string.title_add_car_fuel), ((TextView) detail.findViewById(R.id.manual_ident_detail_title)).getText().toString());
        ListView options = (ListView) detail.findViewById(R.id.manual_ident_detail_list);
        assertEquals("DIESEL", options.getItemAtPosition(options.getCheckedItemPosition()));
        assertEquals("PETROL", options.getItemAtPosition(1));
        shadowOf(options).performItemClick(1);
        assertTrue(detail.isFinishing());
        shadowOf(overview).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        assertEquals("PETROL", overview.chosenVehicle.getVehicleClassification().getFuelTypeCriteria().getValue());
        assertEquals("Volkswagen", overview.chosenVehicle.getVehicleClassification().getBrandCriteria().getValue());
        assertNotNull(row(overview.recyclerView, "PETROL"));
        // the type chosen under the old fuel goes back to its prompt
        assertEquals(overview.getString(R.string.title_add_car_type), overview.vehicleData.get(VehicleData.MODEL_TYPE).getValue());
        // and the row answers a second tap
        pick(overview.recyclerView, "PETROL");
        assertNotNull(started(overview, ManualVehicleIdentDetailActivity.class));
    }

    /** A chosen row tapped again and its option screen left without a pick: the car keeps its choices. */
    @Test
    public void optionScreenLeftWithoutAPickKeepsTheChoices() {
        ManualVehicleIdentActivity details = detailsOfTheChain();
        String series = details.chosenVehicle.getVehicleClassification().getSeriesCriteria().getValue();
        String power = details.chosenVehicle.getVehicleClassification().getPowerCriteria().getValue();
        pick(details.recyclerView, "Golf VII (2013 - 2017) [AU]");
        Intent toOptions = started(details, SelectMissingVehicleIdentOptionActivity.class);
        assertNotNull(toOptions);
        shadowOf(details).receiveResult(toOptions, Activity.RESULT_CANCELED, null);

        details.toolbarOk.performClick();
        Intent toOverview = started(details, ManualVehicleIdentOverviewActivity.class);
        assertNotNull(toOverview);
        Vehicle car = toOverview.getParcelableExtra("identified_chosen_vehicle");
        assertNotNull(series);
        assertEquals(series, car.getVehicleClassification().getSeriesCriteria().getValue());
        assertEquals(power, car.getVehicleClassification().getPowerCriteria().getValue());
    }

    /** The brand list opened a second time: the option screen gets the same line bias as the first time. */
    @Test
    public void brandListOpenedTwiceKeepsItsLineBias() {
        ManualVehicleIdentActivity details = Robolectric.buildActivity(ManualVehicleIdentActivity.class).setup().get();
        int[] bias = new int[2];
        for (int i = 0; i < 2; i++) {
            pick(details.recyclerView, details.getString(R.string.title_add_car_brand));
            Intent toBrands = started(details, SelectMissingVehicleIdentOptionActivity.class);
            assertNotNull(toBrands);
            bias[i] = toBrands.getIntExtra("PARENT_LINE_BIAS", -1);
            shadowOf(details).receiveResult(toBrands, Activity.RESULT_CANCELED, null);
        }
        // Audi, Mercedes and Opel of the five popular brands are not among the backend's brands
        assertEquals(3, bias[0]);
        assertEquals(3, bias[1]);
    }
}
