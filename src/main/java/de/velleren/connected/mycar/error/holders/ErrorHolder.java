/*
 * Fills one row of the error list from a BundledError. bindItem colours a title strip and picks an
 * icon from whether the base error is fixed and from its severity. It then sets styled texts built
 * with SpannableStringBuilder: title, description with optional common fixes, responsible note,
 * and first and last detection. The helpers getErrorStatus, getErrorName and getErrorResponsible
 * size their spans from dimension resources, and parseDate turns timestamps into today, yesterday
 * or a medium date. The injected view fields must be set before bindItem runs, which
 * BaseErrorHolder's constructor ensures.
 */
package de.velleren.connected.mycar.error.holders;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velleren.common.library.model.carhealth.BundledError;
import de.velleren.common.library.model.carhealth.Error;
import de.velleren.common.library.model.dongle.DtcErrorEnum;
import de.velleren.connected.R;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.mycar.ErrorColorFactory;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.StringTools;

import java.util.Arrays;
import java.util.Calendar;

import org.sufficientlysecure.htmltextview.HtmlLocalImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTagHandler;

import timber.log.Timber;

public class ErrorHolder extends BaseErrorHolder<BundledError> {

  /**
   * Fixed for the holder's lifetime; when false, bindItem hides the workshops title.
   */
  private final boolean hasWorkshops;
  /**
   * Taken from the item view so the helpers can read colours, dimensions and strings.
   */
  private Context context;

  /**
   * Package-private so ErrorHolder$$ViewInjector can assign them; they stay null until injection.
   */
  TextView textShortInfo;
  TextView textName;
  TextView textInfo;
  TextView textInfoExtra;
  TextView textRecentlyRecognized;
  TextView textFirstDetected;
  TextView workshopsTitle;

  LinearLayout layoutTitle;
  LinearLayout layoutError;
  ImageView imageError;

  public ErrorHolder(View itemView, boolean hasWorkshops) {
    super(itemView);
    this.hasWorkshops = hasWorkshops;
    this.context = itemView.getContext();
  }

