/*
 * Holds one option of the manual vehicle identification. It carries an id, a row type from the
 * constants below, a display value, a code, editable, valid and default flags, an inner position
 * and an optional VehicleKey. It implements Parcelable so instances can be put into an Intent or
 * Bundle. writeToParcel and the Parcel constructor must keep the same field order.
 */
package de.velleren.connected.setup;

import android.os.Parcel;
import android.os.Parcelable;

import de.velleren.common.library.model.cars.VehicleKey;

/**
 * A simple class to handle vehicle car data.
 */
public class VehicleData implements Parcelable
{
    // Row indexes of the manual ident screens: brand, year, series, fuel, model, then power with
    // capacity and engine code in one row; the engine code alone has no row of its own.
    public static final int BRAND_TYPE = 0;
    public static final int YEAR_TYPE = 1;
    public static final int SERIES_TYPE = 2;
    public static final int FUEL_TYPE = 3;
    public static final int MODEL_TYPE = 4;
    public static final int POWER_TYPE = 5;
    public static final int ENGINE_CODE_TYPE = 6;

    private String id;
    /**
     * Expected to be one of the *_TYPE row indexes; neither the constructors nor setType check the
     * range.
     */
    private int type;
    private String value;
    private String code;
    private boolean isEditable;
    /**
     * No constructor takes this flag. It starts false and changes only through setValid or when
     * read from a parcel.
     */
    private boolean isValid;
    private boolean isDefault;
    private int innerPosition;
    /**
     * May be null; writeParcelable and readParcelable carry a null key through the parcel as null.
     */
    private VehicleKey key;



    public VehicleData()
    {
    }

    /**
     * Same as the constructor below without a VehicleKey, so key stays null here, as it does with
     * the empty constructor.
     */
    public VehicleData(String id, int type, String value, String code, boolean isEditable, int innerPosition, boolean isDefault)
    {
        this.id = id;
        this.type = type;
        this.value = value;
        this.code = code;
        this.isEditable = isEditable;
        this.innerPosition = innerPosition;
        this.isDefault = isDefault;
    }

    public VehicleData(String id, int type, String value, String code, boolean isEditable, int innerPosition, boolean isDefault, VehicleKey key)
    {
        this.id = id;
        this.type = type;
        this.value = value;
        this.code = code;
        this.isEditable = isEditable;
        this.innerPosition = innerPosition;
        this.isDefault = isDefault;
        this.key = key;
    }

    public String getId()
    {
        return id;
    }

    public String getValue()
    {
        return value;
    }

    public int getType()
    {
        return type;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setEditable(boolean isEditable)
    {
        this.isEditable = isEditable;
    }

    public boolean isEditable()
    {
        return isEditable;
    }

    public void setValid(boolean valid)
    {
        isValid = valid;
    }

    public boolean isValid()
    {
        return isValid;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setInnerPosition(int innerPosition)
    {
        this.innerPosition = innerPosition;
    }

    public int getInnerPosition()
    {
        return innerPosition;
    }

    // PARCEL IMPL
    public static final Creator<VehicleData> CREATOR = new Creator<VehicleData>()
    {
        @Override
        public VehicleData createFromParcel(Parcel in)
        {
            // Rebuilds the instance through the package-private Parcel constructor below.
            return new VehicleData(in);
        }

        @Override
        public VehicleData[] newArray(int size)
        {
            // Returns an array of nulls of the requested size for the Parcel code to fill.
            return new VehicleData[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them: id, type, value, code, the three
     * flags, innerPosition, then key. A new field has to be added at the same place on both sides.
     */
    VehicleData(Parcel in)
    {
        this.id = in.readString();
        this.type = in.readInt();
        this.value = in.readString();
        this.code = in.readString();
        this.isEditable = in.readByte() != 0;
        this.isValid = in.readByte() != 0;
        this.isDefault = in.readByte() != 0;
        this.innerPosition = in.readInt();
        // VehicleKey's class loader is passed so the Parcel can find that class when it rebuilds
        // the key.
        this.key = in.readParcelable(VehicleKey.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(code);
        dest.writeInt(isEditable ? 1 : 0);
        dest.writeInt(isValid ? 1 : 0);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeInt(innerPosition);
        dest.writeParcelable(key, 0);
    }

    public VehicleKey getKey()
    {
        return key;
    }

    public void setKey(VehicleKey vehicleKey)
    {
        key = vehicleKey;
    }
}
