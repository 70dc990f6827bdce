/*
 * Serves dealership data through RxJava Observables, backed by two tables: serviceInfo, filled
 * once from a spreadsheet bundled in the app's assets, and favoriteDealerShip. checkDataInDB
 * should run first, because it fills serviceInfo from the spreadsheet when that table is empty.
 * The calculatingDistance methods then load all serviceInfo rows into the shared list field, set
 * each model's great-circle distance from the given position, sort the list and turn the leading
 * entries into ServiceModel objects. Favourites are saved, read and deleted directly, and
 * getFavorites adds distances to them in the same way. Each Observable does its work at
 * subscription, on the subscribing thread.
 */
package de.velleren.common.library.servicebooking.databaseservice;

import android.content.Context;
import android.content.res.AssetManager;

import de.velleren.common.library.managers.services.databaseservice.BaseDatabaseService;
import de.velleren.common.library.managers.services.databaseservice.Database;
import de.velleren.common.library.servicebooking.services.ServiceInfoModel;
import de.velleren.common.library.servicebooking.services.ServiceInfoModels;
import de.velleren.common.library.servicebooking.services.ServiceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import rx.Observable;
import rx.Subscriber;

public class DBServiceBooking extends BaseDatabaseService {

    public DBServiceBooking(Database db){super(db);}

    /**
     * Cached serviceInfo rows shared by getDataFromDB and both calculatingDistance methods. Those
     * methods overwrite each model's distance and reorder this list in place, so the cache
     * reflects the last position requested.
     */
    List<ServiceInfoModel> list;

    /**
     * Wraps every serviceInfo row; when the table is empty, the wrapped list is null.
     */
    public ServiceInfoModels getServiceModels()
    {
        List<ServiceInfoModel> models = null;
        models = DBServiceInfo.getServiceInfoModels(getDatabase());

        return new ServiceInfoModels(models);

    }

