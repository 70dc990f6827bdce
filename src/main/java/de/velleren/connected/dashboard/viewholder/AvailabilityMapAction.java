/*
 * Turns a map of availability statuses keyed by URI into readable text. It shows that text twice:
 * as an error-level log line under its own tag and as a short toast on the given view's context.
 */
package de.velleren.connected.dashboard.viewholder;

import android.view.View;
import android.widget.Toast;

import de.velleren.common.library.dongle.availablerequest.AvailableStatus;
import de.velleren.common.library.dongle.diaxreader.DiaxURI;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

class AvailabilityMapAction implements Action1<HashMap<DiaxURI, AvailableStatus>> {


    final ButtonsViewHolder holder;
    final View view;

    AvailabilityMapAction(ButtonsViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void call(HashMap<DiaxURI, AvailableStatus> stringAvailableStatusHashMap) {
        StringBuilder stringBuilder = new StringBuilder(100);
        for (Map.Entry<DiaxURI, AvailableStatus> entry : stringAvailableStatusHashMap.entrySet()) {
            stringBuilder.append(entry.getKey().name()).append(" = ")
                    .append(entry.getValue().name()).append(" ;\n");
        }
        String built = stringBuilder.toString();
        Timber.tag("AVAILABILITY_MAP").e(built);
        Toast.makeText(view.getContext(), built, Toast.LENGTH_SHORT).show();
    }
}
