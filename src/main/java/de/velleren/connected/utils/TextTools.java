/*
 * Builds the styled text the app shows for reminders, statistic tiles and the vehicle header. The
 * reminder methods pick a string resource according to which of date and mileage are set, then
 * swap its {0} and {1} placeholders for bold values one at a time through replaceAndSetBoldSpan.
 * getRelativeDateText turns a due time into overdue, today, tomorrow, a count of days or weeks, or
 * a long date. The tile builders stack a name, a value and a unit in one SpannableStringBuilder,
 * give each part its own absolute size span and mark the unit with a superscript span. The Dark
 * variant also reads the static CheckDashboardItems.ADD_ONE_LINE_SEPARATOR flag, and the vehicle
 * methods return an empty string when there is no connected vehicle.
 */
package de.velleren.connected.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.reminders.Reminder;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.CheckDashboardItems;
import de.velleren.connected.enums.Format;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.triplog.CustomSuperscriptSpan;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Utility class for some frequently used String operations
 */
public final class TextTools
{

    /**
     * Placeholder for the first value in the reminder string resources. getRelativeDateText also
     * uses it for the day and week counts.
     */
    private static final String REMINDER_PLACEHOLDER_1 = "{0}";

    /**
     * Placeholder for the second value, used only by the two-value reminder texts.
     */
    private static final String REMINDER_PLACEHOLDER_2 = "{1}";

    private TextTools()
    {
    }

    /**
     * Generates styled text using the provided reminder object
     *
     * @param context  Application context
     * @param reminder Reminder to create content
     * @return styled reminder content
     */
    public static SpannableStringBuilder createReminderContent( Context context, Reminder reminder )
    {
        SpannableStringBuilder ssb;

        // Three layouts. When both date and mileage are positive, mileage fills {0} and the date
        // fills {1}. When only the date is positive, the date fills {0}. Anything without a
        // positive date falls to the last branch, which shows the mileage with the estimated date,
        // even when the mileage is zero or less.
        if ( reminder.getDate() > 0l && reminder.getMileage() > 0 )
        {
            final String content = context.getString( R.string.reminder_details_more_info_content );
            ssb = new SpannableStringBuilder( content );

            // Setting mileage value as bold text
            replaceAndSetBoldSpan( ssb, REMINDER_PLACEHOLDER_1,
                    StringTools.buildCheckWithUnit( reminder.getMileage(), Unit.DISTANCE, Format.ROUND ) );

            // Setting date value as bold text
            final String date = DateTools.LONG_DATE.format( new Date( reminder.getDate() ) );
            // indexOf runs on the current text after {0} has been replaced, so the shift caused by
            // the longer mileage text does not matter.
            replaceAndSetBoldSpan( ssb, REMINDER_PLACEHOLDER_2, date );
        }
        else if ( reminder.getDate() > 0l && reminder.getMileage() <= 0 )
        {
            final String content = context.getString( R.string.reminder_details_static_date );
            ssb = new SpannableStringBuilder( content );

            // Setting date value as bold text
            final String date = DateTools.LONG_DATE.format( new Date( reminder.getDate() ) );
            // Here the date takes the first placeholder, because this resource holds a single
            // value.
            replaceAndSetBoldSpan( ssb, REMINDER_PLACEHOLDER_1, date );
        }
        else
        {
            final String content = context.getString( R.string.reminder_details_mileage_date );
            ssb = new SpannableStringBuilder( content );

            // Setting mileage value as bold text
            replaceAndSetBoldSpan( ssb, REMINDER_PLACEHOLDER_1,
                    StringTools.buildCheckWithUnit( reminder.getMileage(), Unit.DISTANCE, Format.ROUND ) );

            // Setting date value as bold text
            final String date = DateTools.LONG_DATE.format( new Date( reminder.getDateEstimated() ) );
            // Uses getDateEstimated rather than getDate, since getDate is not positive on this
            // path.
            replaceAndSetBoldSpan( ssb, REMINDER_PLACEHOLDER_2, date );
        }

        return ssb;
    }

