/*
 * Consent screen where the user ticks an EULA box and a personal-data box; the accept button is
 * enabled only while both are checked. Tapping the link texts opens the EULA or data-usage page in
 * a separate web activity. Accepting shows a progress dialog, fetches the privacy policy date,
 * sends it as the accepted terms version and then routes the user on through startIntent.
 * Cancelling, or pressing back, logs the user out and returns to a fresh login task.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.model.ResultResponse;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The accept button is only enabled when both checkboxes are checked.
 */
public class EulaAndPersonalDataActivity extends BaseActivity {

	/**
	 * Filled in by EulaAndPersonalDataActivity_MembersInjector. It is used for logout, for the
	 * persisted credentials and for the terms calls.
	 */
	@Inject
	AccountDataProvider accountDataProvider;

	@InjectView(R.id.eulaCheckBoxId)
	CheckBox eulaCheckBox;

	@InjectView(R.id.personalDataCheckBoxId)
	CheckBox personalDataCheckBox;

	@InjectView(R.id.eulaCheckBoxTextViewId)
	TextView eulaCheckBoxTextView;

	@InjectView(R.id.personalDataCheckBoxTextViewId)
	TextView personalDataCheckBoxTextView;

	@InjectView(R.id.eulaOkId)
	Button eulaOk;

	@InjectView(R.id.termsAndConditionsId)
	LinearLayout termsAndConditionsId;

	/**
	 * Created lazily on the first accept and reused on later ones.
	 */
	TransparentProgressDialog progressDialog;

	@Override
	protected int getLabel() {
		return R.string.eula_and_personal_data_activity_header;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eula_and_personal_data);

		// LinkMovementMethod makes link spans inside the checkbox texts respond to taps.
		eulaCheckBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
		personalDataCheckBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onBackPressed() {
		// Back does not simply finish the activity: it takes the same logout path as the cancel
		// button.
		onCancel();
	}

	@OnClick(R.id.eulaCheckBoxTextViewId)
	public void clickOnEulaLink() {

		// Passing zero for both animation resources starts the web activity with no transition
		// animation.
		ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
		Intent intent = new Intent(this, EulaWebActivity.class);
		ActivityCompat.startActivity(this, intent, options.toBundle());
	}

	@OnClick(R.id.personalDataCheckBoxTextViewId)
	public void clickOnDataUsageLink() {

		ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this, 0, 0);
		Intent intent = new Intent(this, DataUsageWebActivity.class);
		ActivityCompat.startActivity(this, intent, options.toBundle());
	}

	@OnClick(R.id.eulaCancelId)
	void onCancel() {
		// No scheduler is set on this chain, so it runs where callLogout delivers. The status
		// emitted by onNext is ignored; the user is sent to login only on completion. On error it
		// is only logged and the user stays on this screen.
		accountDataProvider.callLogout()
				.subscribe(new Observer<Status>() {

					@Override
					public void onNext(Status status) {
						// do nothing
					}

					@Override
					public void onCompleted() {
						ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(EulaAndPersonalDataActivity.this, 0, 0);
						Intent intent = new Intent(EulaAndPersonalDataActivity.this, LoginActivity.class);
						// NEW_TASK together with CLEAR_TASK removes this screen from the back
						// stack, so back on the login screen cannot return here.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						ActivityCompat.startActivity(EulaAndPersonalDataActivity.this, intent, options.toBundle());
					}

					@Override
					public void onError(Throwable e) {
						Timber.i(e, "userDataProvider.callLogout");
					}
				});
	}

	/**
	 * Picks the next screen. With no dongle MAC it goes to PinEntryActivity. With a MAC but
	 * credentials not flagged as a successful login, it goes to VehicleDetectionActivity.
	 * Otherwise it goes to DashboardActivity. The credentials are dereferenced only on the MAC
	 * branch, so they must be non-null there.
	 */
	final void startIntent() {

		TransparentProgressDialog.dismiss(progressDialog);

		// Copies the persisted dongle MAC into the manager's current MAC before the check below
		// reads it. If nothing is persisted, the check sends the user to PIN entry.
		DongleMgr.getInstance().setDongleMAC(DongleMgr.getInstance().getAvailablePersistedDongleMac());
		LoginRequest credentials = accountDataProvider.getPersistedCredentials();
		Intent intent = null;

		if (DongleMgr.getInstance().getDongleMAC() == null) {
			intent = new Intent(this, PinEntryActivity.class);
		} else {
			if (!credentials.isLoggedSuccessfuly()) {
				intent = new Intent(this, VehicleDetectionActivity.class);
			} else {
				intent = new Intent(this, DashboardActivity.class);
			}
		}
		// setFlags replaces any flags on the intent instead of adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Called right after startActivity so that the slide animations replace the default
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@OnClick(R.id.eulaOkId)
	void onAccept() {

		if (progressDialog == null) {
			progressDialog = new TransparentProgressDialog();
		}
		// The dialog stays up until onError or onNext dismisses it.
		progressDialog.show(getSupportFragmentManager(), "progressDialog");

		// fetch the date of the privacy policy and then accept it
		accountDataProvider.callGetDateOfDataPrivacy()
				.flatMap(new Func1<String, Observable<ResultResponse>>() {
					@Override
					public Observable<ResultResponse> call(String privacyPolicyDate) {

						Observable<ResultResponse> resultResponseObservable;
						// The terms call receives the literal prefix "termsAndConditionsVersion="
						// followed by the policy date as returned. When no date comes back,
						// today's date, formatted in medium style through a string resource, is
						// sent instead.
						if (privacyPolicyDate != null) {
							resultResponseObservable = accountDataProvider.callSetTermsAndConditions("termsAndConditionsVersion=" + privacyPolicyDate);
						} else {
							// no date available, store the current date
							String dateNow = getString(R.string.privacy_policy_date_not_available, DateTools.MEDIUM_DATE.format(DateTools.getCalendar().getTime()));
							resultResponseObservable = accountDataProvider.callSetTermsAndConditions("termsAndConditionsVersion=" + dateNow);
						}
						return resultResponseObservable;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ShortObserver<ResultResponse>() {
					// The dialog is dismissed first, and the error is then handed to the shared
					// handler; the user stays on this screen and can tap accept again.
					@Override
					public void onError(Throwable e) {

						TransparentProgressDialog.dismiss(progressDialog);
						handleCommonErrors(e);
					}

					@Override
					public void onNext(ResultResponse resultResponse) {

						// Each ResultResponse triggers navigation; startIntent also dismisses the
						// dialog, so dismissing twice must be tolerated.
						TransparentProgressDialog.dismiss(progressDialog);
						startIntent();
					}
				});
	}

	@OnCheckedChanged(R.id.eulaCheckBoxId)
	public void checkEula() {
		if (eulaCheckBox.isChecked() && personalDataCheckBox.isChecked()) {
			eulaOk.setEnabled(true);
		} else {
			eulaOk.setEnabled(false);
		}
	}

	@OnCheckedChanged(R.id.personalDataCheckBoxId)
	public void checkPersonal() {
		if (eulaCheckBox.isChecked() && personalDataCheckBox.isChecked()) {
			eulaOk.setEnabled(true);
		} else {
			eulaOk.setEnabled(false);
		}
	}
}
