/*
 * Reports the result of the databases config setup. Each emitted file list is shown in a long
 * toast on the action's view context, errors are logged at info level, and completion does
 * nothing.
 */
package de.velleren.connected.dashboard.viewholder;

import android.widget.Toast;

import java.io.File;

import rx.Observer;

import timber.log.Timber;

class SetupDiaxConfigObserver implements Observer<java.util.List<File>> {

    final SetupDiaxConfigAction action;

    SetupDiaxConfigObserver(SetupDiaxConfigAction action) {
        this.action = action;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.i(e, "content update failed!");
    }

    @Override
    public void onNext(java.util.List<File> files) {
        // The list is appended through its toString(), so the toast shows the files in list form.
        Toast.makeText(action.view.getContext(), "Great success! Downloaded files:" + files,
                Toast.LENGTH_LONG).show();
    }

}
