/*
 * Connects the three buttons of the keep-scene layout to KeepSceneFragment. inject looks each view
 * up by id through the Finder and gives it a DebouncingOnClickListener, which ignores rapid repeat
 * taps. A tap on btnPolice, btnBack or btnNext calls callPolice, onLast or onNext on the target.
 */
package de.velleren.connected.accident;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class KeepSceneFragment$$ViewInjector<T extends KeepSceneFragment>
        implements ButterKnife.Injector<T> {

    /**
     * findRequiredView throws if an id is absent from source; the quoted text names the bound
     * method in that error.
     */
    public void inject(ButterKnife.Finder finder, final T target, Object source) {

        ((View) finder
                .findRequiredView(source, R.id.btnPolice, "method 'callPolice'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    public void doClick(android.view.View view) {
                        target.callPolice();
                    }
                });

        ((View) finder
                .findRequiredView(source, R.id.btnBack, "method 'onLast'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    public void doClick(android.view.View view) {
                        target.onLast();
                    }
                });

        ((View) finder
                .findRequiredView(source, R.id.btnNext, "method 'onNext'"))
                .setOnClickListener(new DebouncingOnClickListener() {
                    public void doClick(android.view.View view) {
                        target.onNext();
                    }
                });
    }

    public void reset(T target) {
    }
}
