/*
 * Maps ServiceInfoModel objects to rows of the SQLite table serviceInfo and back, using a
 * SQLiteDatabase the caller supplies. create and drop manage the table, getValues and
 * getServiceInfoModelFromCursor do the conversion, and the insert and query helpers build on them.
 * DBServiceBooking fills this table from its spreadsheet import when the table is empty and reads
 * it for distance searches. Contact fields and coordinates are stored as text.
 */
package de.velleren.common.library.servicebooking.databaseservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.velleren.common.library.servicebooking.services.ServiceInfoModel;

import java.util.LinkedList;
import java.util.List;

public class DBServiceInfo {


	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_ABBREVIATION = "abbreviation";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_SALESCARMODEL = "salesCarModel";
	private static final String KEY_AREACODE = "areaCode";
	private static final String KEY_HOTLINE = "hotline";
	private static final String KEY_STORECLASS = "storeClass";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String TABLE_NAME = "serviceInfo";
	
	/**
	 * Same column set as the favourites table; longitude and latitude are CHAR, so they keep the
	 * strings that the spreadsheet import split out.
	 */
	private static final String TABLE_CREATE =
			"CREATE TABLE serviceInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, name CHAR, abbreviation CHAR, address CHAR, salesCarModel CHAR, areaCode CHAR, hotline CHAR, storeClass CHAR, longitude CHAR, latitude CHAR); ";
	

	/**
	 * Throws if serviceInfo already exists, so pair it with drop when rebuilding.
	 */
	public static void create(SQLiteDatabase database){
	
		database.execSQL(TABLE_CREATE);
	}
	
	public static void drop(SQLiteDatabase database){
		
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	
	/**
	 * An id of 0 is omitted so SQLite generates the key; imported rows carry their spreadsheet id
	 * and keep it. A duplicate id makes that row's insert fail.
	 */
	private static ContentValues getValues(ServiceInfoModel value) {
		
		ContentValues values = new ContentValues();
		if (value.getId() != 0)
			values.put(KEY_ID, value.getId());
		
		values.put(KEY_NAME, value.getName());
		values.put(KEY_ABBREVIATION, value.getAbbreviation());
		values.put(KEY_ADDRESS, value.getAddress());

		values.put(KEY_SALESCARMODEL, value.getSalesCarModel());
		values.put(KEY_AREACODE, value.getAreaCode());
		values.put(KEY_HOTLINE, value.getHotline());
		values.put(KEY_STORECLASS, value.getStoreClass());
		values.put(KEY_LONGITUDE, value.getLongitude());
		values.put(KEY_LATITUDE, value.getLatitude());

		return values;		
	}



	/**
	 * Expects the cursor to be on a row; columns are found by name, so column order is irrelevant.
	 */
	private static ServiceInfoModel getServiceInfoModelFromCursor(Cursor cursor){
		int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
		String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
		String abbreviation = cursor.getString(cursor.getColumnIndex(KEY_ABBREVIATION));
		String address = cursor.getString(cursor.getColumnIndex(KEY_ADDRESS));
		String salesCarModel = cursor.getString(cursor.getColumnIndex(KEY_SALESCARMODEL));
		String areaCode = cursor.getString(cursor.getColumnIndex(KEY_AREACODE));
		String hotline = cursor.getString(cursor.getColumnIndex(KEY_HOTLINE));
		String storeClass = cursor.getString(cursor.getColumnIndex(KEY_STORECLASS));
		String longitude = cursor.getString(cursor.getColumnIndex(KEY_LONGITUDE));
		String latitude = cursor.getString(cursor.getColumnIndex(KEY_LATITUDE));
		ServiceInfoModel value = new ServiceInfoModel(id, name, abbreviation, address, salesCarModel, areaCode, hotline, storeClass,longitude,latitude);

		return value;
	}
	
	/**
	 * Each insert stands on its own, so a failed row does not stop the rest. Returns the sum of
	 * the returned row IDs, counting -1 for each failure.
	 */
	public static long insertAll(SQLiteDatabase db, List<ServiceInfoModel> list){
		long count = 0;

		for (ServiceInfoModel value: list) {
			long tmp = insert(db, value);
			count += tmp;
		}
    	
		return count;
	}
	
	public static long insert(SQLiteDatabase db, ServiceInfoModel value) {
		
		return db.insert(TABLE_NAME, null, getValues(value));

	}

	/**
	 * Returns all rows, or null rather than an empty list for an empty table; getServiceModels and
	 * the distance search pass that null on.
	 */
	public static List<ServiceInfoModel> getServiceInfoModels(SQLiteDatabase db) {

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
		
		if(cursor != null && cursor.getCount() > 0){
			
			List<ServiceInfoModel> serviceModels = new LinkedList<ServiceInfoModel>();
			cursor.moveToFirst();
			do{
				ServiceInfoModel value = getServiceInfoModelFromCursor(cursor);
				serviceModels.add(value);
			} while (cursor.moveToNext());
			cursor.close();
			
			return serviceModels;
		}
		
		cursor.close();
		return null;
	}
	
	/**
	 * Selects by key; for example, id 12 becomes "id = 12". Returns the first matching row, or
	 * null.
	 */
	public static ServiceInfoModel getServiceInfoModel(SQLiteDatabase db, int id) {
		String where = String.format("%s = %s", KEY_ID,id);
		
		Cursor cursor = db.query(TABLE_NAME, null, where, null, null, null, null,null);

		if(cursor != null && cursor.getCount() > 0){

			cursor.moveToFirst();
			ServiceInfoModel value = getServiceInfoModelFromCursor(cursor);
			cursor.close();

			return value;
		}

		cursor.close();
		return null;
	}

	/**
	 * checkDataInDB uses this to decide whether the spreadsheet import is needed; true when at
	 * least one row exists.
	 */
	public static boolean isDataInDB(SQLiteDatabase db) {

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null,null);

		if(cursor != null && cursor.getCount() > 0){

			boolean value = cursor.moveToFirst();
			cursor.close();

			return value;
		}

		cursor.close();
		return false;
	}

}
