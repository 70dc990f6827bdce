/*
 * An ImageView that supports pan and zoom through a PhotoViewAttacher and, once an image is set,
 * shades everything outside a centred rectangle of carImageWidth by carImageHeight pixels.
 * getVisibleBitmap crops the attacher's currently visible bitmap to that same rectangle, so what
 * is shaded and what is exported match. The attacher is created in onAttachedToWindow and cleaned
 * up in onDetachedFromWindow. The rectangle size stays 0 by 0 until setPreviewSize is called.
 */
package de.velleren.connected.garage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import de.velleren.connected.R;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

public class PreviewImageView extends ImageView {

  /**
   * Null until the view is first attached; setImageDrawable checks for that, but
   * updateAttacherScale, getVisibleBitmap and setOnMatrixChangeListener use it directly, so they
   * need the view to be attached.
   */
  private PhotoViewAttacher attacher;
  private Paint paint;
  /**
   * Turned on by setImageDrawable and off on detach, so the shading appears only once an image has
   * been set.
   */
  private boolean drawPreview = false;
  /**
   * Size in pixels of the centred preview rectangle; the drawing and cropping code reads these
   * through setPreviewSize.
   */
  int carImageWidth;
  int carImageHeight;

  public PreviewImageView(Context context) {
    super(context);
    init();
  }

  public PreviewImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  /**
   * Below API 16 only the older removeGlobalOnLayoutListener name exists, so the method is chosen
   * by SDK level.
   */
  @SuppressWarnings("deprecation")
  public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener
      listener) {
    if (Build.VERSION.SDK_INT < 16) {
      v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    } else {
      v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attacher = new PhotoViewAttacher(this);
    // Limits zoom to 2.5 times the base scale.
    attacher.setMaximumScale(2.5f);
  }

  private void init() {
    paint = new Paint();
    // Colour of the shading drawn outside the preview rectangle.
    paint.setColor(getResources().getColor(R.color.mainTransparent));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    drawPreview = false;
    attacher.cleanup();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawPreview) {
      // The margins centre the rectangle; e.g. a 1080x1920 view with a 1000x600 preview gives
      // marginHorizontal 40 and marginVertical 660. The four rects are the full-width top strip,
      // the left and right sides, and the full-width bottom strip.
      int marginHorizontal = (getWidth() - carImageWidth) / 2;
      int marginVertical = (getHeight() - carImageHeight) / 2;
      canvas.drawRect(0, 0, getWidth(), marginVertical, paint);
      canvas.drawRect(0, marginVertical, marginHorizontal, marginVertical + carImageHeight, paint);
      canvas.drawRect(marginHorizontal + carImageWidth, marginVertical, getWidth(),
          marginVertical + carImageHeight, paint);
      canvas.drawRect(0, marginVertical + carImageHeight, getWidth(), getHeight(), paint);
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    drawPreview = true;
    if (attacher != null) {
      // Lets the attacher refresh for the new drawable; before attach there is no attacher yet.
      attacher.update();
    }
  }

  void updateAttacherScale(ScaleType scaleType) {
    attacher.setScaleType(scaleType);
  }

  public void setPreviewSize(int width, int height) {
    // Only zero is rejected; negative sizes pass this check.
    if (width ==0 || height ==0) {
      throw new IllegalArgumentException(
          String.format("PreviewImageView size error. Width (%s) and height (%s) must be > 0!", width, height));
    }
    carImageWidth = width;
    carImageHeight = height;
  }

  /**
   * Observable.just takes the visible bitmap immediately, at call time; the crop runs later, when
   * the result is subscribed to.
   */
  public synchronized Observable<Bitmap> getVisibleBitmap() {
    return Observable.just(attacher.getVisibleRectangleBitmap())
        .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
          @Override public Observable<Bitmap> call(Bitmap input) {
            int marginHorizontal = (getWidth() - carImageWidth) / 2;
            int marginVertical = (getHeight() - carImageHeight) / 2;
            Timber.d("PreviewImage: " + getWidth() + ":" + getHeight() + "  " + marginHorizontal + ":" + marginVertical +
                " -> " + carImageWidth + ":" + carImageHeight);
            Observable<Bitmap> b;
            // Taken when the preview is at least as wide as the view, relative to its height: the
            // crop spans the full view width and the height is scaled. E.g. a 1000x1500 view with
            // a 2000x1000 preview gives ratio 0.5, y = (1500-500)/2 = 500 and height
            // 1000*1000/2000 = 500.
            if (marginHorizontal <= 0 && (marginVertical > 0
                || carImageHeight * getWidth() <= getHeight() * carImageWidth)) { // wider image than preview available
              final float ratio = ((float) getWidth()) / carImageWidth;
              b = Observable.just(Bitmap.createBitmap(input, 0,
                  (int) ((getHeight() - ratio * carImageHeight) / 2f), getWidth(),
                  getWidth() * carImageHeight / carImageWidth));
            } else if (marginVertical <= 0) { // higher image than preview available
              final float ratio = ((float) getHeight() / carImageHeight);
              b = Observable.just(Bitmap.createBitmap(input,
                  (int) ((getWidth() - ratio * carImageWidth) / 2f), 0,
                  getHeight() * carImageWidth / carImageHeight, getHeight()));
            } else {
              b = Observable.just(
                  Bitmap.createBitmap(input, marginHorizontal, marginVertical, carImageWidth, carImageHeight));
            }
            return b;
          }
        });
  }


  public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
    attacher.setOnMatrixChangeListener(listener);
  }
}
