/*
 * A DialogFragment base that fills a shared layout with a title, a message and button labels, then
 * reports the button outcome through an RxJava Observable. Callers set the texts with setData and
 * then call showDialog, which shows the fragment and stores the subscriber in a field. The click
 * handlers emit getValue() to that subscriber and then dismiss. Subclasses can set value before
 * the base handler runs, and they can replace the plain message with their own view through
 * generateMessageView.
 */
package de.velleren.connected.utils.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.WebViewClass;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public abstract class BaseDialog<T> extends DialogFragment {

    protected TextView titleDialog;
    public LinearLayout messageLayout;
    protected TextView messageText;
    public Button buttonPositive;
    protected Button buttonNegative;
    protected ProgressBar progress;

    protected String title;
    protected String message;
    /**
     * This is what subscribers receive on a click; it stays null unless a subclass sets it.
     */
    public T value = null;
    protected String positive;
    protected String negative;
    protected Subscriber subscriber;
    private boolean isLinkInside;
    protected String link;

    public BaseDialog() {
        isLinkInside = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_base, container);
        ButterKnife.inject(this, view);

        titleDialog.setText(title);

        if (!isLinkInside) {
            messageText.setText(message);
        } else {
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setText(setClickableTextInMiddle());
        }

        if (negative != null) {
            buttonNegative.setText(negative);
        }
        if (positive != null) {
            buttonPositive.setText(positive);
        }
        // A null label hides its button, so a dialog with only a positive label shows a single
        // button.
        buttonNegative.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        buttonPositive.setVisibility(positive == null ? View.GONE : View.VISIBLE);

        View messageView = generateMessageView();

        // When generateMessageView returns null the plain text is shown; otherwise the text is
        // hidden and the returned view is added to the message container.
        if (messageView == null) {
            showMessageText();
        } else {
            showMessageLayout();
            addMessageView(messageView);
            ButterKnife.inject(this, view);
        }

        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must come before the content view is set, which DialogFragment does
        // only after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    @Override
    public void onResume() {
        // Subclass onResume overrides call super first, so this sizing is applied before their
        // visibility changes.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    public void setData(String title, String message, String positive, String negative) {
        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
        // Before onCreateView the buttons are still null, so only the fields are stored and
        // onCreateView applies them later.
        if (buttonNegative != null) {
            buttonNegative.setVisibility(negative == null ? View.GONE : View.VISIBLE);
        }
        if (buttonPositive != null) {
            buttonPositive.setVisibility(positive == null ? View.GONE : View.VISIBLE);
        }

    }

    private SpannableStringBuilder setClickableTextInMiddle() {

        // For example, message "See terms" and link "abc" give "See terms abc", and the span
        // covers index 10 to 13. indexOf takes the first match, so a copy of link inside message
        // gets the span instead.
        SpannableStringBuilder SS = new SpannableStringBuilder(message).append(" ").append(link);
        SS.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(getActivity(), WebViewClass.class).putExtra("url", link));
            }

        }, SS.toString().indexOf(link), SS.toString().indexOf(link) + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SS;
    }

    protected View generateMessageView() {
        return null;
    }

    public T getValue() {
        return value;
    }

    /**
     * subscriber is set only after someone subscribes to the Observable from showDialog; before
     * that, or after the dialog is rebuilt, a click only dismisses. Negative emits without
     * completing.
     */
    protected void buttonNegativeClick(View view) {
        if (subscriber != null) {
            subscriber.onNext(getValue());
        }
        dismiss();
    }

    /**
     * Emits the value and then ends the stream; dismiss runs whether or not anyone subscribed.
     */
    protected void buttonPositiveClick(View view) {
        if (subscriber != null) {
            subscriber.onNext(getValue());
            subscriber.onCompleted();
        }
        dismiss();
    }

    public void showMessageLayout() {
        messageText.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
    }

    protected void showMessageText() {
        messageText.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
    }

    private void addMessageView(View messageView) {
        messageLayout.addView(messageView);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * show runs before the Observable is returned, so the dialog appears even if nobody
     * subscribes. Each new subscription replaces the stored subscriber, so only the latest one
     * receives clicks.
     */
    public Observable<T> showDialog(FragmentManager manager) {

        show(manager, "dialog_fragment");
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                BaseDialog.this.subscriber = subscriber;
            }
        });
    }

    /**
     * Null is ignored. dismissAllowingStateLoss is tried first so the call does not throw after
     * the host has saved its state; plain dismiss is the fallback, and a second failure is only
     * logged.
     */
    public static void dismiss(BaseDialog baseDialog) {
        if (baseDialog != null) {
            try {
                baseDialog.dismissAllowingStateLoss();
            } catch (Exception e1) {
                try {
                    baseDialog.dismiss();
                } catch (Exception e2) {
                    Timber.i(e2, "BaseDialog dismiss");
                }
            }
        }
    }
}
