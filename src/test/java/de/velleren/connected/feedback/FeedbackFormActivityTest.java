/*
 * Checks that submitting FeedbackFormActivity starts a chooser that wraps a SENDTO mail. The
 * mail's address comes from a string resource, its subject is the selected topic, and its body
 * holds the user's mail, the typed description and the VIN of a garage car.
 */
package de.velleren.connected.feedback;

import android.content.Intent;
import android.net.Uri;

import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.connected.R;
import de.velleren.connected.garage.CarsInGarage;
import de.velleren.connected.useraccount.BackendWithUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback form hands a mail with the topic, the user's mail and the car's VIN to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormActivityTest {

    /**
     * Supplies the signed-in user whose mail address must appear in the mail body.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("lena@example.com", "Lena");

    GarageVehicle car;

    @Before
    public void carInTheGarage() throws Exception {
        // Added with add only, not connected on the backend; the form reads its VIN from the local
        // garage.
        car = CarsInGarage.add("car-feedback-1", "Polo", "B-FB 1");
    }

    @Test
    public void submitOpensTheMailWithTheFormAndTheCar() {
        final FeedbackFormActivity form = Robolectric.buildActivity(FeedbackFormActivity.class).setup().get();
        form.descriptionView.setText("The trip log missed a trip.");
        form.findViewById(R.id.feedback_submit).performClick();
        // A one-element array lets the polled lambda keep the started intent, since a captured
        // local must stay effectively final.
        final Intent[] chooser = new Intent[1];
        // The chooser may start only after asynchronous work, so the next started activity is
        // polled for.
        assertTrue(eventually(() -> (chooser[0] = shadowOf(form).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The expected address is read from the same string resource, so the test follows whatever
        // that resource holds.
        assertEquals(Uri.parse(form.getString(R.string.mail_feedback)), mail.getData());
        // No topic is chosen in the test, so the subject must equal the spinner's default
        // selection.
        assertEquals(form.topicSpinnerView.getSelectedItem().toString(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Email: lena@example.com"));
        assertTrue(text, text.contains("Description: The trip log missed a trip."));
        assertTrue(text, text.contains("VIN: " + car.getConnectedVehicle().getVin()));
    }
}
