/*
 * A check row that adds a status and an optional note to the model's type and text, and maps the
 * status to an icon resource. A new element is EMPTY with no note, so it shows a transparent image
 * and the note view stays hidden.
 */
package de.velleren.connected.systemcheck;

import android.content.Context;
import de.velleren.connected.R;

public class SystemCheckElement extends SystemCheckModel {

    SystemCheckStatus status = SystemCheckStatus.EMPTY;
    String note = null;

    public SystemCheckElement(SystemCheckType type, Context context) {
        super(type, context);
    }

    public void setStatus(SystemCheckStatus status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getImage() {
        int imageIdRes;
        switch (status) {
            case OK:
                imageIdRes = R.drawable.check_ok;
                break;
            case ERROR:
                imageIdRes = R.drawable.error_ic;
                break;
            case CHECKING:
                imageIdRes = R.drawable.loading_ic;
                break;
            // Covers EMPTY, the starting status.
            default:
                imageIdRes = android.R.color.transparent;
                break;
        }
        return imageIdRes;
    }
}
