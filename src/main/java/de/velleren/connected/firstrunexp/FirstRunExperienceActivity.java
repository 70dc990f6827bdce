/*
 * Sets up the first-run pager with its circle indicator and opens the login or registration screen
 * when the matching text is tapped. The two view fields are filled by
 * FirstRunExperienceActivity$$ViewInjector, and onCreate uses them right after setContentView, so
 * they must be bound by then. The pages themselves come from FirstRunExperiencePagerAdapter.
 */
package de.velleren.connected.firstrunexp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;

import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.livedashboard.CircularCirclePageIndicator;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.login.RegisterActivity;

@IdentLock
public class FirstRunExperienceActivity extends BaseActivity {

    ViewPager firstRunExperienceViewPager;

    CircularCirclePageIndicator firstRunExperiencePageIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_run_experience);
        FirstRunExperiencePagerAdapter adapter = new FirstRunExperiencePagerAdapter(getSupportFragmentManager());

        firstRunExperienceViewPager.setAdapter(adapter);
        // The adapter reports 8 pages, so a limit of 8 on each side keeps every page fragment
        // alive once it is created, and swiping never rebuilds a page.
        firstRunExperienceViewPager.setOffscreenPageLimit(8);
        // Opens on position 1, which the adapter fills with the start page, so position 0 is one
        // swipe back.
        firstRunExperienceViewPager.setCurrentItem(1);

        // The indicator is linked to the pager only after the adapter and current item are set, so
        // it reads the final page count and position.
        firstRunExperiencePageIndicator.setViewPager(firstRunExperienceViewPager);
        firstRunExperiencePageIndicator.setFillColor(getResources().getColor(R.color.pager_indicator_fill));
        firstRunExperiencePageIndicator.setPageColor(getResources().getColor(R.color.pager_indicator_page));
        firstRunExperiencePageIndicator.setStrokeWidth(0);
    }

    @Override
    protected int getLabel() {
        return 0;
    }

    /**
     * Launches LoginActivity with animation resources 0 for both enter and exit, meaning no
     * transition, and with FLAG_ACTIVITY_NEW_TASK. This activity is not finished, so it stays on
     * the back stack.
     */
    public void onLoginClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * Same launch as onLoginClick, but for RegisterActivity.
     */
    public void onRegisterClick() {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

}
