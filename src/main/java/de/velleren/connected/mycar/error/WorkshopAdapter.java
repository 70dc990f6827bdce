/*
 * RecyclerView adapter for the error detail list. Position 0 shows the error bundle in an
 * ErrorHolder, and each later position shows one workshop in a WorkshopHolder. getItemViewType
 * picks the type from the position, onCreateViewHolder inflates the matching layout, and getObject
 * chooses the bound item by holder class.
 */
package de.velleren.connected.mycar.error;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.velleren.common.library.model.carhealth.BundledError;
import de.velleren.common.library.model.workshops.Workshop;
import de.velleren.connected.R;
import de.velleren.connected.mycar.error.holders.BaseErrorHolder;
import de.velleren.connected.mycar.error.holders.ErrorHolder;
import de.velleren.connected.mycar.error.holders.SearchWorkshopHolder;
import de.velleren.connected.mycar.error.holders.WorkshopHolder;

import java.util.List;

public class WorkshopAdapter extends RecyclerView.Adapter<BaseErrorHolder>
{
   private BundledError dtcError;

   private List<Workshop> workshops;

   public WorkshopAdapter(BundledError dtcError, final List<Workshop> workshops)
   {
      this.dtcError = dtcError;
      this.workshops = workshops;
   }

   @Override
   public BaseErrorHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
   {
      if (viewType == 0)
      {
         // The flag tells the error holder whether any workshops follow; a null list counts as
         // none.
         return new ErrorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_error_base_info, parent, false),
                 workshops == null ? false : workshops.size() > 0);
      }
      else if (viewType == 1)
      {
         return new WorkshopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_error_workshop, parent, false));
      }
      else if (viewType == 2)
      {
         return new SearchWorkshopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_error_workshop_search, parent, false));
      }
      return null;
   }

   @Override
   public void onBindViewHolder(final BaseErrorHolder holder, final int position)
   {
      holder.bindItem(getObject(holder, position));
   }

   @Override
   public int getItemCount()
   {
      // With three workshops this gives 4 rows, and positions 1 to 3 map to list indices 0 to 2 in
      // getObject.
      return workshops.size() + 1;    //Fehler-Infobox + Workshops
   }

   @Override
   public int getItemViewType(final int position)
   {
      if (position == 0)
      {
         return 0;
      }
      else
      {
         return 1;
      }

   }

   private Object getObject(BaseErrorHolder holder, int position)
   {
      // The item is chosen by holder class rather than by view type, and any other holder class
      // receives null.
      if (holder instanceof ErrorHolder)
      {
         return dtcError;
      }
      else if (holder instanceof WorkshopHolder)
      {
         // Shifted by one because row 0 is the error entry, so position 1 reads workshops.get(0).
         return workshops.get(position - 1);
      }
      return null;
   }


}
