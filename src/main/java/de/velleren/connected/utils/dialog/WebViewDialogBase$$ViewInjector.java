/*
 * Binds the web-view dialog's views onto a WebViewDialogBase and wires its two buttons. inject
 * looks up each view by id in the given source and attaches debouncing click listeners that
 * forward to buttonNegativeClick and buttonPositiveClick. reset clears the six view fields.
 */
package de.velleren.connected.utils.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WebViewDialogBase$$ViewInjector<T extends WebViewDialogBase> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder,final T target,Object source){
        // Each required lookup throws if the id is absent, quoting the field name in the message,
        // so a layout missing any of these views fails at injection rather than on first use.
        target.titleDialog=(TextView)(finder.findRequiredView(source,2131427776,"field 'titleDialog'"));
        target.messageLayout=(LinearLayout)(finder.findRequiredView(source,2131427778,"field 'messageLayout'"));
        target.dialogWebView=(WebView)(finder.findRequiredView(source,2131427792,"field 'dialogWebView'"));

        View view=(View)finder.findRequiredView(source,2131427780,"field 'buttonNegative' and method 'buttonNegativeClick'");
        // castView turns the same found view into the Button field; that view object then receives
        // the click listener.
        target.buttonNegative=(Button)finder.castView(view, 2131427780, "field 'buttonNegative' and method 'buttonNegativeClick'");
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener(){
            public void doClick(View clicked){
                target.buttonNegativeClick(clicked);
            }

        });

        view=(View)finder.findRequiredView(source,2131427781,"field 'buttonPositive' and method 'buttonPositiveClick'");
        target.buttonPositive=(Button)finder.castView(view, 2131427781, "field 'buttonPositive' and method 'buttonPositiveClick'");
        view.setOnClickListener(new DebouncingOnClickListener(){
            public void doClick(View clicked){
                target.buttonPositiveClick(clicked);
            }

        });
        target.progress=(ProgressBar)(finder.findRequiredView(source,2131427777,"field 'progress'"));
    }

    public void reset(T target){
        // Only the fields are nulled; the click listeners stay attached to the views.
        target.titleDialog=null;
        target.messageLayout=null;
        target.dialogWebView=null;
        target.buttonNegative=null;
        target.buttonPositive=null;
        target.progress=null;
    }
}
