/*
 * Edits one stored connected vehicle, named by the "key_vehicle_id" extra of the launching intent.
 * Each resume reloads the vehicle into the name, plate, tank capacity and parameter fields, and
 * the OK button writes the edits back. A new picture comes from the camera or gallery and passes
 * through VehicleImageActivity, whose URLs are kept until OK. The screen can also delete the
 * vehicle and every per-vehicle record, or re-identify it through VehicleIdentificationActivity:
 * the returned choices become a new Vehicle that is sent, stored, and followed by dongle
 * identification, ending in the mileage screen or the dashboard. Request codes 1111 (camera), 2222
 * (gallery), 3333 (image screen) and 1 (identification) tie the launches to onActivityResult.
 */
package de.velleren.connected.garage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.NetworkPolicy;

import de.velleren.common.library.AccountDataProvider;
import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.DongleLiveDataProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.ErrorProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.MileageProvider;
import de.velleren.common.library.RefuelDataProvider;
import de.velleren.common.library.ReminderProvider;
import de.velleren.common.library.TripDataProvider;
import de.velleren.common.library.dongle.carconfigstate.DiaxRbkeyManager;
import de.velleren.common.library.dongle.fuelCalculation.FuelInformationProvider;
import de.velleren.common.library.dongle.ident.IdentStatus;
import de.velleren.common.library.dongle.requests.EstablishConnectionCommand;
import de.velleren.common.library.dongle.requests.RequestLoopManager;
import de.velleren.common.library.managers.AccountManager;
import de.velleren.common.library.managers.DiaxIdentManager;
import de.velleren.common.library.managers.services.databaseservice.tables.VehicleStatusDatabaseService;
import de.velleren.common.library.model.account.AccountBase;
import de.velleren.common.library.model.account.Token;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.KeyType;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.common.library.model.cars.VehicleConnectionEvent;
import de.velleren.common.library.model.cars.VehicleKey;
import de.velleren.common.library.model.mileage.Mileage;
import de.velleren.common.library.model.request.LoginRequest;
import de.velleren.common.library.tools.rx.ErrorObserver;
import de.velleren.common.library.tools.rx.ShortObserver;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.dashboard.DashboardActivity;
import de.velleren.connected.enums.Unit;
import de.velleren.connected.setup.MileageSupportActivity;
import de.velleren.connected.utils.DateTools;
import de.velleren.connected.utils.HideKeyboardInterface;
import de.velleren.connected.utils.ImageHandler;
import de.velleren.connected.utils.LiveFormatter;
import de.velleren.connected.utils.SimpleTextWatcher;
import de.velleren.connected.utils.ToolbarExtraView;
import de.velleren.connected.utils.TransitionAnimation;
import de.velleren.connected.utils.dialog.CustomDialogFragment;
import de.velleren.connected.utils.dialog.TransparentProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.operators.OnSubscribeRedo;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Besides the dialog listener role, the activity is the Observer of the vehicle load started in
 * onResume; its own positiveButtonClick only serves the last-vehicle block dialog, since the other
 * dialogs get their own listeners.
 */
@HideKeyboardInterface
public class EditVehicleActivity extends BaseActivity implements CustomDialogFragment.OnClickListener, Observer<ConnectedVehicle> {
    @Inject
    AccountDataProvider accountDataProvider;
    @Inject
    ConnectedVehicleProvider connectedVehicleProvider;
    @Inject
    ErrorProvider errorProvider;
    @Inject
    GarageVehicleProvider garageVehicleProvider;
    /**
     * Two dongle providers are injected: this one is read by
     * clearCurrentIfVehicleToDeleteIsConnected, the other by save, while downloadDiaxContent uses
     * DongleLiveDataProvider.getInstance() instead.
     */
    @Inject
    DongleLiveDataProvider mDongleLiveDataProvider;
    /**
     * Two mileage providers are injected as well: this one is used in the deletion chain,
     * mileageProvider in save.
     */
    @Inject
    MileageProvider mMileageProvider;
    @Inject
    MileageProvider mileageProvider;
    @Inject
    RefuelDataProvider refuelDataProvider;
    @Inject
    ReminderProvider reminderProvider;
    @Inject
    TripDataProvider tripDataProvider;
    TextView editCarLeftColumn;
    TextView editCarRightColumn;
    EditText editCarTankCapacity;
    EditText changeName;
    EditText changePlateNumbers;
    ToolbarExtraView mToolbarOk;
    /**
     * Supplies the two text columns shown for the vehicle's parameters; getData's result is read
     * at indices 0 and 1.
     */
    @Inject
    VehicleDetailsParameters parametersLayout;
    ImageView editCarImage;
    TextView textEditCarTankCapacity;
    /**
     * newImageUrl is set only by a successful image screen result; non-null means a new picture
     * was picked and toolbarOkClick applies it.
     */
    String vehicleId, newImageUrl;
    /**
     * Filled asynchronously by checkVehiclesInGarage when the identification screen opens;
     * saveVehicle reads its size for the garage limit check, so that load must have finished by
     * then.
     */
    List<GarageVehicle> garageVehicles;
    Vehicle chosenVehicle;
    /**
     * Replaced by saveVehicle and by save's confirm action; save opens its dialog only when this
     * one is null or not visible.
     */
    TransparentProgressDialog progressDialog = new TransparentProgressDialog();
    @Inject
    DongleLiveDataProvider dongleLiveDataProvider;
    Subscription mileageCheckSubscription;
    /**
     * vin comes from the loaded vehicle; the select fields hold the last identification result and
     * are passed back to VehicleIdentificationActivity as its preselection.
     */
    String vin, selectRbkey, selectBrand, selectModel, selectType, selectYear, selectFuel, selectCapacity;
    /**
     * Uri of the file the camera should write to; saved in the instance state because the activity
     * can be recreated while the camera app is in front.
     */
    private Uri photoPath;
    private static final String KEY_PHOTO_PATH = "de.velleren.photo.path";
    /**
     * Created on the first load and reused, so later loads can remove them before adding them
     * again.
     */
    private EmptyTextWatcher plateNumbersWatcher, nameWatcher;
    private Subscription carStoringSubscription;
    /**
     * The load subscription from onResume; onPause cancels it.
     */
    private Subscription subscribe;
    private String newThumbnailUrl;
    private Subscription vehicleSubscription;

