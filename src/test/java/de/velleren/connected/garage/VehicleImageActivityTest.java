package de.velleren.connected.garage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new vehicle photo: picked from the gallery, framed, uploaded to the backend and kept with the car on OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleImageActivityTest {

    @Rule
    public final BackendWithUser backend = new BackendWithUser("pia@example.com", "Pia");

    @Test
    public void galleryPhotoIsUploadedAndStoredWithTheCar() throws Exception {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        EditVehicleActivity edit = EditVehicleActivityTest.editorFrom(EditVehicleActivityTest.details("v-1"));
        edit.findViewById(R.id.edit_car_change_picture).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // the gallery answers with a content Uri of the picked picture
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1001");
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 30, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent toImage = shadowOf(edit).getNextStartedActivity();
        assertEquals(VehicleImageActivity.class.getName(), toImage.getComponent().getClassName());
        final VehicleImageActivity image = Robolectric.buildActivity(VehicleImageActivity.class, toImage).setup().get();
        assertTrue(eventually(() -> image.thumbnailPreview.getDrawable() != null));
        image.findViewById(R.id.vehicle_image_toolbar_ok).performClick();
        assertTrue(eventually(image::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        String imageUrl = shadowOf(image).getResultIntent().getStringExtra("vehicle_image_url");
        assertTrue(imageUrl, imageUrl.startsWith("http://127.0.0.1:8089/documents/content/"));
        // the backend holds the part of the photo inside the frame, as big as the editor's car image
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        assertEquals(edit.editCarImage.getWidth(), uploaded.getWidth());
        assertEquals(edit.editCarImage.getHeight(), uploaded.getHeight());
        assertEquals(Color.rgb(200, 30, 30), uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2));

        shadowOf(edit).receiveResult(toImage, Activity.RESULT_OK, shadowOf(image).getResultIntent());
        edit.findViewById(R.id.toolbar_ok).performClick();
        assertTrue(eventually(() -> imageUrl.equals(EditVehicleActivityTest.stored().getImageUrl())));
        assertTrue(EditVehicleActivityTest.stored().getThumbnailUrl().startsWith("http://127.0.0.1:8089/documents/content/"));
    }
}
