package de.velleren.connected.scrbtmp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Temporary (scrB): inflates the part's layouts and prints failures; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScrBInflateTmpTest {
    @Test
    public void inflate() throws Exception {
        try {
            Activity a = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            a.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            for (String n : new java.io.File("/tmp/scrB/layouts").list()) {
                n = n.replace(".xml", "");
                int id = a.getResources().getIdentifier(n, "layout", "de.velleren.connected");
                try {
                    LayoutInflater.from(a).inflate(id, new FrameLayout(a), false);
                    System.out.println("SCRB OK " + n);
                } catch (Throwable t) {
                    Throwable c = t;
                    while (c.getCause() != null) c = c.getCause();
                    System.out.println("SCRB FAIL " + n + " " + c);
                }
            }
        } catch (Throwable t) {
            System.out.println("SCRB SETUP " + t);
        }
    }
}
