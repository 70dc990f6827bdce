/*
 * Runs the vehicle-picture flow end to end under Robolectric with native graphics, so real PNG
 * bytes are encoded and decoded. Each flow starts in the car editor's change-picture dialog and
 * answers the chooser or camera intent the editor started. The next intent the editor starts is
 * then built into a VehicleImageActivity, and framedUploadedAndKept checks the upload on the
 * backend and the car the editor stores. For the camera path, a capture activity and the MediaScan
 * provider are registered before the "Take a photo" item is clicked.
 */
package de.velleren.connected.garage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import de.velleren.connected.R;
import de.velleren.connected.useraccount.BackendWithUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static de.velleren.connected.useraccount.SignedInUser.eventually;
import static de.velleren.connected.useraccount.SignedInUser.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new vehicle photo: picked from the gallery or taken with the camera, framed, uploaded to the backend and kept with the car on OK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleImageActivityTest {

    /**
     * Each test gets a backend with a signed-in account, and adds car v-1 to it before opening the
     * editor.
     */
    @Rule
    public final BackendWithUser backend = new BackendWithUser("pia@example.com", "Pia");

    @Test
    public void galleryAndCameraPhotosAreUploadedAndStoredWithTheCar() throws Exception {
        // changePictureFrom opens the editor on car v-1, so the car has to be on the backend
        // first.
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        EditVehicleActivity edit = changePictureFrom(1); // "Choose from gallery"
        // The gallery item starts a chooser, and the actual GET_CONTENT request travels inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // the gallery answers with a content Uri of the picked picture
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1001");
        // Registering the stream lets the editor's content resolver open the picked Uri, and the
        // solid 640x480 PNG is what the image screen loads.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Color.rgb(200, 30, 30))));
        // The result is delivered against the chooser intent, which is the one that was started,
        // not the inner GET_CONTENT intent.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // A solid photo keeps its color wherever the frame crops it, so the centre pixel can be
        // compared with the picked color.
        framedUploadedAndKept(edit, Color.rgb(200, 30, 30));

        // This gives the package manager an app that answers ACTION_IMAGE_CAPTURE before the
        // camera item is clicked.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Calls made to the media store authority during the capture flow are answered by
        // MediaScan with the file's own Uri.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        edit = changePictureFrom(0); // "Take a photo"
        Intent capture = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes its photo into the file Uri it was handed
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file scheme means the output is a plain path, so the test writes the photo there
        // itself, as the camera app would.
        assertEquals("file", output.getScheme());
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            file.write(png(Color.rgb(30, 30, 200)));
        }
        // The capture result carries no data, so the photo can only come from the EXTRA_OUTPUT
        // file.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        framedUploadedAndKept(edit, Color.rgb(30, 30, 200));
    }

    @Test
    public void anUploadLeftInTheBackgroundStillEnds() {
        CarsInGarage.addOnBackend("v-1", "Family car", "M-AB 123");
        EditVehicleActivity edit = changePictureFrom(1); // "Choose from gallery"
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A1002");
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(Color.rgb(30, 200, 30))));
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Unlike framedUploadedAndKept, this keeps the controller, so the lifecycle can be driven
        // through pause and stop after OK.
        ActivityController<VehicleImageActivity> screen = Robolectric.buildActivity(VehicleImageActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        final VehicleImageActivity image = screen.get();
        // OK is clicked only once both the thumbnail and the framed image have drawables, that is,
        // once the photo has loaded.
        assertTrue(eventually(() -> image.thumbnailPreview.getDrawable() != null && image.mVehicleImage.getDrawable() != null));
        image.findViewById(R.id.vehicle_image_toolbar_ok).performClick();
        screen.pause().stop(); // the home button while the upload runs

        // its end, done or failed, stops the progress and brings OK back
        assertTrue(eventually(() -> image.mVehicleImageProgressBar.getVisibility() == View.GONE));
    }

    /** The editor of car v-1 with the given item of its "change picture" dialog clicked. */
    private static EditVehicleActivity changePictureFrom(int item) {
        EditVehicleActivity edit = EditVehicleActivityTest.editorFrom(EditVehicleActivityTest.details("v-1"));
        edit.findViewById(R.id.edit_car_change_picture).performClick();
        // The dialog exists only after the click has been processed, so the looper is idled before
        // the latest dialog is read.
        idle();
        // Item 0 is "Take a photo" and item 1 is "Choose from gallery", as the callers mark.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return edit;
    }

    /** Android has the media store scan a file Uri handed to a camera app (target SDK below 30) and hands on the Uri it answers: here the file's own. */
    public static class MediaScan extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever method is asked, the reply puts a file Uri built from arg under EXTRA_STREAM,
         * so the path passed in comes back as the Uri of that same file.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The other operations do nothing: null for query, getType and insert, and 0 rows for
         * delete and update.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Encodes a bitmap of one color as PNG. PNG is lossless and ignores the quality of 100, and
     * Color.rgb values are opaque, so every decoded pixel equals color.
     */
    private static byte[] png(int color) {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** The image screen the editor opened shows the photo; OK uploads it and the editor's OK keeps it with the car. */
    private static void framedUploadedAndKept(EditVehicleActivity edit, int color) throws Exception {
        // After receiving the picked or captured photo, the editor started VehicleImageActivity,
        // and that is its next started intent.
        Intent toImage = shadowOf(edit).getNextStartedActivity();
        assertEquals(VehicleImageActivity.class.getName(), toImage.getComponent().getClassName());
        final VehicleImageActivity image = Robolectric.buildActivity(VehicleImageActivity.class, toImage).setup().get();
        assertTrue(eventually(() -> image.thumbnailPreview.getDrawable() != null && image.mVehicleImage.getDrawable() != null));
        image.findViewById(R.id.vehicle_image_toolbar_ok).performClick();
        // OK uploads and then finishes the screen, so the test polls for isFinishing before
        // reading the result code and the URL extra.
        assertTrue(eventually(image::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        String imageUrl = shadowOf(image).getResultIntent().getStringExtra("vehicle_image_url");
        // The URL is passed as the assertion message, so a mismatch shows the URL that was
        // actually returned.
        assertTrue(imageUrl, imageUrl.startsWith("http://127.0.0.1:8089/documents/content/"));
        // the backend holds the part of the photo inside the frame, as big as the editor's car image
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
        // The uploaded bitmap has the size of the editor's car image view, so the framed part is
        // scaled to that view.
        assertEquals(edit.editCarImage.getWidth(), uploaded.getWidth());
        assertEquals(edit.editCarImage.getHeight(), uploaded.getHeight());
        assertEquals(color, uploaded.getPixel(uploaded.getWidth() / 2, uploaded.getHeight() / 2));

        // Hands the image screen's result back to the editor as if it had returned, and then the
        // editor's OK saves the car.
        shadowOf(edit).receiveResult(toImage, Activity.RESULT_OK, shadowOf(image).getResultIntent());
        edit.findViewById(R.id.toolbar_ok).performClick();
        // Saving is asynchronous, so the test polls until the stored car carries the uploaded
        // image URL. A thumbnail URL from the same document store is stored with it.
        assertTrue(eventually(() -> imageUrl.equals(EditVehicleActivityTest.stored().getImageUrl())));
        assertTrue(EditVehicleActivityTest.stored().getThumbnailUrl().startsWith("http://127.0.0.1:8089/documents/content/"));
    }
}
