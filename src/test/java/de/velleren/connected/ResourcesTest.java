/*
 * Checks that resource ids taken from the library's and the engine's R classes resolve, in the
 * app's merged resources, to the same strings as the app's own R ids. It also checks that a
 * library drawable id resolves to the drawable type.
 */
package de.velleren.connected;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

    /** The ids that the first commit's R classes hold resolve to the app's own resources. */
    @Test
    public void pinnedIdsOfTheLibraryAndEngineResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.library_text_service_ready),
                context.getString(de.velleren.common.R.string.library_text_service_ready));
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.bosch.diax_controller.R.string.app_name));
        // getResourceTypeName returns the type part of the resource's name, so "drawable" shows
        // that the id points into the drawable resources.
        assertEquals("drawable", context.getResources().getResourceTypeName(de.velleren.common.R.drawable.service_tuning));
    }
}
