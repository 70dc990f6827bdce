/*
 * Binds the fragment's list and "missing car" label from an inflated view, and clears them again.
 * inject looks up each required view by id and casts it to the field's type. It also gives the
 * label a debounced click listener that forwards to showMissingCarDialog. reset nulls both fields
 * so the fragment keeps no views after its view is destroyed.
 */
package de.velleren.connected.garage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.velleren.connected.R;

public class CarIdentificationFragment$$ViewInjector<T extends CarIdentificationFragment> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.add_fragment_recyclerview, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) view;
        view = (View) finder.findRequiredView(source, R.id.tv_missing_car_overview, "field 'textMissingCar' and method 'showMissingCarDialog'");
        target.textMissingCar = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(
                    View v)
            {

                target.showMissingCarDialog(v);

            }
        });
    }

    @Override
    public void reset(T target)
    {
        target.recyclerView = null;
        target.textMissingCar = null;
    }
}
