/*
 * Reports the outcome of the content download: each emitted file shows a long toast with its
 * absolute path, an error is only logged, and completion does nothing.
 */
package de.velleren.connected.dashboard.viewholder;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

import rx.Observer;

import timber.log.Timber;

class DiaxDownloadObserver implements Observer<File> {
    final ButtonsViewHolder holder;
    final Context context;

    DiaxDownloadObserver(ButtonsViewHolder aView, Context aContext) {
        holder = aView;
        context = aContext;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "Diax config process failed");
    }

    @Override
    public void onNext(File contentPackage) {
        // This runs once per emitted file, so several files give several toasts.
        Toast.makeText(context, "File downloaded successfully! path: " + contentPackage.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
}
