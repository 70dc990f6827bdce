package com.bosch.diax.controller.android;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NumberCreator;

/**
 * This class hides the Android Parcelable logic from the Number class and mimics a generic serializer.
 * <p>
 * The JSON request call to the controller service needs to send data over the Binder,
 * so objects sent to the service must implement the Parcelable interface.
 */
public class ParcelableNumber implements Parcelable {
	
	public Number value;

	/**
	 * A one-letter tag and the value: "I42" reads as Integer 42, "D2.5" as Double 2.5. Any other
	 * tag, including "X", gives null.
	 */
	private ParcelableNumber(Parcel in) {
		String str = in.readString();
		if (str!=null && str.length()>0) {
		  if (str.substring(0,1).equals("I")) {
			  value = Integer.parseInt(str.substring(1));
		  } 
		  else if (str.substring(0,1).equals("D")) {
			  value = Double.parseDouble(str.substring(1));
		  }
		  else value = null;
		}
		else value = null;
	}

	public ParcelableNumber(Parcel in, byte unused) {
		this(in);
	}
	
	public ParcelableNumber(Number d) {
		if (d!=null) {		
		  // Only an exact Integer stays Integer; Long 7 becomes Double 7.0 and is sent as "D7.0".
		  if (d.getClass().equals(Integer.class)) 
		    value = d.intValue();  
		  else 
			value = d.doubleValue();
		}
		else value = null;
	}
	
	/**
	 * Parcelable Creator, needs to be passed to Android IPC
	 */
	public static final Parcelable.Creator CREATOR = new NumberCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// "X" marks null.
		if (value!=null) dest.writeString((value instanceof Integer?"I":"D")+value.toString()); else dest.writeString("X");		
	}
    
}