  /**
   * Views are updated in place and never reset, so a recycled holder keeps whatever the current
   * item does not overwrite. textName is set only for open errors, the two date texts only when
   * those errors exist, and workshopsTitle is only ever hidden.
   */
  @Override public void bindItem(BundledError error) {
    Error currentError = error.baseError;

    // Fixed errors get one fixed colour; open errors get a colour that ErrorColorFactory derives
    // from the error.
    int color = currentError.isFixed() ?
                context.getResources().getColor(R.color.car_color_0038) :
                ErrorColorFactory.getColor(context, currentError);

    // This default icon stays for open errors. Only fixed errors switch to a severity icon, and a
    // severity other than HIGH, MEDIUM or LOW keeps the default.
    int iconId = R.drawable.car_drawable_00f0;
    if (currentError.isFixed()) {
      switch (currentError.getErrorEnumBySeverity()) {
        case HIGH:
          iconId = R.drawable.car_drawable_00ee;
          break;
        case MEDIUM:
          iconId = R.drawable.car_drawable_00ed;
          break;
        case LOW:
          iconId = R.drawable.car_drawable_00ec;
          break;
      }
    }

    layoutTitle.setBackgroundColor(color);
    imageError.setImageResource(iconId);

    // A fixed error shows only its name in the title and hides the detail layout. An open error
    // shows the severity block in the title and its name inside the visible detail layout.
    if (currentError.isFixed()) {
      textShortInfo.setText(getErrorName(currentError));
      layoutError.setVisibility(View.GONE);
    } else {
      textShortInfo.setText(getErrorStatus(currentError));
      textName.setText(getErrorName(currentError));
      layoutError.setVisibility(View.VISIBLE);
    }

    textInfoExtra.setText(getErrorResponsible());
    CharSequence description = currentError.getComponentDescription();
    CharSequence note = currentError.getNaturalLanguageDescription();

    // Description and note are joined with a line break and parsed as HTML. A null part becomes
    // the text null through string concatenation.
    Spanned spanned =
        Html.fromHtml(
            description + "<br>" + note,
            new HtmlLocalImageGetter(context),
            new HtmlTagHandler()
        );

    // Common fixes are appended only for a non-empty array; a null or empty array shows the HTML
    // text alone.
    if (error.identifixes != null && error.identifixes.length > 0) {
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
      spannableStringBuilder.append("\n\n");
      // index marks where the heading starts, so the size and colour spans cover only the heading
      // and not the description before it.
      int index = spannableStringBuilder.length();
      spannableStringBuilder.append(context.getString(R.string.error_common_fixes));
      // The false flag makes the size count in pixels rather than dips.
      spannableStringBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0093),
          false),
          index, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fuel_level_unit)),
          index, spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

      // Sorts in place by the elements' natural ordering, so they must be Comparable or this
      // throws, and the bundle's own array is reordered too.
      Arrays.sort(error.identifixes);
      for (int i = 0; i < error.identifixes.length; i++) {
        spannableStringBuilder
            .append("\n")
            .append(error.identifixes[i].getFixAction())
            .append(": ").
            append(error.identifixes[i].getFixElement());
      }

      textInfo.setText(spannableStringBuilder);
    } else {
      textInfo.setText(spanned);
    }

    // The text is the label, a newline, the parsed date, the with string and the rounded distance.
    // For example, an error from today gives the today string before the distance.
    if (error.firstError != null) {
      String date = parseDate(error.firstError.getTimestamp().getMiliseconds());
      String distanceString = StringTools.buildCheckWithUnit(error.firstError.getMileageKm(), Unit.DISTANCE, Format.ROUND);
      textFirstDetected.setText(context.getString(R.string.first_detected) + "\n" + date + " " + context.getString(R.string.with)
          + " "
          + distanceString);
    }
    if (error.lastError != null) {
      String date = parseDate(error.lastError.getTimestamp().getMiliseconds());
      String distanceString = StringTools.buildCheckWithUnit(error.lastError.getMileageKm(), Unit.DISTANCE, Format.ROUND);
      textRecentlyRecognized.setText(
          context.getString(R.string.recently_recognized) + "\n" + date + " " + context.getString(R.string.with) + " "
              + distanceString);
    }
    if (!hasWorkshops) {
      workshopsTitle.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the severity block: the title in bold at one size, a blank line, then the severity text
   * at a second size.
   */
  private SpannableStringBuilder getErrorStatus(Error error) {
    DtcErrorEnum severity = error.getErrorEnumBySeverity();
    String title = severity.getTitle();
    String text = severity.getText();

    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
    StyleSpan sb = new StyleSpan(Typeface.BOLD);
    stringBuilder.setSpan(sb, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0091);
    stringBuilder.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    stringBuilder.append("\n\n");
    // Taken after the blank line, so the second size span starts exactly at the text.
    int length = stringBuilder.length();
    stringBuilder.append(text);
    dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0090);
    stringBuilder.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), length, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    return stringBuilder;
  }

  /**
   * Defaults to the unknown-error string and a question mark, which are kept if a call throws; the
   * exception is only logged. code is assigned before name, so a throw in getSaeDescription keeps
   * the new code but the default name.
   */
  private SpannableStringBuilder getErrorName(Error currentError) {
    String name = context.getString(R.string.unknown_error);
    String code = "?";
    try {
      code = (currentError.isFixed() ? context.getString(R.string.fixed_bug) : context.getString(R.string.error))
          + " "
          + currentError.getDtc();
      name = currentError.getSaeDescription();
    } catch (Exception ex) {
      Timber.i(ex, "getErrorName");
    }

    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(code);
    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0090);
    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), 0, spannableStringBuilder.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    spannableStringBuilder.append("\n\n");
    int length = spannableStringBuilder.length();
    spannableStringBuilder.append(name);
    dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dashboard_fuel_text_small);
    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), length, spannableStringBuilder.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    // The colour spans the code and the name. Open errors use the same colour as the title strip
    // of fixed errors.
    spannableStringBuilder.setSpan(
        new ForegroundColorSpan(context.getResources()
            .getColor(currentError.isFixed() ? R.color.car_color_008d : R.color.car_color_0038)), 0,
        spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return spannableStringBuilder;
  }

  /**
   * Builds an asterisk in its own size and colour, a space, then the responsible note at another
   * size. The space gets neither span because both first spans end exclusively before it.
   */
  private SpannableStringBuilder getErrorResponsible() {
    SpannableStringBuilder ssb = new SpannableStringBuilder("*");
    int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.car_dimen_0090);
    ssb.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    int color = context.getResources().getColor(R.color.car_color_008c);
    ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    ssb.append(" ");
    int length = ssb.length();
    ssb.append(context.getString(R.string.error_responsible));
    dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.dashboard_diagnostic_icon_size);
    ssb.setSpan(new AbsoluteSizeSpan(dimensionPixelSize), length, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    return ssb;
  }

  /**
   * Compares calendar fields in the default time zone. A match with now gives today. Otherwise now
   * steps back one day, which also rolls the month and year, so an event on a year's last day
   * checked on the next year's first day gives yesterday. Anything else is formatted with
   * DateTools.MEDIUM_DATE.
   */
  private String parseDate(long timeStamp) {
    Calendar event = Calendar.getInstance();
    event.setTimeInMillis(timeStamp);
    Calendar now = Calendar.getInstance();

    if (now.get(Calendar.YEAR) == event.get(Calendar.YEAR) &&
        now.get(Calendar.MONTH) == event.get(Calendar.MONTH) &&
        now.get(Calendar.DAY_OF_MONTH) == event.get(Calendar.DAY_OF_MONTH)) {
      return context.getString(R.string.today);
    } else {
      now.add(Calendar.DAY_OF_MONTH, -1);
      if (now.get(Calendar.YEAR) == event.get(Calendar.YEAR) &&
          now.get(Calendar.MONTH) == event.get(Calendar.MONTH) &&
          now.get(Calendar.DAY_OF_MONTH) == event.get(Calendar.DAY_OF_MONTH)) {
        return context.getString(R.string.yesterday);
      } else {
        return DateTools.MEDIUM_DATE.format(event.getTime());
      }
    }
  }

}
