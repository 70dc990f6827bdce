/*
 * Shows the delete-account screen: onCreate inflates its layout and getLabel supplies its title
 * string resource.
 */
package de.velleren.connected.useraccount;

import android.os.Bundle;

import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;

public class DeleteAccountActivity extends BaseActivity {

    @Override
    protected int getLabel() {
        return R.string.user_account_delete_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
    }
}
