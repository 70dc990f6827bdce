/*
 * Runs the terms step of registration. The constructor binds the checkboxes and text views from
 * the activity and prepares a normal and an error tint. setTerms builds the terms sentence with
 * two clickable phrases, each of which opens a web page in a dialog. checkTermsToRegister
 * validates the terms box and switches it to the error tint and error text. termsChanged, which
 * the injector's listener calls, clears that error again. The shared hasErrorBefore flag makes the
 * tint change only when the error state actually flips, and processUser copies the newsletter
 * choice into the account request.
 */
package de.velleren.connected.login;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.common.library.model.account.AccountCreateRequest;
import de.velleren.connected.R;
import de.velleren.connected.utils.dialog.WebViewDialog;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class CheckTerms {

    /**
     * These fields are package-visible so the generated injector can assign them, and they stay
     * null until the constructor's inject call.
     */
    CheckBox mTermsCheckBox;

    CheckBox mNewsletterCheckBox;

    TextView mTermsCheckBoxTextView;

    TextView termsErrorTextView;

    /**
     * Holds the subscription of the most recently opened link dialog, and each link click
     * overwrites it.
     */
    Subscription subscription;
    /**
     * Records which tint the terms box currently carries, so setButtonDrawable only reapplies a
     * tint on a change. Because it starts false, the first non-error call is skipped.
     */
    boolean hasErrorBefore = false;
    Context mContext;
    private ColorStateList mColorStateList;
    private ColorStateList mErrorColorStateList;

    public CheckTerms(RegisterActivity activity) {

        // Must come first, because every view field stays null until this binds them from the
        // activity's layout.
        ButterKnife.inject(this, activity);
        mContext = activity.getApplicationContext();

        // ColorStateList uses the first row whose states match, so the checked row wins and the
        // empty row catches every other state.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked }, // checked
                new int[] { } // default
        };

        int[] colors = new int[] {
                mContext.getResources().getColor(R.color.black_87_opacity),
                mContext.getResources().getColor(R.color.dark_gray_1),
        };

        // Same rows as colors, but the unchecked color is red, so the error tint is visible only
        // while the box is unchecked.
        int[] errorColors = new int[] {
                mContext.getResources().getColor(R.color.black_87_opacity),
                mContext.getResources().getColor(R.color.red_2),
        };

        mColorStateList = new ColorStateList(states, colors);
        mErrorColorStateList = new ColorStateList(states, errorColors);

    }

    /**
     * Sets the registration terms text with clickable links to the terms and the privacy policy
     */
    public void setTerms(final RegisterActivity activity) {

        // The five parts are joined with single spaces, and parts 2 and 4 become links.
        final SpannableStringBuilder termsBuilder = new SpannableStringBuilder();

        termsBuilder.append(activity.getString(R.string.register_term_part1)).append(" ")
                .append(activity.getString(R.string.register_term_part2)).append(" ")
                .append(activity.getString(R.string.register_term_part3)).append(" ")
                .append(activity.getString(R.string.register_term_part4)).append(" ")
                .append(activity.getString(R.string.register_term_part5));

        String words = activity.getString(R.string.register_term_part2);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Each click creates a new dialog that shows the terms page under the part 2
                // title, with a close label.
                final WebViewDialog showAlertDialog = WebViewDialog.getInstance(activity
                        .getString(R.string.register_term_part2),
                        "https://www.vendor.example/terms-of-use", activity.getString(
                                R.string.dialog_close));

                // The observer only logs, so nothing else reacts to the dialog's events.
                subscription = showAlertDialog.showDialog(activity.getSupportFragmentManager())
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
                            @Override
                            public void onCompleted() {
                                Timber.d("onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.d("onError");
                            }

                            @Override
                            public void onNext(Void aVoid) {
                                Timber.d("onNext");
                            }
                        });
            }
        };

        // The link covers the first occurrence of part 2 in the joined text. nStart and nEnd hold
        // the same index, so the span ends at that index plus the phrase length. Example: an
        // 8-character part 1 plus a space puts part 2 at index 9, so a 5-character part 2 spans 9
        // to 14.
        int nStart = termsBuilder.toString().indexOf(words);
        int nEnd = termsBuilder.toString().indexOf(words);
        termsBuilder.setSpan(clickableSpan, nStart, nEnd + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        // Repeats the same steps for part 4, whose dialog shows the privacy page.
        words = activity.getString(R.string.register_term_part4);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                final WebViewDialog showAlertDialog = WebViewDialog.getInstance(activity
                        .getString(R.string.register_term_part4),
                        "https://www.vendor.example/privacy-policy", activity.getString(
                                R.string.dialog_close));

                subscription = showAlertDialog.showDialog(activity.getSupportFragmentManager())
                        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
                            @Override
                            public void onCompleted() {
                                Timber.d("onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Timber.d("onError");

                            }

                            @Override
                            public void onNext(Void aVoid) {
                                Timber.d("onNext");
                            }
                        });

            }
        };

        // The search starts from the beginning again, so if the part 4 text also appears earlier
        // in the sentence, that earlier occurrence gets the link.
        nStart = termsBuilder.toString().indexOf(words);
        nEnd = termsBuilder.toString().indexOf(words);
        termsBuilder.setSpan(clickableSpan2, nStart, nEnd + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mTermsCheckBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTermsCheckBoxTextView.setText(termsBuilder);
    }

    /**
     * Checks if user has accepted terms and conditions
     * @return true if checked/accepted, false if not
     */
    public boolean checkTermsToRegister() {

        boolean isChecked = false;

        // When checked, the normal tint is restored. When unchecked, the red tint is applied and
        // the error text is shown, and it stays visible until termsChanged hides it.
        if (mTermsCheckBox.isChecked()) {
            setButtonDrawable(false);
            isChecked = true;
        }
        else {
            setButtonDrawable(true);
            termsErrorTextView.setVisibility(View.VISIBLE);
        }

        return isChecked;
    }

    /**
     * Sets the checkbox drawable for the terms & conditions checkbox when error occurs or not
     */
    private void setButtonDrawable(boolean error) {

        // Example: two failed checks in a row both pass true, and the second call returns here
        // without rebuilding the tint.
        if (hasErrorBefore == error) {
            return;
        }

        hasErrorBefore = error;

        // setButtonTintList exists only from API 21 on. Older devices get a wrapped copy of the
        // compat checkbox drawable, tinted through DrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTermsCheckBox.setButtonTintList(error ? mErrorColorStateList : mColorStateList);
        } else {
            Drawable drawable = DrawableCompat.wrap(mContext.getResources().
                    getDrawable(R.drawable.abc_btn_check_to_on_mtrl_000));
            DrawableCompat.setTintList(drawable, error ? mErrorColorStateList:mColorStateList);
            mTermsCheckBox.setButtonDrawable(drawable);
        }
    }

    /**
     * Process user object
     *
     * @param account account object
     */
    public void processUser(AccountCreateRequest account) {

        // The terms flag is written as a constant false, and only the newsletter flag is read from
        // a view.
        account.setTermsAndConditionsAccepted(false);
        account.setNewsletterSubscription(mNewsletterCheckBox.isChecked());

    }

    /**
     * Runs on every toggle, so any change hides the error text and restores the normal tint, even
     * when the box ends up unchecked.
     */
    void termsChanged() {
        termsErrorTextView.setVisibility(View.GONE);
        setButtonDrawable(false);
    }
}
