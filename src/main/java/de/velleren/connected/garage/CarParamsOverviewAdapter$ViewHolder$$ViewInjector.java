/*
 * Binds an overview row's header and subline views to the holder's description and userInput
 * fields, failing if either id is missing, and clears both on reset. The ViewHolder constructor
 * triggers inject through ButterKnife.inject.
 */
package de.velleren.connected.garage;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.velleren.connected.R;

public class CarParamsOverviewAdapter$ViewHolder$$ViewInjector<T extends CarParamsOverviewAdapter.ViewHolder> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, T holder, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.header, "field 'description'");
        holder.description = (TextView) view;
        view = (View) finder.findRequiredView(source, R.id.subline, "field 'userInput'");
        holder.userInput = (TextView) view;
    }

    @Override
    public void reset(T holder)
    {
        holder.description = null;
        holder.userInput = null;
    }
}
