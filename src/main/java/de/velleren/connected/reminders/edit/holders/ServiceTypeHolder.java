/*
 * Shows one selected service type in the reminder editor. update stores the parent service,
 * renders its title together with its children's titles as one styled text, and loads its icon
 * with Picasso. clickDelete hands the stored parent to IDeleteService, so it passes null until
 * update has run.
 */
package de.velleren.connected.reminders.edit.holders;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;
import de.velleren.connected.reminders.edit.IDeleteService;

import java.util.List;

public class ServiceTypeHolder extends BaseEditHolder {
    ImageView imageIcon;
    TextView textName;

    IDeleteService iDeleteService;

    ServiceType parentService;

    public ServiceTypeHolder(View v, IDeleteService iDeleteService) {
        super(v);
        this.iDeleteService = iDeleteService;
    }

    public void update(ServiceType parentService, List<ServiceType> childServices) {
        this.parentService = parentService;
        textName.setText(getName(parentService, childServices));
        // Picasso loads the media path asynchronously into imageIcon; the null argument means no
        // callback on success or failure.
        Picasso.with(imageIcon.getContext()).load(parentService.getMediaPath()).into(imageIcon, null);
    }

    /**
     * Builds the label from spans. The parent title comes first, at one size. Only when there are
     * children, a two-line separator follows at its own size, which sets the height of the gap,
     * and then the comma-joined child titles at the title size in the pager_indicator_page color.
     * For parent Oil with children Filter and Gasket, the separator spans indexes 3 to 6 and the
     * children span 6 to 20.
     */
    private SpannableStringBuilder getName(ServiceType parentService, List<ServiceType> childServices) {
        Context context = textName.getContext();
        String parentName = parentService.getTitle();
        SpannableStringBuilder parentBuilder = new SpannableStringBuilder(parentName);
        parentBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0091)), 0, parentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int endParent = parentBuilder.length();
        if (childServices.size() > 0) {
            String childName = "";
            for (int i = 0; i < childServices.size(); i++) {
                childName += (i > 0 ? ", " : "") + childServices.get(i).getTitle();
            }
            parentBuilder.append("\n \n");

            parentBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.car_dimen_008e)), endParent, parentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int startChild = parentBuilder.length();
            parentBuilder.append(childName);
            parentBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0091)),
                    startChild, parentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            parentBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pager_indicator_page)),
                    startChild, parentBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return parentBuilder;
    }

    /**
     * Passes whichever parent service update last stored.
     */
    void clickDelete() {
        if (iDeleteService != null) {
            iDeleteService.deleteService(parentService);
        }
    }
}
