/*
 * Describes one actual value of an ECU and renders it as JSON for responses. A request can be
 * built from a plain name, from an ActualValue, or by copying another request. Callers such as
 * DatabaseLoader then set the package-visible fields directly before toJson is called, so those
 * fields are the state shared between the code that builds a request and the code that serializes
 * it.
 */
package unnamed;

import com.bosch.diax.json.JSONObject;

import java.util.UUID;

public class AvRequest extends BaseInfo {
    UUID uuid;
    TextReference name;
    String address;
    TextReference displayValue;
    Double numericValue;
    TextReference unit;
    Boolean status;
    String variantTags;
    TextReference hint;

    public AvRequest(String ecu, String desc) {
        super(ecu);
        name = new ValueImpl(desc, null, null);
    }

    /**
     * Starts from a plain-text name, then swaps in the ActualValue's own text reference when there
     * is one; the UUID is kept only if the value has one and uuidSupported is true.
     */
    public AvRequest(String ecu, ActualValue av, boolean uuidSupported) {
        this(ecu, av.getText() != null ? av.getText().getText() : null);
        TextReference avname = av.getText();
        UUID avuuid = av.getUuidSafe();
        if (avuuid != null && uuidSupported)
            uuid = avuuid;
        hint = av.getDisplayReference();
        TextReference avunit = av.getDefaultValue();
        if (avunit != null)
            unit = avunit;
        if (avname != null)
            name = avname;
    }

    /**
     * Copies references, not the referenced objects; uuid, status, variantTags and description are
     * left unset in the copy.
     */
    public AvRequest(AvRequest avr) {
        super(avr.ecuId);
        name = avr.name;
        address = avr.address;
        displayValue = avr.displayValue;
        numericValue = avr.numericValue;
        unit = avr.unit;
        hint = avr.hint;
    }

    public final String getNameText() {
        return name != null ? name.getText() : null;
    }

    /**
     * Needs a non-null name, because its display text is read without a check. For ECU "E1" and
     * name "rpm" the link joins "ecu", "E1", "av", "rpm".
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        String link = getNameText();
        json.put("link", PathJoiner.join("ecu", ecuId, "av", link));
        json.put("source", ecuId);
        json.put("name", ItemDescriptor.describe(name));
        if (hint != null)
            json.put("hint", ItemDescriptor.describe(hint));
        json.put("text", name.getDisplay());
        if (unit != null)
            json.put("unit", ItemDescriptor.describe(unit));
        // The value object appears only if a numeric or display value exists, and status is put
        // alongside them; localvalue is the Double.toString form, so 12.5 gives "12.5".
        if (numericValue != null || displayValue != null) {
            JSONObject value = new JSONObject();
            if (displayValue != null)
                value.put("displayvalue", ItemDescriptor.describe(displayValue));
            if (numericValue != null) {
                value.put("numbervalue", numericValue);
                value.put("localvalue", Double.toString(numericValue));
            }
            value.put("status", status);
            json.put("value", value);
        }
        if (address != null)
            json.put("address", address);
        if (uuid != null) {
            json.put("uuid", uuid.toString());
            json.put("uuidlink", PathJoiner.join("av", uuid.toString()));
        }
        return json;
    }

    @Override
    public String toString() {
        String value = displayValue != null ? displayValue.getText() : null;
        return (new StringBuilder()).append("AV: ").append(getNameText()).append(" ecu:").append(ecuId).append(" value:")
                .append(value).append(" rawvalue:").append(numericValue).toString();
    }
}
