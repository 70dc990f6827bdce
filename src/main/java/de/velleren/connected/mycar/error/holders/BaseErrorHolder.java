/*
 * Abstract list-row holder: its constructor injects the subclass's annotated views from the item
 * view, and adapters then call bindItem with each row's item.
 */
package de.velleren.connected.mycar.error.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseErrorHolder<T> extends RecyclerView.ViewHolder {

  public BaseErrorHolder(View itemView) {
    super(itemView);
    ButterKnife.inject(this, itemView);
  }

  public abstract void bindItem(T item);

}
