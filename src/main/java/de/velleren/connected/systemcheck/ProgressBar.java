/*
 * Shows a tiled image that scrolls sideways, with a white view covering the part of the bar not
 * yet done. The constructor stacks the image and a right-aligned LinearLayout holding the white
 * view inside this RelativeLayout. setProgress sizes the white view by weight. setBackgroundAsTile
 * loads the tile and builds the animation, and startAnimation runs it, so setBackgroundAsTile must
 * be called before startAnimation.
 */
package de.velleren.connected.systemcheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import timber.log.Timber;

public class ProgressBar extends RelativeLayout {

    /**
     * Last clamped value passed to setProgress, always in the range 0..1.
     */
    private double progress = 0;

    /**
     * Drawn first, so the white view added after it covers its right-hand part.
     */
    private ImageView mProgressImage = new ImageView(getContext());
    private TranslateAnimation mProgressAnimation;
    private View view = new View(getContext());

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        view.setBackgroundColor(Color.WHITE);
        LinearLayout linearLayout = new LinearLayout(getContext());
        mProgressImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // With a weight sum of 1 and right gravity, the white view's weight is the covered
        // fraction, measured from the right edge. The initial 0.7 covers 70%, as progress 0.3
        // would.
        linearLayout.setWeightSum(1);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.RIGHT);

        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f));
        linearLayout.addView(view);

        addView(mProgressImage);
        addView(linearLayout);
    }

    public void setBackgroundAsTile(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setTileModeX(Shader.TileMode.REPEAT);

        // The animation distance comes from the tile's width in pixels, so each call rebuilds the
        // animation to match the new tile.
        initAnimation(bitmap.getWidth());

        // setBackground exists only from Jelly Bean on, so older versions use the deprecated
        // setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mProgressImage.setBackgroundDrawable(drawable);
        } else {
            mProgressImage.setBackground(drawable);
        }
    }

    public void setProgress(double width) {
        if (width < 0) {
            width = 0;
        } else if (width > 1) {
            width = 1;
        }
        this.progress = width;
        // Example: width 0.25 gives weight 0.75, so the white view hides the right three quarters
        // and the tile shows in the left quarter.
        float weight = (float) (1.0 - width);
        Timber.i("progress: %s, weight: %s", width, weight);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));

        // Zero progress, including negative input clamped above, hides the whole bar.
        if (width == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void initAnimation(int width) {
        // The cast relies on the constructor's addView, which turns the image's LinearLayout
        // params into RelativeLayout params.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mProgressImage.getLayoutParams();
        // set margin for hiding image
        layoutParam.setMargins(-width, 0, 0, 0);

        // initialize animation
        mProgressAnimation = new TranslateAnimation(0, width - 3, 0, 0);
        // The image starts one tile width left of the edge and moves right by nearly one tile
        // every 1000 ms, repeating without end. Because the pattern repeats each tile width, it
        // seems to scroll continuously.
        mProgressAnimation.setInterpolator(new LinearInterpolator());
        mProgressAnimation.setDuration(1000);
        mProgressAnimation.setRepeatCount(Animation.INFINITE);
    }

    public void startAnimation() {
        mProgressImage.startAnimation(mProgressAnimation);
    }
}
