/*
 * An abstract dialog fragment that shows a title, either a web page or a subclass-supplied message
 * view, and up to two buttons, and reports the button choice through an RxJava Observable. Callers
 * store content with setData and then call showDialog, which shows the fragment and returns an
 * Observable whose subscriber is kept in a field. onCreateView injects the views, applies labels
 * and visibility, chooses between the web view and generateMessageView's view, and loads the URL.
 * A click emits getValue, then completes or errors, and dismisses.
 */
package de.velleren.connected.utils.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.webview.AuthorizedWebViewClient;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public abstract class WebViewDialogBase<T> extends DialogFragment {

    protected TextView titleDialog;
    protected Button buttonNegative;
    protected Button buttonPositive;
    protected LinearLayout messageLayout;
    protected WebView dialogWebView;
    protected ProgressBar progress;
    /**
     * This is the value emitted on either button click; subclasses set it, as WebViewDialog does
     * through setValue.
     */
    protected T value = null;
    protected String title;
    protected String url;
    protected String positive;
    protected String negative;
    /**
     * Assigned only when the Observable from showDialog is subscribed; while it is null, button
     * clicks just dismiss.
     */
    protected Subscriber subscriber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutDialog = inflater.inflate(R.layout.dialog_web_view, container);
        ButterKnife.inject(this, layoutDialog);
        titleDialog.setText(title);
        if (negative != null) {
            buttonNegative.setText(negative);
        }

        if (positive != null) {
            buttonPositive.setText(positive);
        }

        // A null label hides its button, while any non-null label, even an empty string, shows it.
        buttonNegative.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        buttonPositive.setVisibility(positive == null ? View.GONE : View.VISIBLE);
        // A null result, which the base returns, keeps the web view visible; a non-null view is
        // shown in the message layout instead of the web view.
        View view = generateMessageView();
        if (view == null) {
            showMessageText();
        } else {
            showMessageLayout();
            addMessageView(view);
            // Injection runs again after the message view is added, rebinding the fields and
            // button listeners against the updated hierarchy.
            ButterKnife.inject(this, layoutDialog);
        }

        if (url == null) {
            // With no URL stored, the string resource ApiWebserviceURL is loaded instead, and the
            // url field keeps that value afterwards.
            url = getString(R.string.ApiWebserviceURL);
        }
        Uri build = Uri.parse(url);
        dialogWebView.loadUrl(url);
        Timber.d(url);
        // URL handling is left to AuthorizedWebViewClient's own shouldOverrideUrlLoading.
        dialogWebView.setWebViewClient(new AuthorizedWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        return layoutDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The full-width, wrap-height sizing is written to the window on every resume, after the
        // content view is attached.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    protected void setData(String title, String url, String positive, String negative) {
        this.title = title;
        this.url = url;
        this.positive = positive;
        this.negative = negative;
        // Before onCreateView the buttons are still null, so only the stored strings change;
        // button labels are applied only in onCreateView.
        if (buttonNegative != null) {
            buttonNegative.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        }
        if (buttonPositive != null) {
            buttonPositive.setVisibility(positive == null ? View.GONE : View.VISIBLE);
        }
    }

    protected View generateMessageView() {
        return null;
    }

    protected T getValue() {
        return value;
    }

    /**
     * Emits the current value, then signals the negative choice as an error. Events are sent only
     * if showDialog's Observable has been subscribed, since that is where subscriber gets set.
     */
    protected void buttonNegativeClick(View v) {
        if (subscriber != null) {
            subscriber.onNext(getValue());
            subscriber.onError(new Exception());
        }
        dismiss();
    }

    protected void buttonPositiveClick(View v) {
        // The positive click completes after emitting, while the negative click errors instead, so
        // subscribers tell the two choices apart by the terminal event.
        if (subscriber != null) {
            subscriber.onNext(getValue());
            subscriber.onCompleted();
        }
        dismiss();
    }

    protected void showMessageLayout() {
        dialogWebView.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    protected void showMessageText() {
        dialogWebView.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
    }

    private void addMessageView(View view) {
        messageLayout.addView(view);
    }

    public Observable<T> showDialog(FragmentManager fragmentManager) {
        // The fragment is shown at once, before anyone subscribes, and the returned Observable
        // only records its subscriber.
        show(fragmentManager, "dialog_fragment");
        return Observable.create(new Observable.OnSubscribe<T>(){
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Each new subscription overwrites the field, so only the most recent subscriber
                // receives the button events.
                WebViewDialogBase.this.subscriber = subscriber;
            }
        });
    }
}