    /**
     * Emits no items, only completion, once serviceInfo is known to have data. The spreadsheet
     * import runs inside the subscription, so nothing happens until something subscribes.
     */
    public Observable<String[]> checkDataInDB(final Context context){
        return Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                boolean isInDb = DBServiceInfo.isDataInDB(getDatabase());
                if (!isInDb) {
                    //read excel and insert into db
                    readExcelInsertDB(context);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Replaces the cache with a fresh read of serviceInfo, which gives null if the table is empty.
     */
    public void getDataFromDB(){
        list = DBServiceInfo.getServiceInfoModels(getDatabase());
    }

    /**
     * Reads the first sheet of the bundled spreadsheet row by row, then inserts all parsed rows
     * into serviceInfo in one batch after the loop. Columns 0 to 7 hold id, name, abbreviation,
     * address, sales car model, area code, hotline and store class; column 8 holds both
     * coordinates.
     */
    final void readExcelInsertDB(Context context)
    {
        AssetManager assetManager = context.getAssets();

        InputStream stream = null;
        Workbook workbook = null;
        try {
            stream = assetManager.open("20150729.xls");
            workbook = Workbook.getWorkbook(stream);
            Sheet sheet = workbook.getSheet(0);

            int rows = sheet.getRows();
            List<ServiceInfoModel> list = new ArrayList<>();
            for (int i = 0; i < rows; i++)
            {
                Cell id = sheet.getCell(0, i);
                Cell name = sheet.getCell(1, i);
                Cell abbreviation = sheet.getCell(2, i);
                Cell address = sheet.getCell(3, i);
                Cell salesCarModel = sheet.getCell(4, i);
                Cell areaCode = sheet.getCell(5, i);
                Cell hotline = sheet.getCell(6, i);
                Cell storeClass = sheet.getCell(7, i);
                Cell gps = sheet.getCell(8, i);

                // Any failure in this block drops only this row. That happens when the first cell
                // is not an integer, or when the coordinate cell has no comma, which leaves gpss
                // with one element so gpss[1] throws.
                try {

                    // The spreadsheet's id is kept, because a non-zero id is written as the row
                    // key instead of being generated.
                    int numericId = Integer.parseInt(id.getContents());

                    ServiceInfoModel value = new ServiceInfoModel();

                    value.setId(numericId);
                    value.setName(name.getContents());
                    value.setAbbreviation(abbreviation.getContents());
                    value.setAddress(address.getContents());
                    value.setSalesCarModel(salesCarModel.getContents());
                    value.setAreaCode(areaCode.getContents());
                    value.setHotline(hotline.getContents());
                    value.setStoreClass(storeClass.getContents());

                    // Coordinates are stored longitude first; for example, "13.4,52.5" gives
                    // longitude "13.4" and latitude "52.5". They stay strings until distances are
                    // computed.
                    String[] gpss = gps.getContents().split(",");
                    value.setLongitude(gpss[0]);
                    value.setLatitude(gpss[1]);

                    list.add(value);
                } catch (Exception e)
                {
                    //if the row can't be parsed, ignore it
                    continue;
                }

            }

            // Reached only if the whole sheet was read; an error while opening or reading skips
            // this insert.
            DBServiceInfo.insertAll(getDatabase(), list);

        } catch (Exception e){
            // Failures are only printed, so checkDataInDB's Observable still completes normally.
            // If nothing was inserted, serviceInfo stays empty and the next checkDataInDB tries
            // the import again.
            e.printStackTrace();
        } finally {
            // Closes the workbook and the asset stream however the try ends; each needs closing
            // only if its variable is non-null.
            if (workbook != null) workbook.close();
            if (stream != null) {
                try { stream.close(); } catch (IOException ignored) { }
            }
        }
    }

    /**
     * Sphere radius that turns the central angle into a length; distance returns its result in the
     * same unit.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * Great-circle distance by the haversine formula, with longitude before latitude in each pair
     * and all inputs in degrees. Example: (0, 0) to (0, 1) gives a = 0.0174533 rad and b = 0, so s
     * = 2·asin(sin(a/2)) = 0.0174533, and times 6378137 that is about 111319.
     */
    public static double distance(double longi1, double lati1, double longi2, double lati2) {
        lati1 = Math.PI * lati1/180.0;
        lati2 = Math.PI * lati2/180.0;
        double a = lati1-lati2;
        double b = (longi1 - longi2) * Math.PI / 180.0;
        // Haversine term sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlon/2), turned into the central
        // angle by 2·asin(√·).
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2)+Math.cos(lati1)*Math.cos(lati2)*Math.pow(Math.sin(b/2),2)));

        s *= EARTH_RADIUS;

