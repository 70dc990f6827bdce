package com.bosch.diax.controller.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.bosch.diax.json.JSONException;
import com.bosch.diax.json.JSONObject;

import unnamed.JsonCreator;

/**
 * Objects of this class take the response JSON object from a request to the Android 
 * controller service.
 * <p>
 * The JSON request call to the controller service needs to send data over the Binder,
 * so objects sent to the service must implement the Parcelable interface.
 */
public class ParcelableJSON implements Parcelable {
	
	public JSONObject json;
	public String errorMessage;
	public String errorCode;
	public String exceptionClassName;

	/**
	 * The read order must match writeToParcel: JSON, errorMessage, exceptionClassName, errorCode.
	 * An empty or unparsable JSON string leaves json null.
	 */
	private ParcelableJSON(Parcel in) {
		String str = in.readString();
		if (str!=null && str.length()>0) {
		  try { json = new JSONObject(str); } catch (JSONException e) {}
		}
		errorMessage = in.readString();
		exceptionClassName = in.readString();
		errorCode = in.readString(); 	
	}

	public ParcelableJSON(Parcel in, byte unused) {
		this(in);
	}
	
	/**
	 * Creates an object of this class holding a copy of the given JSON object.
	 * @param j The JSON object to copy; may be null.
	 */
	public ParcelableJSON(JSONObject j) {
		// Round-tripping through toString makes the holder independent of the caller's object. A
		// parse failure falls back to an empty object.
		if (j!=null) {		
		   try {json = new JSONObject(j.toString()); }
		   catch (JSONException e) { 
			   json = new JSONObject(); 
		   }
		}
	}
	
	public ParcelableJSON() {
		
	}

	/**
	 * Parcelable Creator, needs to be passed to Android IPC
	 */
	public static final Parcelable.Creator CREATOR = new JsonCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// "" stands for no JSON object.
		if (json!=null) dest.writeString(json.toString()); else dest.writeString("");
		dest.writeString(errorMessage);
		dest.writeString(exceptionClassName);
		dest.writeString(errorCode);
	}
    

}
