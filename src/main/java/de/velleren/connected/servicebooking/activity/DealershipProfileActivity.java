/*
 * Shows one dealership's details from the ServiceModel passed in the intent, and lets the user
 * open a map, call the dealership or toggle it as a favorite. onCreate fills the views at once,
 * then asks DealershipDataProvider for the fuller ServiceInfoModel. That reply supplies the
 * coordinates handed to the map screen and the record that addFavorite saves. The initial favorite
 * state comes from a stored-favorite lookup by id and is kept on serviceModel, which addFavorite
 * flips and onKeyUp reads to report an unfavorited dealership back to the caller.
 */
package de.velleren.connected.servicebooking.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import de.velleren.common.library.servicebooking.dealership.DealershipDataProvider;
import de.velleren.common.library.servicebooking.services.ServiceInfoModel;
import de.velleren.common.library.servicebooking.services.ServiceModel;
import de.velleren.connected.BaseActivity;
import de.velleren.connected.R;
import de.velleren.connected.utils.BorderTextView;
import de.velleren.connected.utils.dialog.CustomDialogFragment;

import javax.inject.Inject;

import rx.Observer;
import rx.schedulers.Schedulers;

public class DealershipProfileActivity extends BaseActivity {
    @Inject
    DealershipDataProvider dealershipDataProvider;

    /**
     * serviceModel is read from the intent extra "ServiceModel" in onCreate; infoModel stays null,
     * and longitude and latitude stay 0.0, until the service info request delivers a non-null
     * result.
     */
    ServiceModel serviceModel;
    ServiceInfoModel infoModel;
    double longitude;
    double latitude;
    @InjectView(R.id.dealership_profile_img)
    public NetworkImageView imageWorkshop;
    @InjectView(R.id.dealership_profile_name)
    public TextView textName;//车店名称
    @InjectView(R.id.dealership_profile_address)
    public TextView textDistance;//距离
    @InjectView(R.id.dealership_distance_address)
    public TextView textAddress;//具体地址
    @InjectView(R.id.dealership_hnumber_distance)
    public LinearLayout linMap;
    @InjectView(R.id.dealership_profile_btn_call)
    public BorderTextView dealershipCallButton;
    @InjectView(R.id.dealership_profile_btn_faver)
    public BorderTextView dealershipAddFavoriteBtn;


