/*
 * Help screen that shows the activity_help layout and opens one of five detail screens when a row
 * is tapped: about us, data privacy, terms, FAQ and license. The tap handlers are package-private
 * so that the injector in the same package can call them. Each handler builds the same
 * slide-from-left enter and exit animation and starts its target activity with it.
 */
package de.velleren.connected.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

public class HelpActivity extends BaseActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The injector looks up the five row ids in this layout, so each id must exist here or
        // binding throws.
        setContentView(R.layout.activity_help);

    }

    @Override
    protected int getLabel()
    {
        // Title resource for this screen, handed to the base class through getLabel.
        return R.string.more_help_title;
    }

    void aboutUsViewClick()
    {
        // The options carry the custom animations. ActivityCompat starts the activity without them
        // on platforms that lack activity options.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
        Intent i = new Intent(HelpActivity.this, AboutUsActivity.class);
        ActivityCompat.startActivity(this, i, options.toBundle());
    }

    void dataPrivacyViewClick()
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
        Intent i = new Intent(HelpActivity.this, DataPrivacyActivity.class);
        ActivityCompat.startActivity(this, i, options.toBundle());
    }

    void termsViewClick()
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
        Intent i = new Intent(HelpActivity.this, TermsSettingsctivity.class);
        ActivityCompat.startActivity(this, i, options.toBundle());
    }

    void questionsFrequently()
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
        Intent i = new Intent(HelpActivity.this, FAQActivity.class);
        ActivityCompat.startActivity(this, i, options.toBundle());
    }

    void licenseViewClick()
    {
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
        Intent i = new Intent(HelpActivity.this, LicenseActivity.class);
        ActivityCompat.startActivity(this, i, options.toBundle());

    }
}
