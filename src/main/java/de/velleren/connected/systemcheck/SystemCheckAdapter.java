/*
 * Shows the list of SystemCheckModel rows as group titles and check elements. The row's
 * SystemCheckType number serves as the view type: 1 inflates a title row and any other value an
 * element row. changeStatus finds the first row of a given type, updates its status and note when
 * it is an element, and redraws the whole list.
 */
package de.velleren.connected.systemcheck;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import de.velleren.connected.R;

import java.util.ArrayList;

public class SystemCheckAdapter extends RecyclerView.Adapter<SystemCheckAdapter.BaseHolder> {

    private ArrayList<SystemCheckModel> systemCheckModelArrayList = null;

    /**
     * Keeps the caller's list rather than a copy, so rows changed through changeStatus are the
     * caller's models.
     */
    public SystemCheckAdapter(ArrayList<SystemCheckModel> arrayList) {
        this.systemCheckModelArrayList = arrayList;
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View groupTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_system_check_title, parent, false);
            return new TitleHolder(groupTitle);
        } else {
            View groupElement = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_system_check_element, parent, false);
            return new ElementHolder(groupElement);

        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The holder picked by the view type matches the model: title rows are plain models and
        // element rows are SystemCheckElement.
        holder.bindItem(position, systemCheckModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {

        return systemCheckModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return systemCheckModelArrayList.get(position).getType().getType();
    }

    public static class ElementHolder extends BaseHolder {

        public ImageView imageItemSystemCheck;

        public TextView textItemSystemCheck;

        public TextView textItemNoteSystemCheck;

        public ElementHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bindItem(int position, SystemCheckModel model) {
            // The cast holds because createModels builds every type-2 row as a SystemCheckElement.
            SystemCheckElement element = (SystemCheckElement) model;
            //set Image
            imageItemSystemCheck.setImageResource(element.getImage());
            //set Title
            textItemSystemCheck.setText(element.getText());
            //set Note
            if (element.getNote() != null) {
                textItemNoteSystemCheck.setVisibility(View.VISIBLE);
                textItemNoteSystemCheck.setText(element.getNote());
            } else {
                textItemNoteSystemCheck.setVisibility(View.GONE);
            }

            if (element.status == SystemCheckStatus.CHECKING) {
                //Start Animation of icon

                Animation rotation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.rotate);
                imageItemSystemCheck.startAnimation(rotation);
            } else {
                imageItemSystemCheck.clearAnimation();
            }
        }
    }

    public static class TitleHolder extends BaseHolder {
        /**
         * Package-private, but its injector is in the same package.
         */
        TextView textItemSystemCheckTitle;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        @Override
        public void bindItem(int position, SystemCheckModel model) {
            textItemSystemCheckTitle.setText(model.getText());
        }
    }

    public abstract static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItem(int position, SystemCheckModel model);

    }

    /**
     * Does nothing when no row has this type or the row is a title. notifyDataSetChanged rebinds
     * every row, not just the changed one.
     */
    public void changeStatus(SystemCheckStatus status, SystemCheckType type, String note) {
        SystemCheckModel systemCheckModel = getModelByType(type);

        if (systemCheckModel != null && systemCheckModel instanceof SystemCheckElement) {
            ((SystemCheckElement) systemCheckModel).setStatus(status);
            ((SystemCheckElement) systemCheckModel).setNote(note);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first row of this type, or null when there is none.
     */
    private SystemCheckModel getModelByType(SystemCheckType type) {
        SystemCheckModel systemCheckModel = null;
        for (SystemCheckModel model : systemCheckModelArrayList) {
            if (model.getType() == type) {
                systemCheckModel = model;
                break;
            }
        }

        return systemCheckModel;
    }
}
