/*
 * Shows the current user's privacy settings as a list and sends changes back when the screen is
 * left. onCreate reads the triplog and lifeview configurations from the user account and wraps
 * them, with the account provider, in a SettingsObjectHelper. It then builds the list items from
 * the helper and hands the resulting adapter back to it. onPause asks the helper to push the user
 * profile.
 */
package de.velleren.connected.usersettings;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.LifeviewConfiguration;
import de.velleren.common.library.model.account.TriplogConfiguration;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignAdapter;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignAnimator;
import de.velleren.connected.usersettings.viewholder.PrivacyByDesignItemModel;

import java.util.List;

import javax.inject.Inject;

public class PrivacyByDesignActivity extends BaseActivity
{

    TriplogConfiguration triplogConfig;
    LifeviewConfiguration lifeviewConfig;
    /**
     * Shared by this activity and the adapter, which also receives it. It must exist before the
     * list is built.
     */
    private SettingsObjectHelper mSettingsHelper;

    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private PrivacyByDesignAdapter mAdapter;

    @Inject
    AccountDataProvider accountDataProvider;

    @Override
    protected int getLabel()
    {
        return R.string.title_activity_user_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_by_design);
        AccountBase ab = accountDataProvider.getCurrentUserQuick();

        // Both configurations are read once, from the account snapshot taken in onCreate.
        triplogConfig = ab.getTriplogConfiguration();
        lifeviewConfig = ab.getLifeviewConfiguration();
        // The helper has to exist before initRecyclerView, which calls buildSettings on it and
        // passes it to the adapter.
        mSettingsHelper = new SettingsObjectHelper(accountDataProvider, triplogConfig, lifeviewConfig, getResources());
        initRecyclerView();
        // The adapter is created inside initRecyclerView, so this call has to come after it.
        mSettingsHelper.setAdapter(mAdapter);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // update the user settings remotely on exit if needed.
        mSettingsHelper.updateRemoteUserProfile();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void initRecyclerView()
    {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        List<PrivacyByDesignItemModel> settings = mSettingsHelper.buildSettings();

        // The cast truncates the indentation dimension to whole pixels; for example, 24.75 becomes
        // 24.
        mAdapter = new PrivacyByDesignAdapter(settings, (int) getResources().getDimension(R.dimen.privacy_by_design_indentation), mSettingsHelper);
        // The same animator instance is given to the recycler view and to the adapter below.
        PrivacyByDesignAnimator animator = new PrivacyByDesignAnimator(800);

        // specify an adapter
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(animator);
        mAdapter.setItemAnimator(animator);
    }
}