    /**
     * Null until the first onNext; being non-null is what marks later loads as reloads, and
     * toolbarOkClick and the delete chain read it.
     */
    ConnectedVehicle editedConnectedVehicle = null;

    @Override
    protected int getLabel() {
        return R.string.title_activity_edit_car;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);
        // Builds the label as the tank volume text followed by the unit in parentheses.
        textEditCarTankCapacity.setText(new StringBuilder(getString(R.string.add_car_tank_volumen)).append(" (").append(Unit.TANK_CAPACITY).append(")").toString());
        // Restores the camera target so a result arriving after recreation still finds its file.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            photoPath = savedInstanceState.getParcelable(KEY_PHOTO_PATH);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from the image or identification screens
        // refreshes the form; onNext keeps the name, plate and tank capacity typed since.
        vehicleId = getIntent().getStringExtra("key_vehicle_id");
        // Passing this routes the result to onNext and onError on the main thread, after loading
        // on an io thread.
        subscribe = connectedVehicleProvider.getConnectedVehicle(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops onNext from firing while paused; onResume subscribes again, so this relies on
        // onResume having run first.
        subscribe.unsubscribe();
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are created only by the re-identification flow, so either may still
        // be null here.
        if (carStoringSubscription != null) {
            carStoringSubscription.unsubscribe();
        }
        if (mileageCheckSubscription != null) {
            mileageCheckSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written when a camera launch set a path; onCreate checks for the key before reading
        // it.
        if (photoPath != null) {
            outState.putParcelable(KEY_PHOTO_PATH, photoPath);
        }
    }

    @Override
    protected void setUpToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(getLabel()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(4.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24px);
        // The navigation arrow closes the screen without saving anything.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Built up front for the camera and gallery branches; passing the image view's current
        // size lets the image screen match it.
        Intent intent = new Intent(EditVehicleActivity.this, VehicleImageActivity.class);
        intent.putExtra("carImageWidth", editCarImage.getWidth());
        intent.putExtra("carImageHeight", editCarImage.getHeight());

        switch (requestCode) {
            case 1111:
                if (resultCode == RESULT_OK) {
                    Timber.d("Received OK result of image capture! Photo path of previously created file is %s and its file size is %s", photoPath, photoPath != null ? String.valueOf(new File(photoPath.getPath()).length()) : " photo path is null!");
                    // File.length is 0 both for a missing file and for one the camera app left
                    // empty; in either case the newest MediaStore image is used instead, and when
                    // none is found the image screen is opened with no "imageURL" extra.
                    if (photoPath != null && new File(photoPath.getPath()).length() != 0) {
                        intent.putExtra("imageURL", photoPath);
                    } else {
                        Uri fallbackPhoto = findImagePath();
                        if (fallbackPhoto != null) {
                            intent.putExtra("imageURL", fallbackPhoto);
                        }
                    }
                    startActivityForResult(intent, 3333);
                }
                break;
            case 2222:
                if (resultCode == RESULT_OK) {
                    // The gallery picker returns a content Uri in data, which is handed on as is.
                    intent.putExtra("imageURL", data.getData());
                    startActivityForResult(intent, 3333);
                }
                break;
            case 3333:
                if (resultCode == RESULT_OK) {
                    // Both URLs are only stored here; toolbarOkClick writes them into the vehicle.
                    newImageUrl = data.getExtras().getString("vehicle_image_url", null);
                    newThumbnailUrl = data.getExtras().getString("vehicle_thumbnail_url", null);
                }
                break;
            default:
                // All other codes go to the base class first; code 1 is the identification result.
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK && requestCode == 1) {
                    selectRbkey = data.getStringExtra("SelectRbkey");
                    selectBrand = data.getStringExtra("SelectBrand");
                    selectModel = data.getStringExtra("SelectModel");
                    selectType = data.getStringExtra("SelectType");
                    selectYear = data.getStringExtra("SelectYear");
                    selectFuel = data.getStringExtra("SelectFuel");
                    selectCapacity = data.getStringExtra("SelectCapacity");
                    // A vehicle is built only when a key came back. Every criterion gets the
                    // chosen text as its value and a null code; power is fixed at "0", tank
                    // capacity at 50 and the taxonomy at a constant, and the registration stays
                    // null.
                    if (selectRbkey != null) {
                        Vehicle vehicle = new Vehicle();
                        vehicle.setRegistration(null);
                        vehicle.setName(selectBrand);
                        vehicle.setVin(vin);
                        vehicle.setVehicleId(vehicleId);
                        VehicleClassification vehicleClassification = new VehicleClassification();
                        Criteria brandCriteria = new Criteria();
                        brandCriteria.setValue(selectBrand);
                        brandCriteria.setCode(null);
                        vehicleClassification.setBrandCriteria(brandCriteria);
                        Criteria modelCriteria = new Criteria();
                        modelCriteria.setValue(selectModel);
                        modelCriteria.setCode(null);
                        vehicleClassification.setModelCriteria(modelCriteria);
                        Criteria typeCriteria = new Criteria();
                        typeCriteria.setValue(selectType);
                        typeCriteria.setCode(null);
                        vehicleClassification.setBodyTypeCriteria(typeCriteria);
                        Criteria yearCriteria = new Criteria();
                        yearCriteria.setValue(selectYear);
                        yearCriteria.setCode(null);
                        vehicleClassification.setYearOfManufacturingCriteria(yearCriteria);
                        Criteria fuelCriteria = new Criteria();
                        fuelCriteria.setValue(selectFuel);
                        fuelCriteria.setCode(null);
                        vehicleClassification.setFuelTypeCriteria(fuelCriteria);
                        Criteria capacityCriteria = new Criteria();
                        capacityCriteria.setValue(selectCapacity);
                        capacityCriteria.setCode(null);
                        vehicleClassification.setCapacityCriteria(capacityCriteria);
                        Criteria powerCriteria = new Criteria();
                        powerCriteria.setValue("0");
                        powerCriteria.setCode(null);
                        vehicleClassification.setPowerCriteria(powerCriteria);
                        vehicleClassification.setTankCapacity(50);
                        vehicleClassification.setTaxonomy("GEELY");
                        vehicle.setVehicleClassification(vehicleClassification);
                        // The chosen key is stored under KeyType.FAS_IDENT; saveVehicle captures
                        // all keys before sending.
                        vehicle.setKey(KeyType.FAS_IDENT, selectRbkey);
                        saveVehicle(vehicle);
                    }
                }
        }
    }

