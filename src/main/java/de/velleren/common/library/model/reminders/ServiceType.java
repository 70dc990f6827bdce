/*
 * Models a selectable service type that can sit in a tree through parentId and a list of
 * subcategories. It is serialized by Gson via @Expose fields, passed around as a Parcelable, and
 * sorted by title through compareTo. getMediaPath turns the stored drawable name into a resource
 * id at runtime. Several pieces of state do not travel everywhere: selected is neither exposed nor
 * parceled, subcategories is not parceled, and clone copies only the nine descriptive fields.
 */
package de.velleren.common.library.model.reminders;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import de.velleren.common.R;
import de.velleren.common.library.model.MainModel;

import java.util.List;

import timber.log.Timber;

public class ServiceType extends MainModel implements Parcelable, Comparable<ServiceType> {
    public static final Creator<ServiceType> CREATOR = new Creator<ServiceType>() {
        @Override
        public ServiceType createFromParcel(Parcel in) {
            return new ServiceType(in);
        }

        @Override
        public ServiceType[] newArray(int size) {
            return new ServiceType[size];
        }
    };

    @Expose
    private boolean custom;
    @Expose
    private String title;
    @Expose
    private String mediaPath;
    @Expose
    private boolean base;
    @Expose
    private long parentId;
    @Expose
    private boolean top;
    @Expose
    private boolean requiresCarIdent;
    @Expose
    private String searchKey;
    @Expose
    private boolean category;
    /**
     * Not exposed, not parceled and not part of equals, so a selection is lost whenever the object
     * is serialized or unparceled.
     */
    private boolean selected = false;

    @Expose
    private long id;
    /**
     * Not written to the Parcel, so it is null after unparceling; because equals and hashCode
     * include it, an unparceled copy of a type with subcategories no longer equals the original.
     */
    @Expose
    private List<ServiceType> subcategories;


    public ServiceType() {
    }

    /**
     * Reads in exactly writeToParcel's order, and also restores the three timestamps held by the
     * MainModel superclass.
     */
    ServiceType(Parcel in) {
        custom = in.readByte() != 0;
        title = in.readString();
        mediaPath = in.readString();
        base = in.readByte() != 0;
        parentId = in.readLong();
        top = in.readByte() != 0;
        requiresCarIdent = in.readByte() != 0;
        searchKey = in.readString();
        category = in.readByte() != 0;
        id = in.readLong();
        timestampCreated = in.readLong();
        timestampModified = in.readLong();
        timestampDeleted = in.readLong();
    }

    public ServiceType(boolean custom, String title, String mediaPath, boolean base,
                       long parentId, boolean top, boolean requiresCarIdent, String searchKey,
                       boolean category) {
        this.custom = custom;
        this.title = title;
        this.mediaPath = mediaPath;
        this.base = base;
        this.parentId = parentId;
        this.top = top;
        this.requiresCarIdent = requiresCarIdent;
        this.searchKey = searchKey;
        this.category = category;
    }

    /**
     * Copies only the nine descriptive fields: id, subcategories, selected and the timestamps keep
     * their defaults. A source with a nonzero id therefore never equals its clone. The raw name is
     * copied through getMediaPathString, because getMediaPath would return the resolved int id
     * instead.
     */
    public static ServiceType clone(ServiceType serviceTypeWS) {

        ServiceType serviceType = new ServiceType();
        serviceType.setCustom(serviceTypeWS.isCustom());
        serviceType.setTitle(serviceTypeWS.getTitle());
        serviceType.setMediaPath(serviceTypeWS.getMediaPathString());
        serviceType.setBase(serviceTypeWS.isBase());
        serviceType.setParentId(serviceTypeWS.getParentId());
        serviceType.setTop(serviceTypeWS.isTop());
        serviceType.setRequiresCarIdent(serviceTypeWS.isRequiresCarIdent());
        serviceType.setSearchKey(serviceTypeWS.getSearchKey());
        serviceType.setCategory(serviceTypeWS.isCategory());

        return serviceType;
    }

    /**
     * Returns this class's own id field, which is what equals, hashCode and the Parcel use.
     */
    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses reflection to look up a static field named mediaPath on R.drawable and returns its int
     * resource id. A null name, an unknown name or any other failure is logged at info level and
     * yields 0, so callers must treat 0 as "no image".
     */
    public int getMediaPath() {
        int id = 0;
        try {
            id = R.drawable.class.getField(mediaPath).getInt(null);
        } catch (Exception e) {
            Timber.i(e, "loading image res id failed!");
        }
        return id;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    private String getMediaPathString() {
        return mediaPath;
    }

    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isRequiresCarIdent() {
        return requiresCarIdent;
    }

    public void setRequiresCarIdent(boolean requiresCarIdent) {
        this.requiresCarIdent = requiresCarIdent;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isCategory() {
        return category;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubcategories(List<ServiceType> subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceType)) return false;

        ServiceType that = (ServiceType) o;

        // Equality rests on id, title, mediaPath and subcategories only; the boolean flags,
        // parentId and searchKey are ignored. Comparing subcategories recurses into each child's
        // equals, and hashCode folds in the same four fields.
        if (id != that.id) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (mediaPath != null ? !mediaPath.equals(that.mediaPath) : that.mediaPath != null)
            return false;
        return subcategories != null ? subcategories.equals(that.subcategories) : that.subcategories == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (mediaPath != null ? mediaPath.hashCode() : 0);
        result = 31 * result + (subcategories != null ? subcategories.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as bytes 1 or 0 and read back as "!= 0". The order must match the
        // Parcel constructor exactly.
        dest.writeByte((byte) (custom ? 1 : 0));
        dest.writeString(title);
        dest.writeString(mediaPath);
        dest.writeByte((byte) (base ? 1 : 0));
        dest.writeLong(parentId);
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeByte((byte) (requiresCarIdent ? 1 : 0));
        dest.writeString(searchKey);
        dest.writeByte(category ? (byte) 1 : (byte) 0);
        dest.writeLong(id);
        dest.writeLong(timestampCreated);
        dest.writeLong(timestampModified);
        dest.writeLong(timestampDeleted);
    }

    /**
     * A null argument makes this one greater. Two null titles compare as 0, a null title on the
     * other side makes this one greater, and a null own title makes it smaller. Otherwise titles
     * compare case-sensitively. Two types with the same title but different ids compare as 0 yet
     * are not equal.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public int compareTo(ServiceType another) {
        if (another == null || another.getTitle() == null)
            return another != null && getTitle() == null ? 0 : 1;

        if (getTitle() == null) {
            return -1;
        }

        // String.compareTo compares UTF-16 code units, so the sort is case-sensitive: "Brakes"
        // sorts before "air filter".
        return getTitle().compareTo(another.getTitle());
    }
}
