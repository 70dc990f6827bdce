/*
 * Shows the terms fetched from the account provider and unlocks the accept button only when the
 * text fits or has been scrolled to its end. onCreate runs the fetch on an IO thread and handles
 * the result on the main thread: it fills the text, then arms a one-time layout check. Accepting
 * marks the current account as accepting the terms and GPS storage and saves it behind a progress
 * dialog. It then opens the PIN, vehicle detection or dashboard screen in a fresh task.
 * Cancelling, also through back, logs out and returns to login.
 */
package de.velleren.connected.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.dongle.DongleMgr;
import de.velleren.common.library.dongle.ident.IdentLock;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.Status;
import de.velleren.common.library.model.account.TermsAndConditionsRequest;
import de.velleren.common.library.model.account.TermsAndConditionsResponse;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.setup.PinEntryActivity;
import de.velleren.connected.setup.VehicleDetectionActivity;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import javax.inject.Inject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 *     Terms And Conditions activity.
 */
@IdentLock
public class TermsAndConditionsActivity extends BaseActivity {

	/**
	 * Filled by the view injector during setContentView, so they are usable only after that call.
	 */
	@InjectView( R.id.terms_and_conditions_scroll ) ScrollView termsAndConditionsScroll;
	@InjectView( R.id.terms_and_conditions_text ) TextView termsAndConditionsText;
	@InjectView( R.id.accept_t_c_button ) Button acceptButton;

	/**
	 * Set by the members injector; used to fetch the terms, log out, read and save the current
	 * user, and read the saved credentials.
	 */
	@Inject AccountDataProvider accountDataProvider;