    /**
     * Returns the image with the highest MediaStore id. Ids are sorted descending and only the
     * first row is read: with ids 5, 9 and 12 the row with 12 comes first and the result is
     * EXTERNAL_CONTENT_URI with "/12" appended. A null cursor, an empty table or an id of 0 all
     * give null.
     */
    private Uri findImagePath() {
        Uri image = null;
        long imageId = 0;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns._ID + " DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                }
            } finally {
                // Closed in finally so the cursor is released even if getColumnIndexOrThrow
                // throws.
                cursor.close();
            }
            if (imageId != 0) {
                image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            }
        }
        return image;
    }

    void changePictureClick() {
        // The dialog's two items call startImageCapture and startGalleryBrowsing on this activity.
        new PhotoSelectionFragment().show(getFragmentManager(), "tag");
    }

    void changeTankCapacityCancelClick() {
        // Clearing fires the tank watcher from onNext, which sets the stored capacity to 0 and
        // marks the field selected.
        editCarTankCapacity.setText("");
    }

    final void startGalleryBrowsing(String dialogTitle) {
        Intent galleryPickIntent = new Intent();
        galleryPickIntent.setType("image/*");
        galleryPickIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser shows the given title over every app answering ACTION_GET_CONTENT for
        // images; the result arrives under 2222.
        startActivityForResult(Intent.createChooser(galleryPickIntent, dialogTitle), 2222);
    }

    final void startImageCapture() {
        Intent cameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing is launched when no app handles image capture.
        if (cameraCaptureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                // If createImageFile throws, photoPath keeps its previous value and the camera
                // starts without EXTRA_OUTPUT; the result branch then checks the file's length
                // before using it.
                photoPath = createImageFile();
                if (photoPath != null) {
                    cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
                }
            } catch (IOException ex) {
                Timber.i(ex, "Image file creation failed.");
            }
            startActivityForResult(cameraCaptureIntent, 1111);
        }
    }

    private Uri createImageFile() throws IOException {
        // The prefix is "JPG_" plus a timestamp in the pattern yyyyMMdd_HHmmss; createTempFile
        // adds a unique part before ".jpg", so two captures in the same second still get distinct
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", DateTools.getLocale()).format(new Date());
        String imageFileName = "JPG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The public Pictures directory may not exist yet and is created first; mkdirs' result is
        // not checked.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return Uri.fromFile(imageFile);
    }

    public void changePlateCancelClick() {
        // As with the name field, clearing fires its EmptyTextWatcher, which marks the field
        // selected.
        changePlateNumbers.setText("");
    }

    void changeNameCancelClick() {
        changeName.setText("");
    }

    /**
     * Writes the trimmed name and plate into the loaded vehicle. The tank watcher in onNext has
     * already changed that same object. Image and thumbnail URLs are replaced together, and only
     * when a new image was picked. The toast and finish run once the update completes; a failed
     * update is logged and the screen stays open.
     */
    void toolbarOkClick() {
        editedConnectedVehicle.setName(changeName.getText().toString().trim());
        editedConnectedVehicle.setRegistration(changePlateNumbers.getText().toString().trim());

        if (newImageUrl != null) {
            editedConnectedVehicle.setImageUrl(newImageUrl);
            editedConnectedVehicle.setThumbnailUrl(newThumbnailUrl);

        }

        // The emitted value is ignored; only successful completion shows the toast and closes the
        // screen.
        connectedVehicleProvider.updateConnectedVehicle(editedConnectedVehicle)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Timber.i(e, "EditVehicleActivity toolbarOkClick() update error");
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        Toast.makeText(getBaseContext(), getString(R.string.car_has_been_changed_msg), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    void changeParametersClick() {
        // Reached from the optional parameters view bound by the injector.
        showRbkeyList();
    }

    @Override
    public void positiveButtonClick() {
        // CLEAR_TOP means that when the garage overview is already in the task, the activities
        // above it, this one included, are finished, giving the user the overview with a
        // left-to-right slide.
        Intent backToGarageIntent = new Intent(EditVehicleActivity.this, GarageOverviewActivity.class);
        ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
        backToGarageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityCompat.startActivity(this, backToGarageIntent, options.toBundle());
    }

    @Override
    public void negativeButtonClick() {
    }


    /**
     * Counts the garage's vehicles: exactly one opens the block dialog, more than one opens the
     * delete confirmation, and a null garage, a null list or an empty list do nothing.
     */
    void removeVehicleClick() {
        garageVehicleProvider.getGarage().subscribe(new Action1<Garage>() {
            @Override
            public void call(Garage garage) {
                if (garage != null && garage.getVehicles() != null) {
                    if (garage.getVehicles().size() == 1) {
                        blockRemoveVehicleDialog();
                    } else if (garage.getVehicles().size() > 1) {
                        removeVehicle();
                    }
                }
            }
        });
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A failed load is only logged; the fields keep whatever they showed before.
        Timber.i(e, "image loading error");
    }

    @Override
    public void onNext(final ConnectedVehicle connectedVehicle) {
        // Image loading is deferred to the first layout pass, and the listener removes itself so
        // it runs once per load.
        editCarImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The image view has its measured size once this callback runs
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    editCarImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    editCarImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // A newly picked image wins over the stored URL. Whether that URL is cached
                // decides the network policy below: cached means OFFLINE (cache only), not cached
                // means NO_CACHE (skip reading the cache).
                final boolean b = ImageHandler.hasCachedFile(getApplicationContext(), TextUtils.isEmpty(newImageUrl) ? connectedVehicle.getImageUrl() : newImageUrl);
                // The token value itself is unused; the image is loaded only once this call emits.
                accountDataProvider.callActiveToken(b)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ShortObserver<Token>() {
                            @Override
                            public void onError(Throwable e) {
                                Timber.i(e, "edit vehicle activity image error");
                            }

                            @Override
                            public void onNext(Token token) {
                                ImageHandler.getInstance(EditVehicleActivity.this, accountDataProvider).load(TextUtils.isEmpty(newImageUrl) ? connectedVehicle.getImageUrl() : newImageUrl)
                                        .networkPolicy(b ? NetworkPolicy.OFFLINE : NetworkPolicy.NO_CACHE)
                                        .resize(editCarImage.getWidth(), editCarImage.getHeight())
                                        .centerCrop()
                                        .placeholder(R.drawable.vehicle_placeholder_medium)
                                        .error(R.drawable.vehicle_placeholder_medium)
                                        .into(editCarImage, null);
                            }
                        });
            }
        });

        // Removing before adding on a reload keeps each watcher registered once. On the first load
        // they are created while the fields are still empty, so both start with skip false.
        if (plateNumbersWatcher != null && nameWatcher != null) {
            changePlateNumbers.removeTextChangedListener(plateNumbersWatcher);
            changeName.removeTextChangedListener(nameWatcher);
        } else {
            plateNumbersWatcher = new EmptyTextWatcher(changePlateNumbers);
            nameWatcher = new EmptyTextWatcher(changeName);
        }

        // A reload keeps the text typed since the first load; only the first load shows the stored
        // name, plate and tank capacity.
        final boolean reload = editedConnectedVehicle != null;
        // Read before the setText below replaces it, so a reload can put the typed value back.
        final String keptTankCapacity = editCarTankCapacity.getText().toString();
        // The watchers are attached only after this, so filling the fields does not trigger them.
        if (!reload) {
            changeName.setText(connectedVehicle.getName());
            changePlateNumbers.setText(connectedVehicle.getRegistration());
        }
        changePlateNumbers.addTextChangedListener(plateNumbersWatcher);
        changeName.addTextChangedListener(nameWatcher);

        String[] data = parametersLayout.getData(connectedVehicle, this);
        editCarLeftColumn.setText(data[0]);
        editCarRightColumn.setText(data[1]);

        // The stored capacity goes through checkFuelAmount and is rounded to a whole number for
        // display.
        editCarTankCapacity.setText(Long.toString(Math.round(LiveFormatter.checkFuelAmount(connectedVehicle.getVehicleClassification().getTankCapacity()))));

        // Writes edits into this load's vehicle object: empty text stores 0 and marks the field
        // selected; a lone "-" is ignored because it cannot be parsed; any other text is parsed as
        // an int, converted back with checkReverseFuelAmount, rounded and stored. It is added
        // after the setText above so the initial fill does not run it.
        editCarTankCapacity.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    editCarTankCapacity.setSelected(true);
                    connectedVehicle.getVehicleClassification().setTankCapacity(0);
                } else if (!s.toString().equals("-")) {
                    int value = Integer.parseInt(s.toString());
                    value = (int) Math.round(LiveFormatter.checkReverseFuelAmount(value));
                    connectedVehicle.getVehicleClassification().setTankCapacity(value);
                    editCarTankCapacity.setSelected(false);
                }
            }
        });
        if (reload) {
            // On a reload this setText runs the watcher just added, so the kept value is written
            // into the newly loaded vehicle.
            editCarTankCapacity.setText(keptTankCapacity);
        }
        vin = connectedVehicle.getVin();
        // Set last, so the reload check on the next load sees this object.
        editedConnectedVehicle = connectedVehicle;
    }

    final void blockRemoveVehicleDialog() {
        // An OK-only dialog (negative label 0) whose listener is this activity, so OK leads back
        // to the garage overview.
        CustomDialogFragment.getInstance(this, R.string.delete_vehicle_last_one_block_title,
                R.string.delete_vehicle_last_one_block_body,
                R.string.dialog_ok, 0, this).show(getSupportFragmentManager(), "deleteDialogBlock");
    }

    final void removeVehicle() {
        CustomDialogFragment.getInstance(this, R.string.edit_car_delete_dialog_title,
                R.string.edit_car_delete_dialog_message, R.string.edit_car_delete_confirm, R.string.edit_car_delete_cancel,
                new CustomDialogFragment.OnClickListener() {
                    @Override
                    public void positiveButtonClick() {
                        // Runs as its own subscription; nothing orders it against the deletions
                        // that follow.
                        clearCurrentIfVehicleToDeleteIsConnected();
                        // concat subscribes each source only after the previous one completes: the
                        // garage entry goes first, then the connected vehicle, then the merged
                        // group. Inside that group the nested merges act as one merge of eight
                        // deletions, which may run together. An error stops the chain and reaches
                        // onError, leaving the screen open.
                        Observable.concat(
                                garageVehicleProvider.deleteGarageVehicleByVid(vehicleId),
                                connectedVehicleProvider.deleteConnectedVehicleByVid(vehicleId).doOnNext(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // The preference entry is keyed by the VIN of the loaded
                                        // vehicle, so editedConnectedVehicle must already be set.
                                        DiaxIdentManager.clearContentPreferenceEntry(EditVehicleActivity.this, editedConnectedVehicle.getVin());
                                        Timber.d("Cleared preferences key for content waiting period associated with deleted car!");
                                    }
                                }),
                                Observable.merge(
                                        Observable.merge(
                                                Observable.merge(
                                                        Observable.merge(
                                                                Observable.merge(
                                                                        Observable.merge(
                                                                                Observable.merge(
                                                                                        refuelDataProvider.deleteAllRefuelingsByVid(vehicleId), tripDataProvider.deleteAllTripsByVidFromDB(vehicleId)),
                                                                                errorProvider.deleteAllHealthChecksByVid(vehicleId)),
                                                                        errorProvider.deleteAllErrorsByVid(vehicleId)),
                                                                mMileageProvider.deleteAllMileageByVehicleId(vehicleId)),
                                                        reminderProvider.deleteAllByVid(vehicleId)),
                                                FuelInformationProvider.getInstance().deleteAllByVid(vehicleId)),
                                        new VehicleStatusDatabaseService(VellerenLibrary.getInstance().getDatabase().getDatabase(), VellerenLibrary.getInstance().getGson())
                                                .deleteAllByVid(vehicleId)))
                                .collect(new Func0<Object>() {
                                    @Override
                                    public Object call() {
                                        return new Object();
                                    }
                                }, new Action2<Object, Integer>() {
                                    @Override
                                    public void call(Object o, Integer integer) {

                                    }
                                })
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onCompleted() {
                                        Intent intent = new Intent();
                                        // RESULT_OK with an empty intent tells the caller that the
                                        // vehicle is gone.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Timber.i(e, "EditVehicleActivity removeVehicleClick() onError");
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                    }
                                });

                    }

                    @Override
                    public void negativeButtonClick() {
                    }
                }).show(getSupportFragmentManager(), "deleteDialog");
    }

    /**
     * Zips the connection status with the stored garage vehicle and clears the current garage
     * vehicle only when the connected VIN equals that vehicle's VIN and the connection is up.
     */
    final void clearCurrentIfVehicleToDeleteIsConnected() {
        Observable.zip(
                mDongleLiveDataProvider.checkVehicleConnectionStatus(),
                garageVehicleProvider.getGarageVehicle(vehicleId),
                new Func2<VehicleConnectionEvent, GarageVehicle, Boolean>() {
                    @Override
                    public Boolean call(VehicleConnectionEvent connectionEvent, GarageVehicle garageVehicle) {
                        return connectionEvent.getVehicleVin().equals(garageVehicle.getVin()) && connectionEvent.isConnected();
                    }
                }
        ).map(new Func1<Boolean, Void>() {
            @Override
            public Void call(Boolean connected) {
                if (connected) {
                    garageVehicleProvider.cleanCurrentGarageVehicle();
                }
                return null;
            }
        }).subscribe(new ErrorObserver("clearCurrentIfVehicleToDeleteIsConnected"));
    }

    public void showRbkeyList() {
        // The previous selections are passed as extras so the identification screen can preselect
        // them; its result comes back under request code 1.
        ActivityOptionsCompat options = TransitionAnimation.getLeftToRightSlide(this);
        Intent addCarIntent = new Intent(EditVehicleActivity.this, VehicleIdentificationActivity.class);
        addCarIntent.putExtra("SelectRbkey", selectRbkey);
        addCarIntent.putExtra("SelectBrand", selectBrand);
        addCarIntent.putExtra("SelectModel", selectModel);
        addCarIntent.putExtra("SelectType", selectType);
        addCarIntent.putExtra("SelectYear", selectYear);
        addCarIntent.putExtra("SelectFuel", selectFuel);
        addCarIntent.putExtra("SelectCapacity", selectCapacity);
        ActivityCompat.startActivityForResult(this, addCarIntent, 1, options.toBundle());
        // Loads the garage list that saveVehicle's limit check needs later.
        checkVehiclesInGarage();
    }

    /**
     * Sends the rebuilt vehicle and stores it, ending in dongle content download. The steps: look
     * the VIN up in the garage; if it is unknown and the garage limit is reached, stop with no
     * value; otherwise send to the server, put the captured keys back on the returned vehicle,
     * save it locally, then save a GarageVehicle carrying its id and the current user's account
     * id. Any previous run is cancelled first.
     */
    private void saveVehicle(Vehicle vehicle) {
        chosenVehicle = vehicle;
        progressDialog = new TransparentProgressDialog();
        progressDialog.show(getSupportFragmentManager(), "progressDialog");
        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }

        final ConnectedVehicle cv = new ConnectedVehicle(vehicle);
        cv.setNewVehicle(false);
        // The copy is marked as not new and its revision is raised by one before sending.
        cv.setRev(cv.getRev() + 1);

        // A power value of "U/K" is replaced by null before sending; any other value is kept.
        if (cv.getVehicleClassification().getPowerCriteria().getValue() != null) {
            if (cv.getVehicleClassification().getPowerCriteria().getValue().equals("U/K")) {
                cv.getVehicleClassification().getPowerCriteria().setValue(null);
            }
        }

        // Captured before sending so the keys can be set again on the vehicle the server returns.
        final VehicleKey[] allVehicleKeys = cv.getVehicleClassification().getAllVehicleKeys();

        Timber.d("MANUAL: connected vehicle vin: %s", cv.getVin());
        vehicleSubscription = garageVehicleProvider.getGarageVehicleByVin(cv.getVin())
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(GarageVehicle garageVehicle) {
                        // The limit applies only to a VIN not yet in the garage; an existing
                        // vehicle is sent even when the garage is full.
                        if (garageVehicle == null
                                && CheckCarLimitInGarage.isLimitReached(garageVehicles.size(), EditVehicleActivity.this, new CompositeSubscription(), getSupportFragmentManager()))
                            return Observable.empty();
                        return connectedVehicleProvider.sendConnectedVehicle(cv)
                                .flatMap(new Func1<ConnectedVehicle, Observable<GarageVehicle>>() {
                                    @Override
                                    public Observable<GarageVehicle> call(final ConnectedVehicle connectedVehicle) {
                                        connectedVehicle.getVehicleClassification().setVehicleKeys(allVehicleKeys);
                                        return connectedVehicleProvider.saveOrUpdateConnectedVehicleByVin(connectedVehicle)
                                                .flatMap(new Func1<Long, Observable<GarageVehicle>>() {
                                                    @Override
                                                    public Observable<GarageVehicle> call(Long aLong) {
                                                        GarageVehicle updatedVehicle = new GarageVehicle();
                                                        updatedVehicle.setVehicleId(connectedVehicle.getVehicleId());
                                                        updatedVehicle.setUserId(accountDataProvider.getAccountManager().getCurrentUser().getAccountId());
                                                        return Observable.just(updatedVehicle);
                                                    }
                                                });
                                    }
                                });
                    }
                })
                .flatMap(new Func1<GarageVehicle, Observable<GarageVehicle>>() {
                    @Override
                    public Observable<GarageVehicle> call(final GarageVehicle garageVeh) {
                        Observable<GarageVehicle> garageVehicleToReturn;
                        // A null garage vehicle ends this branch with no value, so onCompleted
                        // sees none and starts no download.
                        if (garageVeh != null) {
                            garageVehicleToReturn = garageVehicleProvider.saveOrUpdateGarageVehicle(garageVeh)
                                    .map(new Func1<Long, GarageVehicle>() {
                                        @Override
                                        public GarageVehicle call(Long aLong) {
                                            Timber.d("MANUAL: saveOrUpdateGarageVehicle CALL garageVeh not null: %s", (new Gson()).toJson(garageVeh));
                                            return garageVeh;
                                        }
                                    });
                        } else {
                            Timber.d("MANUAL: Observable.empty() garageVeh not null: %s", (new Gson()).toJson(garageVeh));
                            garageVehicleToReturn = Observable.empty();
                        }
                        return garageVehicleToReturn;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GarageVehicle>() {
                    // Remembers the last emitted vehicle so the download starts only after the
                    // whole chain has completed, not on each value.
                    GarageVehicle garageVehicle = null;

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                        Timber.d("MANUAL: onCompleted garageVeh not null: %s", (new Gson()).toJson(garageVehicle));
                        if (garageVehicle != null) {
                            Timber.d("MANUAL: garageVeh not null: %s", (new Gson()).toJson(garageVehicle));
                            downloadDiaxContent(garageVehicle);
                        } else {
                            Timber.d("MANUAL: garageVeh null: %s", (new Gson()).toJson(garageVehicle));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressDialog.dismiss();
                        Timber.w(error, "MANUAL: VehicleDetectionActivity error: %s", error);
                        // Failures go to handleCommonErrors once the progress dialog is closed.
                        handleCommonErrors(error);
                    }

                    @Override
                    public void onNext(GarageVehicle garageVehicle) {
                        Timber.d("MANUAL: VehicleDetectionActivity onNext garageVehicle: %s", garageVehicle);
                        this.garageVehicle = garageVehicle;
                    }
                });
    }

    private void checkVehiclesInGarage() {
        garageVehicleProvider.getGarage().subscribe(new Observer<Garage>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
                Timber.w(error, "IDENT: check vehicles");
            }

            @Override
            public void onNext(Garage garage) {
                Timber.d("IDENT: vehicles loaded");
                // A missing or empty vehicle list becomes an empty list, so size() reads 0 instead
                // of failing.
                if (garage != null && garage.getVehicles() != null && !garage.getVehicles().isEmpty()) {
                    garageVehicles = garage.getVehicles();
                    Timber.d("vehicle is " + garageVehicles.size());
                } else {
                    garageVehicles = new ArrayList<>();
                }
            }
        });
    }

    /**
     * Waits for the first connected event, runs identification for the chosen vehicle's VIN and
     * takes only the first status. Every status is passed to save; statuses other than the three
     * listed are also logged as errors.
     */
    final void downloadDiaxContent(GarageVehicle garageVehicle) {

        // The save chain is done once this runs, so its subscription is released here.
        if (vehicleSubscription != null && !vehicleSubscription.isUnsubscribed()) {
            vehicleSubscription.unsubscribe();
            vehicleSubscription = null;
        }
        if (garageVehicle != null) {
            carStoringSubscription = DongleLiveDataProvider.getInstance().checkVehicleConnectionStatus()
                    .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                        @Override
                        public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                            return vehicleConnectionEvent.isConnected();
                        }
                    }).flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
                        @Override
                        public Observable<IdentStatus> call(VehicleConnectionEvent vehicleConnectionEvent) {
                            Timber.d("TEST run ident one more time from flat map");
                            return DongleLiveDataProvider.getInstance().runIndent(chosenVehicle.getVin());
                        }
                    }).first().subscribe(new Observer<IdentStatus>() {
                        @Override
                        public void onCompleted() {
                            Timber.d("TEST newVinActivity onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.d("TEST onError in NewVinActivity");
                            handleCommonErrors(e);
                            Timber.i(e, "db file download problem?");
                            TransparentProgressDialog.dismiss(progressDialog);
                        }

                        @Override
                        public void onNext(IdentStatus identStatus) {
                            Timber.d("TEST newVinActivity onNext " + identStatus.name());
                            // Dismissed before save because save opens its dialog only when the
                            // progress dialog is null or not visible.
                            TransparentProgressDialog.dismiss(progressDialog);
                            if (identStatus == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET
                                    || identStatus == IdentStatus.MILEAGE_NOT_SET
                                    || identStatus == IdentStatus.OK) {
                                save(identStatus);
                            } else {
                                save(identStatus);
                                Timber.e("TEST Unexpected status: %s", identStatus);
                            }
                        }
                    });

        }
    }

    /**
     * Opens a non-cancelable info dialog whose text depends on DiaxRbkeyManager.isDefaultDatabase:
     * basic when true, extended otherwise. Its OK starts the mileage and identification chain.
     * Nothing happens at all while the progress dialog is still visible.
     */
    final void save(final IdentStatus status) {
        if (progressDialog == null || !progressDialog.isVisible()) {
            CustomDialogFragment.OnClickListener onClickListener = new CustomDialogFragment.OnClickListener() {
                @Override
                public void positiveButtonClick() {
                    progressDialog = new TransparentProgressDialog();
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");
                    RequestLoopManager.getInstance().getReqCommand();
                    // Waits for the first connected event that has a VIN, copies that VIN into
                    // chosenVehicle, finds its garage vehicle and asks for mileage for the given
                    // status. A null mileage becomes MILEAGE_NOT_AVAILABLE_AND_NOT_SET; otherwise
                    // identification runs again, and retry(1) resubscribes once after a first
                    // error.
                    mileageCheckSubscription = dongleLiveDataProvider.checkVehicleConnectionStatus()
                            .filter(new Func1<VehicleConnectionEvent, Boolean>() {
                                @Override
                                public Boolean call(VehicleConnectionEvent vehicleConnectionEvent) {
                                    if (vehicleConnectionEvent.isConnected() && vehicleConnectionEvent.getVehicleVin() != null) {
                                        chosenVehicle.setVin(vehicleConnectionEvent.getVehicleVin());
                                        Timber.d("TEST save() car '%s' is connected ", chosenVehicle.getVin());
                                        return true;
                                    }
                                    return false;
                                }
                            }).first().flatMap(new Func1<VehicleConnectionEvent, Observable<IdentStatus>>() {
                                @Override
                                public Observable<IdentStatus> call(final VehicleConnectionEvent vehicleConnectionEvent) {
                                    Timber.d("TEST save getMileage() start");
                                    return garageVehicleProvider.getGarageVehicleByVin(vehicleConnectionEvent.getVehicleVin()).flatMap(new Func1<GarageVehicle, Observable<? extends IdentStatus>>() {
                                        @Override
                                        public Observable<? extends IdentStatus> call(GarageVehicle mGarageVehicle) {
                                            return mileageProvider.getMileage(status, mGarageVehicle.getVehicleId()).flatMap(new Func1<Mileage, Observable<IdentStatus>>() {
                                                @Override
                                                public Observable<IdentStatus> call(Mileage mileage) {
                                                    Timber.d("TEST save getMileage() return '%s' ", new Gson().toJson(mileage));
                                                    return mileage == null ? Observable.just(IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) :
                                                            dongleLiveDataProvider.runIndent(vehicleConnectionEvent.getVehicleVin()).retry(1L);
                                                }
                                            });
                                        }
                                    });
                                }
                            }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<IdentStatus>() {
                                @Override
                                public void onCompleted() {
                                    TransparentProgressDialog.dismiss(progressDialog);
                                }

                                @Override
                                public void onError(Throwable error) {
                                    TransparentProgressDialog.dismiss(progressDialog);
                                    // After a failure the request loop is set up again with a
                                    // connection command.
                                    RequestLoopManager.getInstance().setUp(new EstablishConnectionCommand());
                                    Timber.i(error, "ident problem");
                                }

                                @Override
                                public void onNext(IdentStatus identStatus) {
                                    Timber.d("TEST save '%s' ", identStatus.name());
                                    // Without mileage the user is sent to MileageSupportActivity
                                    // in a new, cleared task, carrying the vehicle id.
                                    if (identStatus == IdentStatus.MILEAGE_NOT_AVAILABLE_AND_NOT_SET) {
                                        Intent mileageIntent = new Intent(EditVehicleActivity.this, MileageSupportActivity.class);
                                        mileageIntent.putExtra("key_vehicle_id", chosenVehicle.getVehicleId());
                                        mileageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivityWithDefaultAnimaton(mileageIntent);
                                    } else {
                                        // Otherwise the vehicle connection is set up with false
                                        // and then with true when the first status event shows a
                                        // connection. The user is marked as first logged in, the
                                        // stored login request is persisted as successful, and the
                                        // dashboard opens in a new cleared task with a fade.
                                        dongleLiveDataProvider.checkVehicleConnectionStatus().first()
                                                .subscribe(new Action1<VehicleConnectionEvent>() {
                                                    @Override
                                                    public void call(VehicleConnectionEvent event) {
                                                        if (event.isConnected()) {
                                                            DongleLiveDataProvider.getInstance().setupVehicleConnection(false, event.getVehicleVin());
                                                            DongleLiveDataProvider.getInstance().setupVehicleConnection(true, event.getVehicleVin());
                                                        }
                                                    }
                                                });
                                        accountDataProvider.markUserAsFirstLogged(AccountBase.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson()));
                                        LoginRequest loginRequest = LoginRequest.retrieve(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
                                        loginRequest.setLoggedSuccessfuly(true);
                                        loginRequest.persist(AccountManager.getPreferences(VellerenLibrary.getInstance().getContext()), new Gson());
                                        final Intent intent = new Intent(EditVehicleActivity.this, DashboardActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.no_change, R.anim.fade_out);
                                    }
                                }
                            });
                }

                @Override
                public void negativeButtonClick() {
                }
            };
            CustomDialogFragment customDialogFragment;
            if (DiaxRbkeyManager.isDefaultDatabase(this)) {
                customDialogFragment = CustomDialogFragment.getInstance(this,
                        R.string.diax_content_basic_support_title,
                        R.string.diax_content_basic_support_text,
                        R.string.dialog_ok, 0, onClickListener);
            } else {
                customDialogFragment = CustomDialogFragment.getInstance(this,
                        R.string.diax_content_extended_support_title,
                        R.string.diax_content_extended_support_text,
                        R.string.dialog_ok, 0, onClickListener);
            }
            // Not cancelable, so the dialog closes only through OK, which starts the chain.
            customDialogFragment.setCancelable(false);
            customDialogFragment.show(getSupportFragmentManager(), "DiaxContentStatus");
        }
    }

    /**
     * Shows a two-item chooser: index 0 starts the camera, index 1 the gallery. Both items cast
     * the host activity, so this fragment works only when shown from EditVehicleActivity. The
     * framework recreates fragments through the public no-argument constructor.
     */
    public static class PhotoSelectionFragment extends DialogFragment {
        public PhotoSelectionFragment() {

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            final String title = getString(R.string.edit_car_change_picture);
            builder.setTitle(title);
            builder.setItems(new String[]{getString(R.string.edit_car_change_picture_from_camera),
                            getString(R.string.edit_car_change_picture_from_gallery)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    ((EditVehicleActivity) getActivity()).startImageCapture();
                                    break;
                                case 1:
                                    ((EditVehicleActivity) getActivity()).startGalleryBrowsing(title);
                                    break;
                                default:
                                    // setItems supplies only indices 0 and 1, so any other value
                                    // throws.
                                    throw new IllegalStateException("default should not happen!");
                            }
                        }
                    });
            final Dialog result = builder.create();
            // A tap outside the dialog dismisses it without a choice.
            result.setCanceledOnTouchOutside(true);
            return result;
        }
    }

    /**
     * Marks its field selected whenever the text becomes empty. skip is true when the field
     * already had text at construction, and while it holds, edits that leave text do not clear the
     * selected state. Example: built over "ABC", typing "ABCD" changes nothing; clearing to ""
     * marks the field selected and clears skip; typing "X" afterwards clears the selected state.
     */
    static class EmptyTextWatcher extends SimpleTextWatcher {

        private EditText trackedField;
        private boolean skip;

        public EmptyTextWatcher(EditText trackedField) {
            this.trackedField = trackedField;
            skip = trackedField.getText().length() > 0;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                trackedField.setSelected(true);
                skip = false;
            } else if (!skip) {
                trackedField.setSelected(false);
            }
        }
    }

}
