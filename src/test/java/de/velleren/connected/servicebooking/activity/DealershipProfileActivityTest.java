/*
 * Exercises the dealership profile against the rule's backend. The tests cover confirming a call,
 * toggling a favourite and seeing it in the favourites list, tapping favourite before the
 * profile's info has arrived, and opening the map, whose marker starts a web route. Before each
 * test, nearestDealer imports the dealership data through a search activity and keeps the first
 * result in dealer; profileIntent then passes it as the ServiceModel extra.
 * openBeforeTheInfoArrives swaps RxJava's new-thread scheduler hook for one that only collects
 * tasks in a list, so a test decides when that background work runs.
 */
package de.velleren.connected.servicebooking.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MotionEvent;

import com.amap.api.maps2d.MapView;

import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.map.CDMap;
import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A dealership's profile: call, favourite, the favourites list, and the map with navigation. */
@RunWith(RobolectricTestRunner.class)
public class DealershipProfileActivityTest {

    /**
     * Each test gets the backend and a signed-in user from this rule.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("ida@example.com", "Ida");

    /**
     * Set anew before each test by nearestDealer. Every profile intent carries it.
     */
    ServiceModel dealer;

    @Before
    public void nearestDealer() throws Exception {
        // A SearchDealershipActivity is built only to reach its dealershipDataProvider.
        SearchDealershipActivity search = Robolectric.buildActivity(SearchDealershipActivity.class).setup().get();
        // The import is awaited so the data is in the database before it is read.
        await(search.dealershipDataProvider.checkDataAndInsert());
        search.dealershipDataProvider.getAllDealerShipsFromDB();
        // These are the same two numbers that placeDevice takes as latitude and longitude, given
        // here in the reverse order. The first element is taken as the dealer, so an empty result
        // throws IndexOutOfBoundsException here.
        List<ServiceModel> near = await(search.dealershipDataProvider.calculatingDistance(121.4126, 31.2502));
        dealer = near.get(0);
    }

