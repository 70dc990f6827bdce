/*
 * Shows the signed-in user's account settings and opens screens that change name, email or
 * password, or delete the account. While resumed it observes the current user and mirrors name,
 * email and newsletter state into the views. onPause cancels that subscription along with the
 * dialog and activation ones. Opened with a confirm extra, it sends a token from the intent data
 * to activate an email change and reports the outcome in an alert. The newsletter switch flips the
 * flag before sending and restores it on failure, and logout asks for confirmation before clearing
 * the task.
 */
package de.velleren.connected.useraccount;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.EmailResultResponse;
import de.velleren.common.library.model.account.Status;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.firstrunexp.FirstRunExperienceActivity;
import de.velleren.connected.login.LoginActivity;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.AlertDialog;
import de.velleren.connected.utils.dialog.ConfirmDialog;
import de.velleren.connected.utils.dialog.SimpleProgressDialog;

import com.android.volley.NetworkError;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Observes AccountBase itself, so the onCompleted, onError and onNext below handle the
 * current-user stream subscribed in onResume.
 */
public class UserAccountActivity extends BaseActivity implements Observer<AccountBase> {

	@InjectView(R.id.user_account_user_name_change) TextView userAccountUserNameChange;
	@InjectView(R.id.user_account_email_change) TextView userAccountEmailChange;
	@InjectView(R.id.user_account_password_change) TextView userAccountPasswordChange;
	@InjectView(R.id.user_account_delete_account) TextView userAccountDeleteAccount;
	@InjectView(R.id.user_account_newsletter_switch) ImageButton newsLetterButton;
	@Inject AccountDataProvider accountDataProvider;


	/**
	 * Current-user subscription, replaced on every onResume and cancelled in onPause.
	 */
	private Subscription subscription;
	/**
	 * Holds the logout confirmation subscription so onPause can cancel it, and stays null until
	 * logout is first tapped.
	 */
	private Subscription alertSubscription;
	private Subscription activationSubscription;
	/**
	 * Alert for the email activation outcome, kept in a field so the activation observer can
	 * dismiss it on completion.
	 */
	AlertDialog dialog;


	/**
	 * Opens a change screen with a bottom-to-top slide and fade, for a result with request code 0.
	 */
	private static void startChangingActivity(Activity currentActivity, Class<?> klazz) {
		ActivityOptionsCompat options = TransitionAnimation.getBottomToTopSlideWithFade(currentActivity);
		Intent intent = new Intent(currentActivity, klazz);
		ActivityCompat.startActivityForResult(currentActivity, intent, 0, options.toBundle());
	}

	/**
	 * Local copy of the newsletter flag: onNext sets it from account data, and the switch handler
	 * flips it before sending.
	 */
	private boolean newsLetterSubscription = false;
	/**
	 * Blocks a second newsletter request while one is pending, and is cleared in that request's
	 * onNext or onError.
	 */
	boolean newsLetterRequestInProgress = false;

	SimpleProgressDialog progressDialog = new SimpleProgressDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cancelling any earlier subscription first keeps repeated resumes from stacking several
		// observers on the same views.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
		subscription = null;

		subscription = accountDataProvider.getCurrentUser().subscribe(this);