    /**
     * Creates title using the provided reminder object
     *
     * @param context  Application context
     * @param reminder Reminder to create title
     * @return reminder title
     */
    public static String createReminderTitle( final Context context, final Reminder reminder )
    {
        // Only the fixed-date case, a positive date with no positive mileage, gets its own title.
        // This is the same condition as the second branch of createReminderContent.
        if(reminder.getMileage() <= 0 && reminder.getDate() > 0)
        {
            return context.getString( R.string.reminder_details_fixed_date_title );
        }
        else
        {
            return context.getString( R.string.reminder_details_calculated_date );
        }
    }

    /**
     * Gets string representation of input date relative to today's date
     *
     * @param date    Date to convert to string representation
     * @param context Application context
     * @return relative date text
     */
    public static CharSequence getRelativeDateText( long date, Context context )
    {
        CharSequence result;
        // The comparison uses the raw time before any truncation, so a due time earlier today
        // already counts as overdue rather than today.
        if ( date < System.currentTimeMillis() )
        {
            result = context.getString( R.string.reminder_overdue );
        }
        else
        {
            final Calendar c = DateTools.getCalendar();
            c.setTimeInMillis( date );
            // Both calendars are set to the start of their day so that the difference counts whole
            // days only.
            clearTime( c );

            final Calendar today = DateTools.getCalendar();
            clearTime( today );

            final long diff = c.getTimeInMillis() - today.getTimeInMillis();
            // Rounded to the nearest whole day, so a day shortened or lengthened by a clock change
            // still counts as one.
            final long days = Math.round( diff / (double) TimeUnit.DAYS.toMillis( 1 ) );

            // days is never negative here, because the date is not in the past and its day is
            // therefore today or later. Zero means later today.
            if ( days == 0 )
            {
                result = context.getString( R.string.reminder_today );
            }
            else if ( days == 1 )
            {
                result = context.getString( R.string.reminder_tomorrow );
            }
            else if ( days > 1 && days <= 7 )
            {
                // Two to seven days inclusive show the count, e.g. 7 days gives the few-days text
                // with 7.
                result = context.getString( R.string.reminder_in_a_few_days )
                        .replace( REMINDER_PLACEHOLDER_1, String.valueOf( days ) );
            }
            else if ( days > 7 && days < 30 )
            {
                // days is a long, so days / 7 is integer division before floor is applied. 8 to 13
                // days give 1 week, 14 to 20 give 2, and 28 or 29 give 4.
                final int weeks = (int) Math.floor( days / 7 );
                if ( weeks == 1 )
                {
                    result = context.getString( R.string.reminder_in_a_week );
                }
                else
                {
                    final String strWeek = String.valueOf( weeks );
                    result = context.getString( R.string.reminder_in_a_few_weeks )
                            .replace( REMINDER_PLACEHOLDER_1, strWeek );
                }
            }
            else
            {
                // Thirty or more days ahead shows the date itself, formatted from the truncated
                // calendar.
                result = DateTools.LONG_DATE.format( c.getTime() );
            }
        }

        return result;
    }

    /**
     * Moves the calendar to the first millisecond of its current day and leaves the date
     * unchanged.
     */
    private static void clearTime( Calendar c )
    {
        c.set( Calendar.HOUR_OF_DAY, 0 );
        c.set( Calendar.MINUTE, 0 );
        c.set( Calendar.SECOND, 0 );
        c.set( Calendar.MILLISECOND, 0 );
    }