    Intent profileIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), DealershipProfileActivity.class).putExtra("ServiceModel", dealer);
    }

    @Test
    public void callsAfterConfirming() {
        // Registers an activity for ACTION_DIAL with a tel scheme and the default category, so the
        // dial intent resolves in Robolectric's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.dialer", "Dialer"));
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.dialer", "Dialer"), dial);

        DealershipProfileActivity profile = Robolectric.buildActivity(DealershipProfileActivity.class, profileIntent()).setup().get();
        profile.findViewById(R.id.dealership_profile_btn_call).performClick();
        idle();
        // The call button only opens a confirmation dialog tagged CallTag. The dial intent starts
        // from that dialog's positive button.
        CustomDialogFragment confirm = (CustomDialogFragment) profile.getSupportFragmentManager().findFragmentByTag("CallTag");
        confirm.getView().findViewById(R.id.dialog_message_button_positive_btn).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI is tel: followed by the phone number stored in the dealer's model.
        assertEquals(Uri.parse("tel:" + dealer.getPhone()), call.getData());
    }

    @Test
    public void favouriteIsListedAndRemovedAgain() {
        final DealershipProfileActivity profile = Robolectric.buildActivity(DealershipProfileActivity.class, profileIntent()).setup().get();
        // Favouriting depends on the profile's info (see favouriteIsAddedOnlyOnceTheInfoArrived),
        // so the test waits until infoModel is set.
        assertTrue(eventually(() -> profile.infoModel != null));
        profile.findViewById(R.id.dealership_profile_btn_faver).performClick();
        // After the first tap, the button shows the favourited label and the provider finds the
        // dealer's favourite by id.
        assertEquals(profile.getString(R.string.services_be_favorited), profile.dealershipAddFavoriteBtn.getText().toString());
        assertNotNull(profile.dealershipDataProvider.getFavoriteModel(dealer.getId()));

        // A freshly built favourites list must show exactly one row: this dealer and no other
        // favourite.
        final FavoritesListActivity favourites = Robolectric.buildActivity(FavoritesListActivity.class).setup().get();
        assertTrue(eventually(() -> favourites.servicesRecyclerView.getAdapter() != null
                && favourites.servicesRecyclerView.getAdapter().getItemCount() == 1));

        // A second tap on the same button removes the favourite again.
        profile.findViewById(R.id.dealership_profile_btn_faver).performClick();
        assertNull(profile.dealershipDataProvider.getFavoriteModel(dealer.getId()));
    }

    /** The profile, its info request answered but not yet handed back: it stays in held until run. */
    DealershipProfileActivity openBeforeTheInfoArrives(final List<Runnable> held) {
        // The previous hook is kept, and the finally block restores it even if building the
        // activity throws, so later code runs on the earlier hook.
        Func1<Scheduler, Scheduler> before = RxJavaHooks.getOnNewThreadScheduler();
        // Every new-thread scheduler becomes an executor whose execute only appends the task to
        // held. Work scheduled there during setup therefore stays queued until the caller runs the
        // list.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> Schedulers.from(held::add));
        try {
            return Robolectric.buildActivity(DealershipProfileActivity.class, profileIntent()).setup().get();
        } finally {
            RxJavaHooks.setOnNewThreadScheduler(before);
        }
    }

    @Test
    public void storedFavouriteIsRemovedBeforeTheInfoArrives() {
        // A separate provider instance stores the favourite up front, using info fetched from the
        // backend.
        DealershipDataProvider dealers = new DealershipDataProvider(VellerenLibrary.getInstance());
        dealers.saveFavorite(await(dealers.getServiceInfoModel(dealer.getId())));
        // The held tasks are never run, so the profile's info stays null throughout this test.
        DealershipProfileActivity profile = openBeforeTheInfoArrives(new ArrayList<>());
        assertNull(profile.infoModel);
        // With a stored favourite and no info, a tap must still remove the favourite and reset the
        // label to add.
        profile.findViewById(R.id.dealership_profile_btn_faver).performClick();
        assertNull(dealers.getFavoriteModel(dealer.getId()));
        assertEquals(profile.getString(R.string.services_add_favorite), profile.dealershipAddFavoriteBtn.getText().toString());
    }

    @Test
    public void favouriteIsAddedOnlyOnceTheInfoArrived() {
        List<Runnable> held = new ArrayList<>();
        DealershipProfileActivity profile = openBeforeTheInfoArrives(held);
        // Before the info arrives, a tap must add nothing and leave the label at add.
        profile.findViewById(R.id.dealership_profile_btn_faver).performClick();
        assertNull(profile.dealershipDataProvider.getFavoriteModel(dealer.getId()));
        assertEquals(profile.getString(R.string.services_add_favorite), profile.dealershipAddFavoriteBtn.getText().toString());

        // Running the held tasks delivers the info, and idle lets it reach the profile. The second
        // tap then adds the favourite.
        for (Runnable delivery : held) {
            delivery.run();
        }
        idle();
        profile.findViewById(R.id.dealership_profile_btn_faver).performClick();
        assertNotNull(profile.dealershipDataProvider.getFavoriteModel(dealer.getId()));
    }

    @Test
    public void mapNavigatesWithTheWebRoute() {
        DealershipProfileActivity profile = Robolectric.buildActivity(DealershipProfileActivity.class, profileIntent()).setup().get();
        // Tapping the map section must start DealershipMapActivity, which is then built from that
        // recorded intent.
        profile.linMap.performClick();
        Intent mapIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(DealershipMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        DealershipMapActivity map = Robolectric.buildActivity(DealershipMapActivity.class, mapIntent).setup().get();
        MapView mapView = ((CDMap) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapView();
        // the marker (the dealer's pop-up) stands on its position, in the middle of the map
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f - 5;
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The route must view a web address. The data string doubles as the failure message.
        assertTrue(route.getDataString(), route.getDataString().startsWith("http://m.amap.com/"));
    }
}