    @Override
    protected int getLabel() {
        return  (R.string.title_activity_my_services_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_profile);

        // The intent must carry a ServiceModel under this key, because every later step reads from
        // it without a null check.
        serviceModel= (ServiceModel) getIntent().getSerializableExtra("ServiceModel");
        imageWorkshop.setDefaultImageResId(R.drawable.dealership_image_placeholder);
        // Picasso fetches the image and shows the placeholder while loading and after an error.
        Picasso.with(imageWorkshop.getContext()).load(serviceModel.getMediaPath()).placeholder(R.drawable.dealership_image_placeholder).error(R.drawable.dealership_image_placeholder).into(imageWorkshop, null);
        textName.setText(serviceModel.getName());
        // The distance string is parsed and divided by 1000 before formatting, so "2500" is passed
        // as 2.5; a non-numeric or null distance throws here.
        String temp = this.getResources().getString(R.string.xliff_test,Double.parseDouble(serviceModel.getDistance())/1000);

        textDistance.setText(temp);
        textAddress.setText(serviceModel.getAddress());
        dealershipCallButton.setText(serviceModel.getPhone());
        linMap.setOnClickListener(   new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                 // The map screen gets the coordinates as they stand at tap time, which is 0.0 and
                 // 0.0 if the service info has not arrived yet.
                 ActivityOptionsCompat aoc = ActivityOptionsCompat.makeCustomAnimation(DealershipProfileActivity.this,R.anim.slide_in_right,R.anim.slide_out_left);
                Intent intent = new Intent(DealershipProfileActivity.this,DealershipMapActivity.class);
                intent.putExtra("ServiceModel", serviceModel);
                intent.putExtra("longitude",longitude);
                intent.putExtra("latitude",latitude);
                ActivityCompat.startActivity(DealershipProfileActivity.this, intent, aoc.toBundle());

            }
        });
        // observeOn(newThread) delivers onNext off the main thread, so the observer only stores
        // fields and updates no views; errors are ignored, which leaves infoModel null and the
        // coordinates at 0.0.
        dealershipDataProvider.getServiceInfoModel(serviceModel.getId())
                .observeOn(Schedulers.newThread()).subscribe(new Observer<ServiceInfoModel>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ServiceInfoModel serviceInfoModel) {
                if(serviceInfoModel!=null){
                    infoModel=serviceInfoModel;
                    // The coordinates arrive as strings and are parsed here for the map intent.
                    longitude=Double.parseDouble(infoModel.getLongitude());
                    latitude=Double.parseDouble(infoModel.getLatitude());
                }

            }
        }); if (dealershipDataProvider.getFavoriteModel(serviceModel.getId())!=null){
            // A stored favorite with this id marks the button as favorited and sets the flag that
            // addFavorite and onKeyUp later read; the lookup returns a value directly, so it runs
            // on the calling thread.
            dealershipAddFavoriteBtn.setText(R.string.services_be_favorited);
            Drawable dra=getResources().getDrawable(R.drawable.btn_favorite_on);
            dealershipAddFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(dra,null,null,null);

            serviceModel.setFavorite(true);
        }else {
            dealershipAddFavoriteBtn.setText(R.string.services_add_favorite);
            Drawable dra=getResources().getDrawable(R.drawable.btn_favorite_off);
            dealershipAddFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(dra,null,null,null);

            serviceModel.setFavorite(false);

        }
    }



    void goToMap() {}

    void callPhone() {
        final String phone=serviceModel.getPhone();
        // Shows a confirm dialog whose message is the assist text followed by the phone number;
        // only the positive button acts.
        CustomDialogFragment.getInstance(this,getResources().getString(R.string.dealership_assist_dialog_title),getResources().getString(R.string.dealership_assist_dialog_message)+phone,R.string.breakdown_assist_dialog_call,R.string.dialog_cancel,new CustomDialogFragment.OnClickListener() {
            @Override
            public void positiveButtonClick() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. The resolveActivity check skips startActivity when no app handles tel:
                // URIs, which would otherwise throw ActivityNotFoundException.
                intent.setData(Uri.parse("tel:" + phone));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void negativeButtonClick() {

            }
        }).show(getSupportFragmentManager(),"CallTag");

    }

    /**
     * Toggles the favorite state. The flag, the stored record, and the button label and icon
     * change together. Saving goes through infoModel, which is set only once the service info
     * request has returned a non-null result, so until then a tap on "add" does nothing; deleting
     * goes by the dealership's id.
     */
    void addFavorite() {

        if(!serviceModel.isFavorite()){
            if(infoModel==null){
                return;
            }

            serviceModel.setFavorite(true);
            dealershipDataProvider.saveFavorite(infoModel);

            dealershipAddFavoriteBtn.setText(R.string.services_be_favorited);
            Drawable dra=getResources().getDrawable(R.drawable.btn_favorite_on);
            dealershipAddFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(dra,null,null,null);
        }else {

            serviceModel.setFavorite(false);
            dealershipDataProvider.deleteFavoriteModel(serviceModel.getId());
            dealershipAddFavoriteBtn.setText(R.string.services_add_favorite);
            Drawable dra=getResources().getDrawable(R.drawable.btn_favorite_off);
            dealershipAddFavoriteBtn.setCompoundDrawablesWithIntrinsicBounds(dra,null,null,null);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Releasing Back while the dealership is not a favorite returns RESULT_OK with its id,
        // which FavoritesListActivity.onActivityResult uses to drop the entry; a dealership that
        // is still favorited sets no result.
        if(keyCode==KeyEvent.KEYCODE_BACK&&!serviceModel.isFavorite()){

            Intent intent=new Intent();
            intent.putExtra("id",serviceModel.getId());
            setResult(RESULT_OK, intent);

        }


        return super.onKeyUp(keyCode, event);
    }
}
