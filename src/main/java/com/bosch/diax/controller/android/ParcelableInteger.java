package com.bosch.diax.controller.android;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.IntegerCreator;

/**
 * This class hides the Android Parcelable logic from the Integer class and mimics a generic serializer.
 * <p>
 * The JSON request call to the controller service needs to send data over the Binder,
 * so objects sent to the service must implement the Parcelable interface.
 */
public class ParcelableInteger implements Parcelable {
	
	public Integer value;

	/**
	 * Reads one string: the decimal value, or "" or null for a null value.
	 */
	private ParcelableInteger(Parcel in) {
		String str = in.readString();
		if (str!=null && str.length()>0) {
		  value = Integer.parseInt(str);
		}
		else value = null;
	}

	/**
	 * Public route to the private reader; the byte argument only selects this overload.
	 */
	public ParcelableInteger(Parcel in, byte unused) {
		this(in);
	}
	
	public ParcelableInteger(Integer d) {
		if (d!=null) {		
		  value = d.intValue();
		}
		else value = null;
	}
	
	/**
	 * Parcelable Creator, needs to be passed to Android IPC
	 */
	public static final Parcelable.Creator CREATOR = new IntegerCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null is written as "", which the reader maps back to null.
		if (value!=null) dest.writeString(value.toString()); else dest.writeString("");		
	}
    
}
