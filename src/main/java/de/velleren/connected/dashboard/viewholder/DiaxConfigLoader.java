/*
 * Posts the vehicle request configuration to the web service and, for each returned content set,
 * runs the content download pipeline. Its fields serve as shared state for the later steps:
 * ContentSetLoader reuses the service and request, the unzipper uses the context to find the temp
 * directory, FileCopier uses the path, and the content saver uses the provider.
 */
package de.velleren.connected.dashboard.viewholder;

import android.content.Context;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.managers.services.webservice.DiaxV2WebService;
import de.velleren.common.library.model.cars.Vehicle;
import de.velleren.common.library.model.diax.VehicleRequest;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

class DiaxConfigLoader implements Func1<Vehicle[], Observable<File>> {
    final ButtonsViewHolder holder;
    final DiaxV2WebService diaxWebService;
    final VehicleRequest vr;
    final Context context;
    final File specificPath;
    final ConnectedVehicleProvider connectedVehicleProvider;

    DiaxConfigLoader(ButtonsViewHolder aButtonsViewHolder, DiaxV2WebService aService, VehicleRequest aVr, Context aContext, File aSpecificPath, ConnectedVehicleProvider aConnectedVehicleProvider) {
        holder = aButtonsViewHolder;
        diaxWebService = aService;
        vr = aVr;
        context = aContext;
        specificPath = aSpecificPath;
        connectedVehicleProvider = aConnectedVehicleProvider;
    }

    @Override
    public Observable<File> call(Vehicle[] vehicles) {

        // Each content set is flat-mapped, so several sets yield their files merged into one
        // stream.
        return diaxWebService.postConfiguration("1.5", "bcd-gm", vr)
                .flatMap(new ContentSetLoader(this));

    }
}
