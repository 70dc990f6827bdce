/*
 * Runs against the backend rule with a signed-in user, taking each asynchronous provider call's
 * result through await. It uploads an image document and reads it back both by its id and over
 * HTTP at its URL with the provider's headers. It geocodes a coordinate to an address and a text
 * to coordinates, including once with German as the default locale. It also checks that every
 * service type in the catalogue is grouped under a parent whose id it names.
 */
package de.velleren.common.library;

import static de.velleren.connected.useraccount.SignedInUser.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.amap.api.maps2d.model.LatLng;

import de.velleren.common.library.model.account.Document;
import de.velleren.common.library.model.account.Image;
import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.useraccount.BackendWithUser;
import de.velleren.connected.useraccount.SignedInUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vehicle image upload and fetch back (DocumentProvider), geocoding both ways (MapDataProvider) and the service-type catalogue (ReminderProvider), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DocumentAndMapProvidersTest {

    /**
     * The rule gives each test a signed-in user, whose id becomes the owner of the uploaded image.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("docs@example.com", "Docs");

    @Test
    public void vehicleImageIsStoredAndServedBackByItsUrl() throws Exception {
        DocumentProvider documents = LibraryModule.getInstance().getDocumentProvider();
        // The eight bytes begin with the PNG signature and are sent as base64 without line breaks.
        // The final check compares exact bytes, so the served content must equal these bytes after
        // decoding.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Image image = new Image(backend.user.getUserId(), Base64.encodeToString(picture, Base64.NO_WRAP));
        Document stored = await(documents.addDocument(image, SignedInUser.accounts()));
        assertNotNull(stored.getId());
        // The lookup by id uses the numeric id as a string and must return the same URL as the
        // stored document.
        assertEquals(stored.getDocumentUrl(), await(documents.getDocument(String.valueOf(stored.getId()), SignedInUser.accounts())).getDocumentUrl());

        // As the image loader does: the URL with the provider's headers.
        HttpURLConnection connection = (HttpURLConnection) new URL(stored.getDocumentUrl()).openConnection();
        for (Map.Entry<String, String> header : documents.getHeaders().entrySet()) {
            // Every header the provider returns is set on the request.
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[256];
            // Reading stops as soon as read returns 0 or the end-of-stream value -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        assertArrayEquals(picture, body.toByteArray());
    }

    @Test
    public void addressesAreGeocodedBothWays() {
        MapDataProvider maps = LibraryModule.getInstance().getMapDataProvider();
        String[] address = await(maps.getAddress(new LatLng(48.778450, 9.180140)));
        // Index 0 holds the street line. Index 1 must begin with the postal code followed by a
        // space.
        assertEquals("Koenigstrasse 1", address[0]);
        assertTrue(address[1].startsWith("70173 "));
        // getLoaction returns latitude and longitude as strings at indexes 0 and 1. Each is
        // compared within 1e-5.
        String[] location = await(maps.getLoaction("Marienplatz 8, Munich"));
        assertEquals(48.13743, Double.parseDouble(location[0]), 1e-5);
        assertEquals(11.57549, Double.parseDouble(location[1]), 1e-5);
    }

    @Test
    public void anAddressIsFoundOnAPhoneSetToGerman() {
        Locale before = Locale.getDefault();
        // The default locale is switched to German and restored in finally, so later tests run
        // with the original locale. The same street line is expected as without the switch.
        Locale.setDefault(Locale.GERMANY);
        try {
            String[] address = await(LibraryModule.getInstance().getMapDataProvider().getAddress(new LatLng(48.778450, 9.180140)));
            assertEquals("Koenigstrasse 1", address[0]);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void serviceTypesComeGroupedUnderTheirParents() {
        Map<ServiceType, List<ServiceType>> types = await(LibraryModule.getInstance().getReminderProvider().callServiceTypes());
        assertTrue(types.size() > 0);
        int children = 0;
        for (Map.Entry<ServiceType, List<ServiceType>> group : types.entrySet()) {
            for (ServiceType child : group.getValue()) {
                // Each child's parent id must equal the id of the key it is grouped under.
                assertEquals(group.getKey().getId(), child.getParentId());
                children++;
            }
        }
        // Together with the size check, this fails on an empty catalogue and on groups that have
        // no children.
        assertTrue(children > 0);
    }
}