        return s;
    }

    /**
     * Builds up to 30 ServiceModel entries from the sorted cache. The stored longitude and
     * latitude of every row must be decimal strings, because Double.parseDouble reads them.
     */
    public Observable<List<ServiceModel>> calculatingDistance(final double gpsLongitude, final double gpsLatitude){
        return Observable.create(new Observable.OnSubscribe<List<ServiceModel>>() {
            @Override
            public void call(Subscriber<? super List<ServiceModel>> subscriber) {
                // Loads the cache from serviceInfo only on first use or when it is empty; later
                // subscriptions reuse the same model objects.
                if (list == null || list.size() == 0)
                    getDataFromDB();
                List<ServiceModel> serviceModels = new ArrayList<>();
                for (ServiceInfoModel model : list){
                    double distance = distance(gpsLongitude,gpsLatitude, Double.parseDouble(model.getLongitude()),Double.parseDouble(model.getLatitude()));
                    model.setDistance(distance);
                }
                // Sorts by ServiceInfoModel's natural ordering, once every model has its distance
                // for this position.
                Collections.sort(list);
                // Takes at most the first 30 entries after sorting.
                for (int i=0;i<Math.min(30, list.size());i++)
                {
                    ServiceInfoModel model = list.get(i);
                    ServiceModel serviceModel = new ServiceModel();
                    serviceModel.setId(model.getId());
                    serviceModel.setName(model.getName());
                    serviceModel.setAddress(model.getAddress());
                    // Phone is the area code and hotline joined with no separator; for example,
                    // "030" and "1234567" give "0301234567".
                    serviceModel.setPhone(model.getAreaCode() + model.getHotline());
                    serviceModel.setProfileUrl("www.baidu.com");
                    serviceModel.setMediaPath("www.baidu.com");
                    serviceModel.setFavorite(false);
                    // The distance becomes its string form; for example, 1523.7 gives "1523.7".
                    serviceModel.setDistance(model.getDistance() + "");
                    serviceModels.add(serviceModel);
                }
                subscriber.onNext(serviceModels);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same as the two-argument version but keeps resultSize entries instead of 30; a resultSize of
     * 0 or less yields an empty list, because the loop bound is then at most 0.
     */
    public Observable<List<ServiceModel>> calculatingDistance(final double gpsLongitude, final double gpsLatitude, final int resultSize){
        return Observable.create(new Observable.OnSubscribe<List<ServiceModel>>() {
            @Override
            public void call(Subscriber<? super List<ServiceModel>> subscriber) {
                if (list == null || list.size() == 0)
                    getDataFromDB();
                List<ServiceModel> serviceModels = new ArrayList<>();
                for (ServiceInfoModel model : list){
                    double distance = distance(gpsLongitude,gpsLatitude, Double.parseDouble(model.getLongitude()),Double.parseDouble(model.getLatitude()));
                    model.setDistance(distance);
                }
                Collections.sort(list);
                for (int i=0;i<Math.min(resultSize, list.size());i++)
                {
                    ServiceInfoModel model = list.get(i);
                    ServiceModel serviceModel = new ServiceModel();
                    serviceModel.setId(model.getId());
                    serviceModel.setName(model.getName());
                    serviceModel.setAddress(model.getAddress());
                    serviceModel.setPhone(model.getAreaCode() + model.getHotline());
                    serviceModel.setProfileUrl("www.baidu.com");
                    serviceModel.setMediaPath("www.baidu.com");
                    serviceModel.setFavorite(false);
                    serviceModel.setDistance(model.getDistance() + "");
                    serviceModels.add(serviceModel);
                }
                subscriber.onNext(serviceModels);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits the serviceInfo row with the given id, or null if none matches.
     */
    public Observable<ServiceInfoModel> getServiceInfoModel(final int id){
        return Observable.create(new Observable.OnSubscribe<ServiceInfoModel>() {
            @Override
            public void call(Subscriber<? super ServiceInfoModel> subscriber) {
                ServiceInfoModel model = DBServiceInfo.getServiceInfoModel(getDatabase(), id);
                subscriber.onNext(model);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits every favourite, or null when there are none. When both coordinates are 0 or below,
     * the position counts as missing and distances are left unset; otherwise each favourite's
     * distance from the position is set before emitting. Favourites are not sorted.
     */
    public Observable<List<ServiceInfoModel>> getFavorites(final double gpsLongitude, final double gpsLatitude){
        return Observable.create(new Observable.OnSubscribe<List<ServiceInfoModel>>() {
            @Override
            public void call(Subscriber<? super List<ServiceInfoModel>> subscriber) {
                if (!(gpsLongitude <= 0 && gpsLatitude <= 0)) {
                    List<ServiceInfoModel> models = DBFavoriteDealerShip.getServiceInfoModels(getDatabase());
                    if (models != null) {
                        for (ServiceInfoModel model : models) {
                            double distance = distance(gpsLongitude, gpsLatitude, Double.parseDouble(model.getLongitude()), Double.parseDouble(model.getLatitude()));
                            model.setDistance(distance);
                        }
                    }
                    subscriber.onNext(models);
                }
                else{
                    subscriber.onNext(DBFavoriteDealerShip.getServiceInfoModels(getDatabase()));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Inserts into favoriteDealerShip. A non-zero id becomes the row key, so saving the same
     * dealership twice makes the second insert fail, and the result is discarded.
     */
    public void saveFavorite(ServiceInfoModel model){
        DBFavoriteDealerShip.insert(getDatabase(), model);
    }

    /**
     * Reads one favourite straight from the table, returning null if that id is not saved.
     */
    public ServiceInfoModel getFavoriteModel(int id){
        return DBFavoriteDealerShip.getServiceInfoModel(getDatabase(), id);
    }

    /**
     * Deletes the favourite with this id; nothing changes if it is absent.
     */
    public void deleteFavoriteModel(int id){
        DBFavoriteDealerShip.deleteFavorite(getDatabase(), id);
    }

}
