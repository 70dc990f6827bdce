/*
 * Lets the user frame a picked photo inside a preview of given dimensions and shows a circular
 * thumbnail of the visible area. On OK it uploads that area and a square thumbnail as two
 * documents and returns both URLs to the caller. onCreate resolves the image URI and preview size,
 * then waits for the first layout to load the image at the root's size. Once the image is loaded,
 * every pan or zoom redraws the thumbnail. The OK chain refreshes the token, runs both uploads
 * together, prefetches the resulting URLs and then finishes with RESULT_OK; on error it re-enables
 * the screen, and onDestroy unsubscribes the chain.
 */
package de.velleren.connected.garage;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.DocumentProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.model.account.Document;
import de.velleren.common.library.model.account.Image;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.FilePickUtils;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.ImageUtils;
import de.velleren.connected.utils.ToolbarExtraView;

import java.io.ByteArrayOutputStream;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VehicleImageActivity extends BaseActivity {

    @InjectView(R.id.vehicle_image_toolbar_ok) ToolbarExtraView mToolbarOk;
    @InjectView(R.id.vehicle_car_image) PreviewImageView mVehicleImage;
    @InjectView(R.id.vehicle_image_root) FrameLayout vehicleImageRoot;
    @InjectView(R.id.vehicle_image_progress) ProgressBar mVehicleImageProgressBar;
    @InjectView(R.id.vehicle_image_thumbnail) ImageView thumbnailPreview;
    @Inject AccountDataProvider accountDataProvider;
    @Inject DocumentProvider documentDataProvider;
    /**
     * Holds the image location as a URI string with a scheme; toolbarOkClick does nothing while it
     * is null.
     */
    String selectedImage;
    /**
     * Preview frame size in pixels, taken from the intent or, if either extra is zero, from the
     * screen width and a dimension resource.
     */
    int vehicleImageWidth;
    int vehicleImageHeight;
    /**
     * Holds the upload chain from the latest OK click so onDestroy can cancel it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_image);
        // The caller passes the picked image as a Uri under "imageURL"; getSmartFilePath turns it
        // into a path or URI string.
        Uri mImageCaptureUri = getIntent().getParcelableExtra("imageURL");
        selectedImage = FilePickUtils.getSmartFilePath(this, mImageCaptureUri);
        // A plain filesystem path has no scheme, so "file://" is put in front of it. A value that
        // already contains "://" is kept as it is.
        if (!selectedImage.contains("://")) {
            selectedImage = ContentResolver.SCHEME_FILE + "://" + selectedImage;
        }
        Timber.d("VehicleImageActivity selectedImage path: %s", selectedImage);

        // A missing extra reads as 0, which triggers the fallback below.
        vehicleImageWidth = getIntent().getIntExtra("carImageWidth", 0);
        vehicleImageHeight = getIntent().getIntExtra("carImageHeight", 0);
        if (vehicleImageWidth == 0 || vehicleImageHeight == 0) {
            Timber.d("Wrong dimensions are passed in Intent. Since width (%s) and height (%s) must be > 0, computing its bounds",
                     vehicleImageWidth, vehicleImageHeight);
            // The fallback fills the full screen width and uses the picker height resource, e.g.
            // 1080 wide on a 1080-pixel-wide display.
            vehicleImageWidth = getResources().getDisplayMetrics().widthPixels;
            vehicleImageHeight = getResources().getDimensionPixelSize(R.dimen.vehicle_image_picker_height);

        }
        mVehicleImage.setPreviewSize(vehicleImageWidth, vehicleImageHeight);
        Timber.d("PreviewImage: width=" + vehicleImageWidth + ": height=" + vehicleImageHeight);
        // The root's width and height are still 0 before the first layout pass, and the load below
        // resizes to them, so loading waits for this callback.
        vehicleImageRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cast avoids integer division: for 1080×400 the ratio is 2.7, so CENTER_CROP
                // is used; for 1080×600 it is 1.8, so FIT_CENTER is used. Without the cast,
                // 1080/400 would be 2 and would not pass 2.5.
                if ((float) vehicleImageWidth / vehicleImageHeight > 2.5f) {
                    Timber.d("PreviewImage centerCrop");
                    mVehicleImage.updateAttacherScale(ImageView.ScaleType.CENTER_CROP);
                } else {
                    Timber.d("PreviewImage fitCenter");
                    mVehicleImage.updateAttacherScale(ImageView.ScaleType.FIT_CENTER);
                }
                // The image is scaled down to fit inside the root's measured box with its aspect
                // kept, and loaded straight into the preview view.
                ImageHandler.getInstance(vehicleImageRoot.getContext(), accountDataProvider)
                            .load(selectedImage)
                            .resize(vehicleImageRoot.getWidth(), vehicleImageRoot.getHeight())
                            .centerInside()
                            .into(mVehicleImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The first thumbnail is drawn 250 ms after the load succeeds;
                                    // later ones follow each matrix change, that is, each pan or
                                    // zoom.
                                    mVehicleImage.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            redrawThumbnail();
                                        }
                                    }, 250);
                                    mVehicleImage.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                                        @Override
                                        public void onMatrixChanged(RectF rectF) {
                                            redrawThumbnail();
                                        }
                                    });
                                }

                                @Override
                                public void onError() {
                                    Timber.e("Picasso loading image failed!");
                                }
                            });
                // Removing the listener keeps this to one run; otherwise every later layout pass
                // would reload the image and add another matrix listener.
                PreviewImageView.removeOnGlobalLayoutListener(vehicleImageRoot, this);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here drops the upload chain started by the OK button when the screen
        // is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Cancels a pending image load into the preview view so its callback does not run after
        // the screen is gone.
        ImageHandler.getInstance(vehicleImageRoot.getContext(), accountDataProvider).cancelRequest(mVehicleImage);
    }

    @Override
    protected int getLabel() {
        return R.string.title_activity_car_image;
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Back navigation finishes with RESULT_CANCELED and no extras, so the caller gets no URLs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Takes the currently visible part of the preview, crops it to a square of the thumbnail
     * dimension and shows it as a circle. It is called after load and after every matrix change.
     */
    final void redrawThumbnail() {
        try {
            mVehicleImage.getVisibleBitmap().subscribe(new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    thumbnailPreview.setImageBitmap(ImageUtils.getCircularBitmap(resize(
                            bitmap,
                            (int) vehicleImageRoot.getContext().getResources().getDimension(R.dimen.vehicle_image_picker_thumbnail_size))));
                }
            });
        } catch (Exception e) {
            // An exception thrown while subscribing is logged at info level and the previous
            // thumbnail stays shown.
            Timber.i(e, "Error while creating thumbnail: " + e.getMessage());
        }
    }

    /**
     * Builds a cold chain that runs only when subscribed. It encodes the bitmap as PNG and Base64
     * text, wraps it in an Image for the current user's id and hands it to
     * documentDataProvider.addDocument, which emits the stored Document.
     */
    public Observable<Document> uploadImage(Bitmap bitmap) {
        Timber.d("ImageActivity: upload Bitmap");
        return Observable.just(bitmap)
                         .flatMap(new Func1<Bitmap, Observable<Image>>() {
                             @Override
                             public Observable<Image> call(Bitmap bitmap) {
                                 ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                 // PNG is lossless, so the quality value of 100 has no effect on
                                 // the output.
                                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                 byte[] fileData = stream.toByteArray();
                                 // Base64.DEFAULT wraps the encoded text with line breaks, so the
                                 // string holds newlines.
                                 String imageData = Base64.encodeToString(fileData, Base64.DEFAULT);
                                 return Observable.just(new Image(accountDataProvider.getCurrentUserQuick().getUserId(), imageData));
                             }
                         })
                         .flatMap(new Func1<Image, Observable<Document>>() {
                             @Override
                             public Observable<Document> call(Image image) {
                                 return documentDataProvider.addDocument(image, accountDataProvider);
                             }
                         });
    }

    /**
     * Scales the bitmap down to a square of the thumbnail dimension and then sends it through
     * uploadImage, so the thumbnail is stored as its own PNG document.
     */
    public Observable<Document> uploadThumbnail(Bitmap bitmap) {
        Timber.d("ImageActivity: upload thumb");
        return Observable.just(bitmap)
                         .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                             @Override
                             public Observable<Bitmap> call(Bitmap bitmap) {
                                 return Observable.just(resize(bitmap, (int) getResources().getDimension(R.dimen.vehicle_image_picker_thumbnail_size)));
                             }
                         }).flatMap(new Func1<Bitmap, Observable<Document>>() {
                    @Override
                    public Observable<Document> call(Bitmap bitmap) {
                        return uploadImage(bitmap);
                    }
                });
    }

    /**
     * extractThumbnail scales and center-crops to size×size; for example, 1200×800 with size 120
     * becomes 120×120 from the middle. OPTIONS_RECYCLE_INPUT recycles the input when a new bitmap
     * is returned, so the input must not be drawn or compressed afterwards.
     */
    static Bitmap resize(Bitmap bitmap, int size) {
        return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    @OnClick(R.id.vehicle_image_toolbar_ok)
    void toolbarOkClick() {
        if (selectedImage != null) {
            Timber.d("Selected image: " + selectedImage);
            // Hiding OK while the chain runs keeps a second click from starting a parallel upload;
            // enableTouch restores it on error or completion.
            disableTouch();
            // The visible bitmap is produced on the io scheduler. observeOn moves the rest to the
            // main thread, so the token refresh and both uploads are started from there.
            subscription = mVehicleImage.getVisibleBitmap().subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                                            @Override
                                            public Observable<Bitmap> call(final Bitmap bitmap) {
                                                // The token is refreshed from login data stored in
                                                // preferences before any upload. The emitted Token
                                                // is discarded and the same bitmap is passed on, so
                                                // a failed refresh ends the chain in onError without
                                                // uploading.
                                                return accountDataProvider.refreshToken(
                                                        LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()),
                                                                              new Gson()))
                                                                          .flatMap(new Func1<Token, Observable<Bitmap>>() {
                                                                              @Override
                                                                              public Observable<Bitmap> call(Token token) {
                                                                                  return Observable.just(bitmap);
                                                                              }
                                                                          });
                                            }
                                        }).flatMap(new Func1<Bitmap, Observable<?>>() {
                        @Override
                        public Observable<?> call(final Bitmap bitmap) {
                            Timber.d("ImageActivity: subscribe call");
                            // zip combines the two results only when both uploads have emitted a
                            // Document; if either fails, the chain goes to onError.
                            return Observable.zip(uploadImage(bitmap), uploadThumbnail(bitmap),
                                                new Func2<Document, Document, Document>() {
                                                    @Override
                                                    public Document call(final Document imageDocument, final Document thumbnailDocument) {
                                                        Timber.d("ImageActivity: zip call");
                                                        Timber.d("FILE image: %s thumb: %s", imageDocument.getDocumentUrl(),
                                                                 thumbnailDocument.getDocumentUrl());
                                                        // The thumbnail URL is fetched into the image cache
                                                        // first, then the full image URL. finishActivity
                                                        // runs once on each path: after the second fetch
                                                        // succeeds or fails, or straight away if the
                                                        // thumbnail fetch fails.
                                                        ImageHandler.getInstance(VehicleImageActivity.this, accountDataProvider)
                                                                    .load(thumbnailDocument
                                                                               .getDocumentUrl())
                                                                    .fetch(new Callback() {
                                                                        @Override
                                                                        public void onSuccess() {
                                                                            ImageHandler.getInstance(VehicleImageActivity.this,
                                                                                                     accountDataProvider)
                                                                                        .load(imageDocument
                                                                                                   .getDocumentUrl())
                                                                                        .fetch(new Callback() {
                                                                                            @Override
                                                                                            public void onSuccess() {
                                                                                                finishActivity(
                                                                                                        imageDocument.getDocumentUrl(),
                                                                                                        thumbnailDocument.getDocumentUrl());
                                                                                            }

                                                                                            @Override
                                                                                            public void onError() {
                                                                                                finishActivity(
                                                                                                        imageDocument.getDocumentUrl(),
                                                                                                        thumbnailDocument.getDocumentUrl());
                                                                                            }
                                                                                        });
                                                                        }

                                                                        @Override
                                                                        public void onError() {
                                                                            finishActivity(imageDocument
                                                                                                   .getDocumentUrl(), thumbnailDocument
                                                                                                   .getDocumentUrl());
                                                                        }
                                                                    });
                                                        // The zip result is ignored by onNext, so null is
                                                        // enough here.
                                                        return null;
                                                    }
                                                });
                        }
                    })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ShortObserver<Object>() {
                                            @Override
                                            public void onNext(Object ignore) {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // An AuthFailureError shows the activation-failed
                                                // message, and other errors go to the base class
                                                // handler. In both cases the screen is re-enabled so
                                                // the user can press OK again.
                                                if (e instanceof AuthFailureError) {
                                                    Toast.makeText(getApplicationContext(), getString(R.string.activation_failed),
                                                                   Toast.LENGTH_SHORT).show();
                                                } else {
                                                    handleCommonErrors(e);
                                                }
                                                Timber.i(e, "userDataProvider.callDocumentUpload");
                                                enableTouch();
                                            }
                                        });
        }
    }

    /**
     * Returns the two URLs under "vehicle_image_url" and "vehicle_thumbnail_url" with RESULT_OK
     * and closes the screen; the caller reads these keys.
     */
    final void finishActivity(String imageUrl, String thumbUrl) {
        Toast.makeText(getApplicationContext(),
                       getString(R.string.garage_new_photo_uploaded),
                       Toast.LENGTH_SHORT).show();
        enableTouch();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("vehicle_image_url", imageUrl);
        returnIntent.putExtra("vehicle_thumbnail_url", thumbUrl);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Undoes disableTouch: the preview takes input again, OK is shown and the progress bar is
     * hidden.
     */
    final void enableTouch() {
        mVehicleImage.setEnabled(true);
        mToolbarOk.setVisibility(View.VISIBLE);
        mVehicleImageProgressBar.setVisibility(View.GONE);
    }

    /**
     * Blocks preview gestures and swaps the OK view for the progress bar while an upload is
     * pending.
     */
    private void disableTouch() {
        mVehicleImage.setEnabled(false);
        mToolbarOk.setVisibility(View.GONE);
        mVehicleImageProgressBar.setVisibility(View.VISIBLE);
    }

}
