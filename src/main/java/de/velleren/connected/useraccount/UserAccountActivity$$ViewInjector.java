/*
 * Binds the user account screen's views to an activity's fields and wires their clicks to its
 * handler methods. inject first lets the base binder run, then looks up six required views by ID
 * through the finder. It stores five of them in the target's fields and gives all six a debounced
 * click listener. reset later clears those five fields again.
 */
package de.velleren.connected.useraccount;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.BaseActivity$$ViewInjector;
import de.velleren.connected.R;

public class UserAccountActivity$$ViewInjector<T extends UserAccountActivity> extends BaseActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Running the base binder first keeps the base activity's bindings in place before this
    // screen's are added, and reset likewise calls its super first.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails when the ID is absent from the source, and the quoted text names the
    // field and method in that failure.
    view = (View) finder.findRequiredView(source, R.id.user_account_user_name_change, "field 'userAccountUserNameChange' and method 'userNameChangeClick'");
    target.userAccountUserNameChange = (TextView) (view);
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.userNameChangeClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_account_email_change, "field 'userAccountEmailChange' and method 'userEmailChangeClick'");
    target.userAccountEmailChange = (TextView) (view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.userEmailChangeClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_account_password_change, "field 'userAccountPasswordChange' and method 'passwordChangeClick'");
    target.userAccountPasswordChange = (TextView) (view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.passwordChangeClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_account_delete_account, "field 'userAccountDeleteAccount' and method 'userDeleteAccountClicked'");
    target.userAccountDeleteAccount = (TextView) (view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.userDeleteAccountClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_account_newsletter_switch, "field 'newsLetterButton' and method 'userNewsletterSwichClick'");
    target.newsLetterButton = (ImageButton) (view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.userNewsletterSwichClick();
      }
    });
    // The logout view only gets a listener and is kept in no field, so reset has nothing to clear
    // for it.
    view = (View) finder.findRequiredView(source, R.id.user_account_logout, "method 'logoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.logoutClick();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling these five fields drops the target's references to the views looked up in inject.
    target.userAccountUserNameChange = null;
    target.userAccountEmailChange = null;
    target.userAccountPasswordChange = null;
    target.userAccountDeleteAccount = null;
    target.newsLetterButton = null;
  }
}