	/**
	 * Holds the terms fetch so onDestroy can cancel it before a late result reaches a destroyed
	 * activity.
	 */
	private Subscription subscribe;
	/**
	 * Created on the first accept and reused; its visibility blocks repeat taps while a save runs.
	 */
	TransparentProgressDialog progressDialog;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_terms_and_conditions );

		// start the Request for the new TermsAndConditions page

		subscribe = accountDataProvider.callGetTermsAndConditions( new TermsAndConditionsRequest() )
				.subscribeOn( Schedulers.io() )
				.observeOn( AndroidSchedulers.mainThread() )
				.subscribe( new ShortObserver<TermsAndConditionsResponse>() {
					@Override
					public void onError( Throwable e ) {
						// On failure evaluateAndSetupUI is never called, so nothing here enables
						// the accept button.
						Timber.i( e, "Terms and conditions request failed!" );
					}

					@Override
					public void onNext( TermsAndConditionsResponse termsAndConditionsResponse ) {
						processTermsResponse( termsAndConditionsResponse );
						// Runs after the text is set, so the layout pass it waits for measures the
						// new text.
						evaluateAndSetupUI();
					}
				} );


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if( subscribe != null ) {
			// Cancels the terms request if it is still pending.
			subscribe.unsubscribe();
		}
	}

	@Override
	public void onBackPressed() {
		// Back acts like cancel: it logs out rather than just leaving this screen.
		onCancel();
	}

	@Override
	protected int getLabel() {
		return R.string.title_activity_terms_and_conditions;
	}

	@OnClick( R.id.cancel_t_c_button )
	void onCancel() {
		// Login opens only on completion; on error the user stays here and the failure is only
		// logged.
		accountDataProvider.callLogout().subscribe( new Observer<Status>() {
			@Override
			public void onCompleted() {
				ActivityOptionsCompat options =
						ActivityOptionsCompat.makeCustomAnimation( TermsAndConditionsActivity.this, 0, 0 );
				Intent intent = new Intent( TermsAndConditionsActivity.this, LoginActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
				ActivityCompat.startActivity( TermsAndConditionsActivity.this, intent, options.toBundle() );
			}

			@Override
			public void onError( Throwable e ) {
				Timber.i( e, "userDataProvider.callLogout" );
			}

			@Override
			public void onNext( Status status ) {

			}
		} );
	}

	@OnClick( R.id.accept_t_c_button )
	void onAccept() {

		// Continues only if no dialog exists yet or it is hidden, so a second tap during a save
		// does nothing.
		if( progressDialog == null || !progressDialog.isVisible() ) {
			AccountBase userAccount = accountDataProvider.getCurrentUserQuick();

			// Without a cached user, nothing happens and no dialog appears.
			if( null != userAccount ) {
				userAccount.setGpsStorageAllowed( true );
				userAccount.setTermsAndConditionsAccepted( true );

				if( progressDialog == null ) {

					progressDialog = new TransparentProgressDialog();
				}
				progressDialog.show( getSupportFragmentManager(), "progressDialog" );
				accountDataProvider.callChangeUserData( userAccount ).subscribeOn( Schedulers.io() ).observeOn(
						AndroidSchedulers.mainThread() )
						.subscribe( new ShortObserver<AccountBase>() {
							@Override
							public void onError( Throwable e ) {
								// Errors go to the base class handler and the dialog closes, which
								// leaves the user here to try again.
								handleCommonErrors( e );
								TransparentProgressDialog.dismiss( progressDialog );
							}

							@Override
							public void onNext( AccountBase updatedUser ) {
								TransparentProgressDialog.dismiss( progressDialog );
								// restore the persisted dongle MAC, then pick the next screen
								DongleMgr.getInstance().setDongleMAC( DongleMgr.getInstance().getAvailablePersistedDongleMac() );
								Intent destIntent;
								LoginRequest loginRequest = accountDataProvider.getPersistedCredentials();
								// Example: no dongle MAC after the restore leads to
								// PinEntryActivity. A MAC with credentials not marked as logged in
								// leads to VehicleDetectionActivity. Otherwise the dashboard
								// opens.
								if( DongleMgr.getInstance().getDongleMAC() == null ) {
									// no dongle known - enter the PIN
									destIntent = new Intent( TermsAndConditionsActivity.this, PinEntryActivity.class );
								} else if( !loginRequest.isLoggedSuccessfuly() ) {
									destIntent = new Intent( TermsAndConditionsActivity.this, VehicleDetectionActivity.class );
								} else {
									destIntent = new Intent( TermsAndConditionsActivity.this, DashboardActivity.class );
								}

								// Clearing the task means back cannot lead to this screen or to
								// any earlier one.
								destIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
								startActivity( destIntent );
								// Called right after startActivity to replace the default
								// transition with a right-in, left-out slide.
								TermsAndConditionsActivity.this.overridePendingTransition( R.anim.right_in, R.anim.left_out );
							}
						} );
			}
		}
	}

	/**
	 * The text is replaced only when both the locale and the text are non-empty; otherwise the
	 * layout's existing text stays.
	 */
	final void processTermsResponse( TermsAndConditionsResponse termsAndConditionsResponse ) {
		if( termsAndConditionsResponse != null && !termsAndConditionsResponse.getLocale().equals( "" ) &&
				!termsAndConditionsResponse.getTermsAndConditionsText().equals( "" ) ) {
			//only set text if there is valid info
			termsAndConditionsText.setText( termsAndConditionsResponse.getTermsAndConditionsText() );
		}
	}

	final void evaluateAndSetupUI() {
		//check if we must enable the accept button on scrolling only or not
		//this is necessary if no scrolling possible or necessary

		final ViewTreeObserver vto = termsAndConditionsScroll.getViewTreeObserver();
		vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removes itself at once, so the check runs only for the first layout after this
				// call.
				termsAndConditionsScroll.getViewTreeObserver().removeGlobalOnLayoutListener( this );
				// Example: a 400-pixel box around a 1200-pixel child gives -800, so scrolling is
				// needed. A 600-pixel child in an 800-pixel box gives 200, and the button is
				// enabled at once.
				int diff =
						( termsAndConditionsScroll.getMeasuredHeight() // scroll box height
								- termsAndConditionsScroll.getChildAt( 0 ).getHeight() ); // text height; 0 = first child
				if( diff < 0 ) {
					// text is taller than the scroll box - unlock the accept button once scrolled to the end
					termsAndConditionsScroll.getViewTreeObserver().addOnScrollChangedListener( new ViewTreeObserver.OnScrollChangedListener() {
						@Override
						public void onScrollChanged() {
							// Once enabled, the button stays enabled; scrolling back up does not
							// lock it again.
							if( acceptButton.isEnabled() ) {
								//button already enabled - no further tests
							} else {
								// Example: 1200-pixel text in a 400-pixel box reaches zero only at
								// scrollY 800, the bottom.
								int diff = termsAndConditionsText.getMeasuredHeight() - (
										termsAndConditionsScroll.getMeasuredHeight() + // scroll box height
												termsAndConditionsScroll.getScrollY() ); // scrolled distance
								if( diff == 0 ) {
									acceptButton.setEnabled( true );
								}
							}
						}
					} );
				} else {
					// no scrolling possible - text fits inside the scroll view
					acceptButton.setEnabled( true );
				}
			}
		} );
		// A new text as tall as the old one only redraws, and no layout pass would call the
		// listener: one is asked for.
		termsAndConditionsScroll.requestLayout();
	}
}
