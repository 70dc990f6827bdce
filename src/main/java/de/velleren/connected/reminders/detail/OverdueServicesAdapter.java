/*
 * Shows one row per key of a map from a service type to a list of related service types. The keys
 * are copied into an array once, in the map's iteration order, and that order fixes which row
 * shows which key. Each row loads the key's media image into the icon at logo_size. Its text is
 * the key's styled title, followed on a new line by the non-empty titles of its list, joined by ",
 * ". A null map gives an empty adapter.
 */
package de.velleren.connected.reminders.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import de.velleren.common.library.model.reminders.ServiceType;
import de.velleren.connected.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverdueServicesAdapter extends RecyclerView.Adapter<OverdueServiceViewHolder> {

    /**
     * Indexed by adapter position, so it must stay the same size as the map, which getItemCount
     * reports.
     */
    private ServiceType[] keys;
    private final Map<ServiceType, List<ServiceType>> services;

    /**
     * Pixels added below the title line.
     */
    final int textPadding;

    public OverdueServicesAdapter(Context context, Map<ServiceType, List<ServiceType>> services) {
        textPadding = context.getResources().getDimensionPixelOffset(R.dimen.text_margin_small);
        if (null == services) {
            this.services = new HashMap<>(0);
            keys = new ServiceType[0];
        } else {
            this.services = services;
            keys = new ServiceType[services.keySet().size()];
            keys = services.keySet().toArray(keys);
        }
    }

    @Override
    public OverdueServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverdueServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_overdue_service, parent, false));
    }

    @Override
    public void onBindViewHolder(OverdueServiceViewHolder holder, int position) {
        int size = holder.overdueTextView.getResources().getDimensionPixelOffset(R.dimen.logo_size);
        Picasso.with(holder.itemView.getContext()).load(keys[position].getMediaPath()).resize(size, size).centerInside().into(holder.overdueImageView, null);
        // Each key's list must be non-null, because buildText calls isEmpty on it.
        holder.overdueTextView.setText(buildText(keys[position], services.get(keys[position])));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    private SpannableStringBuilder buildText(ServiceType title, List<ServiceType> distanceTitle) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title.getTitle());
        final int end = builder.length();
        // INCLUSIVE_EXCLUSIVE keeps every title span off text appended after end, so the list line
        // stays unstyled.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // adds extra space below the title line
        builder.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                // Growing descent and bottom makes the title line taller by textPadding, which
                // pushes the next line down.
                fm.bottom += textPadding;
                fm.descent += textPadding;
            }
        }, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TypefaceSpan font;
        // Uses the medium-weight family on Lollipop and later, and plain sans-serif on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            font = new TypefaceSpan("sans-serif-medium");
        } else {
            font = new TypefaceSpan("sans-serif");
        }
        builder.setSpan(new ForegroundColorSpan(Color.rgb(51, 51, 51)), 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(font, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        if (!distanceTitle.isEmpty()) {
            // Kept so the newline can be removed later if no title follows it.
            final int newlineAt = builder.length();
            builder.append("\n");
            for (ServiceType st : distanceTitle) {
                // Skips empty titles, so they add neither text nor a separator.
                if (!TextUtils.isEmpty(st.getTitle())) {
                    builder.append(st.getTitle());
                    builder.append(", ");
                }
            }
            // Trims the last separator: titles "Oil", "" and "Brakes" give "Title\nOil, Brakes, ",
            // which becomes "Title\nOil, Brakes".
            if (builder.toString().endsWith(", ")) {
                builder.delete(builder.length() - 2, builder.length());
            }
            // No title was appended after the newline, so drop it as well.
            if (builder.length() == newlineAt + 1) {
                builder.delete(newlineAt, newlineAt + 1);
            }
        }
        return builder;
    }
}