    private static void replaceAndSetBoldSpan( final SpannableStringBuilder ssb, final String toReplace,
                                               final String updatedValue )
    {
        try
        {
            // Only the first occurrence is replaced; if the placeholder appears twice, the second
            // one stays.
            int start = ssb.toString().indexOf( toReplace );
            // When the placeholder is missing, start is -1 and the replace covers 0..0, so nothing
            // is removed. The value is then inserted at the front, and the bold span below is
            // empty.
            ssb.replace( ( start < 0 ) ? 0 : start,
                    ( start < 0 ) ? 0 : start + toReplace.length(), "" );
            ssb.insert( ( start < 0 ) ? 0 : start, updatedValue );

            // Set bold
            ssb.setSpan( new StyleSpan( Typeface.BOLD ),
                    ( start < 0 ) ? 0 : start,
                    ( start < 0 ) ? 0 : start + updatedValue.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        }
        catch ( final Exception e )
        {
            // Any failure, such as a bad range, is logged with all three strings, and the builder
            // stays in whatever state it had reached.
            Timber.i(e, "Setting span failed! String to replace=" + toReplace + " String to replace with="
                    + updatedValue + " whole string=" + ssb.toString());
        }

    }

    public static void generateStatisticTileSmall( CharSequence statName, String measureStr, TextView tile, String valueStr )
    {

        // The sizes come from the tile's own resources.
        tile.setText( buildTextForTileSmall( statName, measureStr, tile.getContext().getResources(), valueStr ) );
    }

    public static SpannableStringBuilder buildTextForTileSmall( CharSequence statName, String measureStr, Resources res,
                                                                String valueStr )
    {

        // Layout: the name, a blank line, then the value and the unit on one line. Example: the
        // name Trips spans 0..5; after the blank line the value 12 spans 7..9 and the unit km
        // spans 9..11.
        final SpannableStringBuilder ssb = new SpannableStringBuilder( statName );
        // Each size span is exclusive at its end, so text appended afterwards does not take on its
        // size.
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_name_text_size ) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.append( "\n\n" );

        // measureStart marks where valueStr begins, and valueStart marks where measureStr begins.
        int measureStart = ssb.length();
        ssb.append( valueStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_value_text_size ) ),
                measureStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        int valueStart = ssb.length();
        ssb.append( measureStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_units_text_size ) ),
                valueStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        // The light typeface covers both value and unit, while only the unit gets the superscript
        // span.
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        return ssb;
    }

    public static void generateStatisticTileSmallCdl( CharSequence statName, String measureStr, TextView tile, String valueStr )
    {

        tile.setText( buildTextForTileSmallCdl( statName, measureStr, tile.getContext().getResources(), valueStr ) );
    }

    public static SpannableStringBuilder buildTextForTileSmallCdl( CharSequence statName, String measureStr, Resources res,
                                                                String valueStr )
    {

        // Same layout as buildTextForTileSmall, but the name uses the units size and the value and
        // unit use the smaller dimensions.
        final SpannableStringBuilder ssb = new SpannableStringBuilder( statName );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_units_text_size ) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.append( "\n\n" );

        int measureStart = ssb.length();
        ssb.append( valueStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_value_text_size_small ) ),
                measureStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        int valueStart = ssb.length();
        ssb.append( measureStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_units_text_size_small ) ),
                valueStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        return ssb;
    }

    public static void generateValueTile( String measureStr, TextView tile, String valueStr )
    {
        // There is no name line: the unit follows the value directly, and the light typeface
        // covers both.
        final SpannableStringBuilder ssb = new SpannableStringBuilder( valueStr );

        ssb.setSpan( new AbsoluteSizeSpan( tile.getContext().getResources().getDimensionPixelSize( R.dimen.statistic_value_text_size_small ) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        
        int valueStart = ssb.length();
        ssb.append( measureStr );
        ssb.setSpan( new AbsoluteSizeSpan( tile.getContext().getResources().getDimensionPixelSize( R.dimen.statistic_units_text_size_small ) ),
                valueStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), 0, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        tile.setText( ssb );
    }
    
    public static void generateStatisticBottomTileSmallCdl( CharSequence statName, String measureStr, TextView tile, String valueStr, boolean showDriverScore )
    {
        // Places the unit on its own line under the value instead of beside it. With
        // showDriverScore, both blank lines become single line breaks.
        final SpannableStringBuilder ssb = new SpannableStringBuilder( statName );
        
        ssb.setSpan( new AbsoluteSizeSpan( tile.getContext().getResources().getDimensionPixelSize( R.dimen.statistic_units_text_size) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        if(showDriverScore)
        {
            ssb.append( "\n" );
        }
        else
        {
            ssb.append( "\n\n" );
        }

        // Unlike the other builders, valueStart here marks valueStr and measureStart marks
        // measureStr.
        int valueStart = ssb.length();
        ssb.append( valueStr );
        ssb.setSpan( new AbsoluteSizeSpan( tile.getContext().getResources().getDimensionPixelSize( R.dimen.statistic_value_text_size_small ) ),
                valueStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        if(showDriverScore)
        {
            ssb.append( "\n" );
        }
        else
        {
            ssb.append( "\n\n" );
        }

        int measureStart = ssb.length();
        ssb.append( measureStr );
        ssb.setSpan( new AbsoluteSizeSpan( tile.getContext().getResources().getDimensionPixelSize( R.dimen.statistic_units_text_size_small ) ),
                measureStart, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        // The light typeface spans the value, the separator and the unit; the superscript covers
        // only the unit.
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        tile.setText( ssb );
    }
    
    public static SpannableStringBuilder buildTextForTileSmallDark( CharSequence statName, String measureStr, Resources res,
                                                                final String valueStr )
    {

        final SpannableStringBuilder ssb = new SpannableStringBuilder( statName );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_oldtile_name_text_size ) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        // With ADD_ONE_LINE_SEPARATOR set, name, value and unit each take one line. Without it, a
        // blank line follows the name and the unit sits right after the value.
        if(CheckDashboardItems.ADD_ONE_LINE_SEPARATOR)
        {
            ssb.append( "\n" );
        }
        else
        {
            ssb.append( "\n\n" );
        }

        int measureStart = ssb.length();
        ssb.append( valueStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_oldtile_value_text_size ) ), measureStart,
                ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        
        
        // Set before the optional line break, so that break falls inside the unit's size and
        // superscript spans.
        int valueStart = ssb.length();

        if(CheckDashboardItems.ADD_ONE_LINE_SEPARATOR)
        {
            ssb.append( "\n" );
        }
        
        // The unit is trimmed, so no leading space comes before it, whether it sits on its own
        // line or right after the value.
        ssb.append( measureStr.trim() );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_oldtile_units_text_size ) ), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        // The warning color runs from the start of the value to the end of the text, so it covers
        // the unit as well.
        ssb.setSpan(  new ForegroundColorSpan(res.getColor( R.color.warning_color ) ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        return ssb;
    }
    
    public static SpannableStringBuilder buildTextForTileUSSmallDark( CharSequence statName, String measureStr, Resources res,
                                                                String valueStr )
    {

        // Matches the path of buildTextForTileSmallDark without the flag, but with the US
        // dimensions. The separator is always a blank line and the unit is not trimmed.
        final SpannableStringBuilder ssb = new SpannableStringBuilder( statName );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_us_oldtile_name_text_size ) ), 0,
                ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.append( "\n\n" );

        int measureStart = ssb.length();
        ssb.append( valueStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_us_oldtile_value_text_size ) ), measureStart,
                ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

        int valueStart = ssb.length();
        ssb.append( measureStr );
        ssb.setSpan( new AbsoluteSizeSpan( res.getDimensionPixelSize( R.dimen.statistic_us_oldtile_units_text_size ) ), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new TypefaceSpan( "sans-serif-light" ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan(  new ForegroundColorSpan(res.getColor( R.color.warning_color ) ), measureStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        ssb.setSpan( new CustomSuperscriptSpan(), valueStart, ssb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        return ssb;
    }
    
    public static void generateAverageStatisticsTileSmall( String measureStr, TextView tile, String valueStr )
    {
        // Reuses the small tile layout with the average sign as its name line.
        String averageSignStr = tile.getContext().getResources().getString( R.string.average_sign );

        generateStatisticTileSmall( averageSignStr, measureStr, tile, valueStr );
    }
    
    /**
     * Builds car name
     *
     * @param activeVehicle active car
     * @param res Resource object
     */
    public static CharSequence generateCarName( GarageVehicle activeVehicle, Resources res )
    {
        // Stays empty when there is no vehicle or no connected vehicle, so callers can set the
        // result directly.
        CharSequence carName = "";
        if ( activeVehicle != null && activeVehicle.getConnectedVehicle() != null )
        {
            String leftHeaderName = activeVehicle.getConnectedVehicle().getName();
            final SpannableStringBuilder nameStringBuilder = new SpannableStringBuilder( leftHeaderName );

            final int spanSize = nameStringBuilder.length();
            // false means the size is taken in pixels, not in dip.
            nameStringBuilder.setSpan( new AbsoluteSizeSpan( CheckDashboardItems.getTopHeaderTextSize( res ), false ), 0,
                    spanSize,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
            nameStringBuilder.setSpan( new TypefaceSpan( "sans-serif" ), 0,
                    spanSize, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
            carName = nameStringBuilder;

        }

        return carName;
    }

    /**
     * Builds string like brand, model, year of car
     *
     * @param activeVehicle active car
     * @return string
     */
    public static CharSequence generateCarBaseInfo( GarageVehicle activeVehicle, Resources res )
    {
        CharSequence baseInfo = "";
        if ( activeVehicle != null && activeVehicle.getConnectedVehicle() != null )
        {
            final ConnectedVehicle connectedVehicle = activeVehicle.getConnectedVehicle();
            final SpannableStringBuilder baseInfoStringBuilder = new SpannableStringBuilder();

            final String baseCarInfo = connectedVehicle.getName().trim();

            // The base info is shown only when, after trimming, it differs from the trimmed name;
            // otherwise the result is the empty string. The untrimmed base info is what gets
            // appended.
            if ( !baseCarInfo.equals( connectedVehicle.getBaseCarInfo().trim() ) )
            {

                baseInfoStringBuilder.append( connectedVehicle.getBaseCarInfo() );
                final int spanSize = baseInfoStringBuilder.length();
                // getDimension returns a float that the cast truncates, e.g. 13.7 px becomes 13.
                baseInfoStringBuilder.setSpan( new AbsoluteSizeSpan( (int) res.getDimension( R.dimen.statistic_name_text_size ), false ), 0,
                        spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                // Uses the same bottom header color as the plate number text.
                baseInfoStringBuilder.setSpan(
                        new ForegroundColorSpan( CheckDashboardItems.getBottomHeaderTextColor( res ) ), 0, spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                baseInfoStringBuilder.setSpan( new TypefaceSpan( "sans-serif-light" ), 0, spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                baseInfo = baseInfoStringBuilder;
            }
        }

        return baseInfo;
    }

    /**
     * Builds string like license plate number
     *
     * @param activeVehicle active car
     */
    public static CharSequence generateCarLicensePlateNumber( GarageVehicle activeVehicle, Resources res )
    {
        CharSequence licensePlateNumber = "";
        if ( activeVehicle != null && activeVehicle.getConnectedVehicle() != null )
        {

            final ConnectedVehicle connectedVehicle = activeVehicle.getConnectedVehicle();
            final SpannableStringBuilder plateNoStringBuilder = new SpannableStringBuilder();

            // isEmpty is also true for null, so a missing registration yields the empty string.
            if ( !TextUtils.isEmpty( connectedVehicle.getRegistration() ) )
            {
                final String number = connectedVehicle.getRegistration();
                plateNoStringBuilder.append( number );
                final int spanSize = plateNoStringBuilder.length();
                plateNoStringBuilder.setSpan( new AbsoluteSizeSpan( (int) res.getDimension( R.dimen.statistic_name_text_size ), false ), 0,
                        spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                plateNoStringBuilder.setSpan(
                        new ForegroundColorSpan( CheckDashboardItems.getBottomHeaderTextColor( res ) ), 0, spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                plateNoStringBuilder.setSpan( new TypefaceSpan( "sans-serif-light" ), 0, spanSize,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE );

                licensePlateNumber = plateNoStringBuilder;
            }
        }

        return licensePlateNumber;
    }
}
