/*
 * Compound gauge view. Inflating the layout and binding it with ButterKnife yields two consumption
 * and two rpm progress bars plus the arrow label view. Each bar is wrapped in a
 * ProgressBarAnimation. The setters turn a reading into a progress value for the coloured bar and
 * a rotation for its white companion. The first call per gauge sets both directly; later calls go
 * through the animations.
 */
package de.velleren.connected.livedashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import de.velleren.connected.R;
import de.velleren.connected.utils.ProgressBarAnimation;

public class CircleConsumptionView extends RelativeLayout {
    ProgressBar averageConsumptionCircle;
    ProgressBar averageConsumptionCircleWhite;
    ProgressBar rpmCircle;
    ProgressBar rpmCircleWhite;
    CircleConsumptionArrowView circleConsumptionArrowView;
    private ProgressBarAnimation consumptionProgressAnimation, consumptionWhiteProgressAnimation, rpmProgressAnimation, rpmWhiteProgressAnimation;
    /**
     * These flags choose between setting values directly on the first reading and animating on
     * every later one.
     */
    private boolean consumptionWasSetAtLeastOnce, rpmWasSetAtLeastOnce;

    public CircleConsumptionView(Context context) {
        super(context);
        init(context);
    }

    public CircleConsumptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleConsumptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Binding must come before the animations below, which are built from the bound bars.
        ButterKnife.inject(this, inflater.inflate(R.layout.circle_consumption_view, this, true));

        consumptionProgressAnimation = new ProgressBarAnimation(averageConsumptionCircle, 1000L);
        consumptionWhiteProgressAnimation = new ProgressBarAnimation(averageConsumptionCircleWhite, 1000L);
        rpmProgressAnimation = new ProgressBarAnimation(rpmCircle, 500L);
        rpmWhiteProgressAnimation = new ProgressBarAnimation(rpmCircleWhite, 500L);
        consumptionWasSetAtLeastOnce = false;
        rpmWasSetAtLeastOnce = false;
    }

    public void setAverageConsumptionCircle(double currentConsumption, double lastConsumption) {
        double minValue = 0;
        // Negative readings are clamped to zero.
        if (currentConsumption < minValue) {
            currentConsumption = minValue;
        }
        if (lastConsumption < minValue) {
            lastConsumption = minValue;
        }
        // Both zero means there is no reference to scale against, so the gauge is left unchanged.
        if (lastConsumption == 0 && currentConsumption == 0) {
            return;
        }
        // With no previous value, the current one becomes the reference, which lands at progress
        // 500, mid-scale.
        if (lastConsumption == 0) {
            lastConsumption = currentConsumption;
        }
        double maxValue = 2;
        // Caps the value at twice the reference so progress never exceeds 1000.
        double valueForView = currentConsumption > maxValue * lastConsumption ? maxValue * lastConsumption : currentConsumption;
        // Maps 0..2×last onto 0..1000. Current 6 and last 5 give 600, and the rotation below is
        // 89.21 + 0.6 × 270 = 251.21°.
        int progress = (int) Math.round((valueForView / (lastConsumption * 2)) * 1000);
        float rotation = (float) (89.21f + ((progress / 1000.0) * 270));
        if (consumptionWasSetAtLeastOnce) {
            consumptionProgressAnimation.setProgressOnly(progress);
            consumptionWhiteProgressAnimation.setRotationOnly(rotation);
        } else {
            averageConsumptionCircle.setProgress(progress);
            averageConsumptionCircleWhite.setRotation(rotation);
            if (consumptionProgressAnimation != null) {
                consumptionProgressAnimation.informAboutNewLevel();
            }
            consumptionWasSetAtLeastOnce = true;
        }
    }

    public void setRpmCircle(int rpm) {

        final int MIN_RPM = -500, MAX_RPM = 3500;
        // Readings are clamped to 500..3500, so the progress rpm − 500 spans 0..3000.
        if (rpm < Math.abs(MIN_RPM)) {
            rpm = Math.abs(MIN_RPM);
        }
        if (rpm > MAX_RPM) {
            rpm = MAX_RPM;
        }
        // The progress fraction is taken over 4000, so full scale turns 270°. For rpm 2100,
        // progress is 1600 and rotation is 89.325 + 1600 / 4000 × 360 = 233.325°.
        float rotation = (float) (89.325f + (((rpm + MIN_RPM) / (double) (MAX_RPM + Math.abs(MIN_RPM))) * 360));
        if (rpmWasSetAtLeastOnce) {
            rpmProgressAnimation.setProgressOnly(rpm + MIN_RPM);
            rpmWhiteProgressAnimation.setRotationOnly(rotation);
        } else {
            rpmCircle.setProgress(rpm + MIN_RPM);
            rpmCircleWhite.setRotation(rotation);
            rpmWasSetAtLeastOnce = true;
        }
    }

    public ProgressBarAnimation getConsumptionProgressAnimation() {
        return consumptionProgressAnimation;
    }

    /**
     * Passes the label through to the arrow view, which redraws with it.
     */
    public void setConsumptionTextForLast30Days(String valueToDisplay) {
        circleConsumptionArrowView.setConsumptionForLast30Days(valueToDisplay);
    }
}
