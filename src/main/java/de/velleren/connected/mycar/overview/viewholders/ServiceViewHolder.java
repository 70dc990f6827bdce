/*
 * Shows a service row in the car overview as one TextView with a styled text (a bold, colored
 * title, extra space, then colored subtitle lines), the element's icon on the left, and a toast on
 * tap. On the first construction only, the constructor loads a spacing size and two colors into
 * static fields. buildServiceText and SpaceLineHeightSpan read those fields, so before any holder
 * exists the colors are 0 and lineHeight is -1.
 */
package de.velleren.connected.mycar.overview.viewholders;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.mycar.overview.elements.ServiceElement;
import de.velleren.connected.mycar.overview.elements.StatusElement;

public class ServiceViewHolder extends BaseViewHolder {



    /**
     * A value of -1 marks "not loaded yet"; SpaceLineHeightSpan also reads this value as its extra
     * pixels.
     */
    static int lineHeight = -1;
    private static int titleTextColor;
    private static int subtitleTextColor;

    ViewGroup rootView;
    TextView serviceTextView;

    public ServiceViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);

        // Resources are read once per class lifetime and shared by all holders; later holders
        // reuse the first values.
        if (lineHeight < 0) {
            final Resources resources = itemView.getResources();
            lineHeight = resources.getDimensionPixelSize(R.dimen.two_lines_check_text_inset_top);
            titleTextColor = resources.getColor(R.color.two_line_title_text_color);
            subtitleTextColor = resources.getColor(R.color.two_line_subtitle_text_color);
        }
    }

    @Override
    public void bind(StatusElement statusElement, int offset) {
        ServiceElement serviceElement = (ServiceElement) statusElement;
        serviceTextView.setText(buildServiceText("Oil service", "bei 101212km", "test"));
        // The icon is drawn at the start (left) of the text, and the three zeros mean no top,
        // right or bottom drawable.
        serviceTextView.setCompoundDrawablesWithIntrinsicBounds(serviceElement.getImage(), 0, 0, 0);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(view.getContext(), "service", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Example: ("Oil service", "bei 101212km", "test") builds "Oil service\nbei 101212km\ntest".
     * The title spans cover 0 to 11, and the subtitle color covers 11 to the end, which includes
     * the first newline.
     */
    static SpannableStringBuilder buildServiceText(String serviceType, String mileage, String time) {
        String title = serviceType + '\n';
        // titleLength leaves out the newline, so the title spans end just before it.
        int titleLength = serviceType.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the style and text
        // inserted at its end does not.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(titleTextColor), 0, titleLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Add some vertical space below the title
        builder.setSpan(new SpaceLineHeightSpan(), 0, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(titleTextColor), 0, titleLength,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Add some style to the subtitle
        builder.append(mileage);
        builder.append("\n").append(time);
        // The subtitle span starts at the title's trailing newline and runs to the end of the
        // text.
        int beginIndex = titleLength;
        int endIndex = builder.length(); // after appending the text body
        builder.setSpan(new ForegroundColorSpan(subtitleTextColor), beginIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    /**
     * Used as a LineHeightSpan on the title, it adds lineHeight pixels below the title's line.
     */
    static class SpaceLineHeightSpan implements LineHeightSpan {
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                 Paint.FontMetricsInt fm) {
            // Increase the bottom and descent of the line by the defined line height
            fm.bottom += ServiceViewHolder.lineHeight;
            // The chooseHeight parameter lineHeight shadows the static field, which is why the
            // field is named through the class here.
            fm.descent += ServiceViewHolder.lineHeight;
        }
    }
}
