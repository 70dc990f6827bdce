package de.velleren.connected.usersettings.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Slides added and removed rows vertically, relative to the tapped row.
 */
public class PrivacyByDesignAnimator extends DefaultItemAnimator {

    /**
     * Position of the tapped row; slide offsets are counted from it.
     */
    private int activeCallerIndex = 0;
    /**
     * Set by the adapter on each add or remove. It must contain the animated items, or indexOf
     * returns -1 and skews the offset.
     */
    List<PrivacyByDesignItemModel> mData;
    int activeItems = 0;

    /**
     * One duration for add, remove, change and move.
     */
    public PrivacyByDesignAnimator(int animationDuration) {
        setAddDuration(animationDuration);
        setRemoveDuration(animationDuration);
        setChangeDuration(animationDuration);
        setMoveDuration(animationDuration);
    }

    public void setActiveCallerIndex(final int index) {
        activeCallerIndex = index;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Expects only item-row holders; a header holder would fail this cast.
        final View v = ((PrivacyByDesignViewHolder) holder).itemView;
        PrivacyByDesignItemModel item =
                (PrivacyByDesignItemModel) ((PrivacyByDesignViewHolder) holder).itemToggleButton.getTag();
        // Example: caller at 2 and item at 4 give indexDiff 2. The row starts two heights above
        // its layout position and slides down two heights onto it; the RecyclerView is told when
        // it has arrived.
        int indexDiff = mData.indexOf(item) - activeCallerIndex;
        holder.itemView.setY(v.getTop() - v.getHeight() * indexDiff);
        holder.itemView.animate()
                .setDuration(getAddDuration())
                .translationYBy(indexDiff * v.getHeight())
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dispatchAddFinished(holder);
                    }
                });
        ViewCompat.setTranslationZ(v, -mData.indexOf(item));

        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View v = ((PrivacyByDesignViewHolder) holder).itemView;
        PrivacyByDesignItemModel item =
                (PrivacyByDesignItemModel) ((PrivacyByDesignViewHolder) holder).itemToggleButton.getTag();
        int indexDiff = mData.indexOf(item) - activeCallerIndex;
        ViewCompat.setTranslationZ(v, -mData.indexOf(item));

        // Removed rows slide up by indexDiff heights toward the caller and are hidden when the
        // animation ends. The RecyclerView is then told the removal finished, so it drops the
        // view and recycles the holder; the view is set back for the row it shows next.
        holder.itemView.animate()
                .setDuration(getRemoveDuration())
                .translationYBy(-v.getHeight() * indexDiff)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activeItems--;
                        holder.itemView.setVisibility(View.INVISIBLE);
                        dispatchRemoveFinished(holder);
                        holder.itemView.setTranslationY(0);
                        holder.itemView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

        return true;
    }
}
