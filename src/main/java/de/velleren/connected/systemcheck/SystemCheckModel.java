/*
 * Holds a row's SystemCheckType and its label, which is looked up once from the type's string
 * resource when the row is built; the Context is not kept.
 */
package de.velleren.connected.systemcheck;

import android.content.Context;

public class SystemCheckModel {

    SystemCheckType type;
    String text;

    public SystemCheckModel(SystemCheckType type, Context context) {
        this.type = type;
        this.text = context.getString(type.getResourceString());
    }


    public SystemCheckType getType() {
        return type;
    }


    public String getText() {
        return text;
    }
}