		//Confirming an e-mail change
		if (getIntent().getStringExtra("confirm") != null &&
			  getIntent().getExtras().get("confirm").equals("confirm_extra")) {
			//Showing progress dialog
			progressDialog.show(getSupportFragmentManager(), "progress");
			// Removing the extra means a later onResume with the same intent does not start a
			// second activation.
			getIntent().removeExtra("confirm");

			//Getting the token
			Uri extra = getIntent().getData();
			// The token is the last path segment of the data URI, so a path ending in /abc123
			// gives abc123.
			String token = extra.getLastPathSegment();

			// The activation subscription is kept in its own field, which onPause cancels.
			// Success and failure both become an alert dialog observable, so failures reach the
			// subscriber as a dialog and not through onError.
			activationSubscription = accountDataProvider.callActivateEmailChange(token)
				  .flatMap(new Func1<EmailResultResponse, Observable<Void>>() {
					  @Override
					  public Observable<Void> call(EmailResultResponse responseStatus) {
						  // Both the success and failure branches dismiss the progress dialog
						  // before showing their alert.
						  SimpleProgressDialog.dismiss(progressDialog);
						  dialog = AlertDialog
								.getInstance(getString(R.string.change_email_confirmation_dialog_title),
										   getString(R.string.change_email_confirmation_dialog_text),
										   getString(R.string.dialog_close)
								);
						  return dialog.showDialog(getSupportFragmentManager());
					  }
				  }, new Func1<Throwable, Observable<? extends Void>>() {
					  @Override
					  public Observable<? extends Void> call(Throwable throwable) {
						  SimpleProgressDialog.dismiss(progressDialog);
						  String title;
						  String text;
						  // A Volley NetworkError is reported as missing connectivity, and any
						  // other failure as the server not responding.
						  if (throwable instanceof NetworkError) {
							  title = getString(R.string.no_intenet_available);
							  text = getString(R.string.activation_dialog_message_error);

						  } else {
							  title = getString(R.string.server_not_responding);
							  text = getString(R.string.activation_failed);
						  }
						  dialog = AlertDialog.getInstance(title, text, getString(R.string.dialog_close));
						  return dialog.showDialog(getSupportFragmentManager());
					  }
				  }, new Func0<Observable<? extends Void>>() {
					  @Override public Observable<? extends Void> call() {
						  return null;
					  }
				  })
				  .subscribe(new Observer<Void>() {
					  @Override public void onCompleted() {
						  dialog.dismiss();
					  }

					  @Override public void onError(Throwable e) {
						  Timber.d("onError " + e.getMessage());
					  }

					  @Override public void onNext(Void aVoid) {
						  // Once the alert emits, the current user is read once through take(1) to
						  // refresh the email field.
						  accountDataProvider.getCurrentUser().take(1).subscribe(new Action1<AccountBase>() {
							  @Override public void call(AccountBase accountBase) {
								  userAccountEmailChange.setText(accountBase.getMail());
							  }
						  }, new Action1<Throwable>() {
							  @Override public void call(Throwable e) {
								  handleCommonErrors(e);
								  Timber.i(e, "current account loading problem");
							  }
						  });

					  }
				  });


		}
	}

	@Override public void onBackPressed() {
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(2);
		// When the top task holds only this activity, back would leave the app, so the login
		// screen starts in a new, cleared task instead. Otherwise normal back navigation applies.
		if (runningTaskInfo.size() > 0 && runningTaskInfo.get(0).numActivities == 1) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
									Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.stay, R.anim.dashboard_enter);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// subscription is set in onResume, which always runs before onPause, so it needs no null
		// check here, unlike the other two.
		subscription.unsubscribe();
		if (alertSubscription != null) {
			alertSubscription.unsubscribe();
		}
		if (activationSubscription != null) {
			activationSubscription.unsubscribe();
		}
	}

	@Override
	protected int getLabel() {
		return R.string.title_activity_user_options;
	}

	@Override public void onCompleted() {
		Timber.i("completed");
	}

	@Override public void onError(Throwable e) {
		Timber.e("error in user account retrieval", e);
	}

	/**
	 * Runs for each account the current-user stream emits, and resetting newsLetterSubscription
	 * here lets account data override an earlier local toggle.
	 */
	@Override public void onNext(AccountBase accountBase) {
		userAccountUserNameChange.setText(accountBase.getName());
		userAccountEmailChange.setText(accountBase.getMail());
		if (accountBase.isNewsletterSubscription()) {
			newsLetterButton.setImageResource(R.drawable.toggle_on);
			newsLetterSubscription = true;
		} else {
			newsLetterButton.setImageResource(R.drawable.toggle_off);
			newsLetterSubscription = false;
		}
	}

	@OnClick(R.id.user_account_newsletter_switch)
	void userNewsletterSwichClick() {
		progressDialog.show(getSupportFragmentManager(), "progress");
		// Making the progress dialog non-cancelable keeps the user from dismissing it while the
		// change is sent.
		progressDialog.setCancelable(false);
		if (!newsLetterRequestInProgress) {
			newsLetterRequestInProgress = true;
			// The flag is flipped before the request, so for example false becomes true and is
			// written into the account that gets sent.
			this.newsLetterSubscription = !newsLetterSubscription;

			// The account from getCurrentUserQuick is edited in place and passed straight to
			// callChangeUserData.
			final AccountBase currentUserQuick = accountDataProvider.getCurrentUserQuick();
			currentUserQuick.setNewsletterSubscription(newsLetterSubscription);
			// The request runs on the io scheduler and its callbacks on the main thread, since
			// they touch views and dialogs.
			accountDataProvider.callChangeUserData(currentUserQuick)
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(
						new Observer<AccountBase>() {
							@Override public void onCompleted() {
								progressDialog.dismiss();
							}

							@Override public void onError(Throwable e) {
								handleCommonErrors(e);
								// Rolls back: if true was sent, the account holds true, so this
								// gives false and restores the account, the flag and the button.
								newsLetterSubscription = !currentUserQuick.isNewsletterSubscription();
								currentUserQuick.setNewsletterSubscription(newsLetterSubscription);
								changeNewsButtonStatus(newsLetterSubscription);
								progressDialog.dismiss();
								newsLetterRequestInProgress = false;
								Timber.i(e, "newsletter subscription problem");
							}

							@Override public void onNext(AccountBase accountBase) {
								// The button follows the value in the returned account rather than
								// the local flag.
								changeNewsButtonStatus(accountBase.isNewsletterSubscription());
								newsLetterRequestInProgress = false;
							}
						});
		}
	}

	/**
	 * Only changes the switch image, so callers must keep newsLetterSubscription in step
	 * themselves.
	 */
	final void changeNewsButtonStatus(boolean newsLetterSubscription) {
		if (newsLetterSubscription) {
			newsLetterButton.setImageResource(R.drawable.toggle_on);
		} else {
			newsLetterButton.setImageResource(R.drawable.toggle_off);
		}
	}

	@OnClick(R.id.user_account_user_name_change)
	void userNameChangeClick() {
		startChangingActivity(this, ChangeUsernameActivity.class);
	}

	@OnClick(R.id.user_account_email_change)
	void userEmailChangeClick() {
		startChangingActivity(this, ChangeEmailActivity.class);
	}

	@OnClick(R.id.user_account_password_change)
	void passwordChangeClick() {
		startChangingActivity(this, ChangePasswordActivity.class);
	}

	@OnClick(R.id.user_account_delete_account)
	void userDeleteAccountClicked() {
		startChangingActivity(this, DeleteAccountActivity.class);
	}

	@OnClick(R.id.user_account_logout)
	void logoutClick() {
		// Completion of the confirmation dialog's observable triggers logout, and the subscription
		// is kept so onPause can cancel it.
		alertSubscription = ConfirmDialog
			  .getInstance(this, R.string.user_account_logout_dialog_title,
							 R.string.user_account_logout_dialog_text, R.string.user_account_logout_dialog_confirm,
							 R.string.user_account_logout_dialog_cancel
			  )
			  .showDialog(getSupportFragmentManager()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
				  @Override
				  public void onCompleted() {
					  // The logout call is not waited on: navigation below proceeds at once, and
					  // its errors are only logged.
					  accountDataProvider.callLogout().subscribe(new Observer<Status>() {
						  @Override
						  public void onCompleted() {

						  }

						  @Override
						  public void onError(Throwable e) {
							  Timber.i(e, "userDataProvider.callLogout");
						  }

						  @Override
						  public void onNext(Status status) {

						  }
					  });
					  ActivityOptionsCompat launchOptions = ActivityOptionsCompat.makeCustomAnimation(UserAccountActivity.this, 0, 0);
					  Intent intent = new Intent(UserAccountActivity.this, FirstRunExperienceActivity.class);
					  // NEW_TASK with CLEAR_TASK drops this screen and the rest of the task, so
					  // back cannot return to account settings after logout.
					  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					  ActivityCompat.startActivity(UserAccountActivity.this, intent, launchOptions.toBundle());
				  }
				  @Override
				  public void onError(Throwable e) {
					  Timber.i(e, "alertSubscription");
				  }
				  @Override
				  public void onNext(Object o) {

				  }
			  });
	}
}
