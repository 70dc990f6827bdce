package de.velleren.connected.garage;

import de.velleren.common.library.ConnectedVehicleProvider;
import de.velleren.common.library.GarageVehicleProvider;
import de.velleren.common.library.VellerenLibrary;
import de.velleren.common.library.managers.services.webservice.ConnectedVehicleWebService;
import de.velleren.common.library.model.cars.ConnectedVehicle;
import de.velleren.common.library.model.cars.Criteria;
import de.velleren.common.library.model.cars.Garage;
import de.velleren.common.library.model.cars.GarageVehicle;
import de.velleren.common.library.model.cars.VehicleClassification;
import de.velleren.connected.useraccount.SignedInUser;

import static de.velleren.connected.useraccount.SignedInUser.await;

/** Test support: vehicles put into the signed-in user's garage through the library's providers. */
public final class CarsInGarage {

    private CarsInGarage() {
    }

    public static GarageVehicle add(String vehicleId, String name, String plate) {
        ConnectedVehicle car = new ConnectedVehicle();
        car.setVehicleId(vehicleId);
        car.setName(name);
        car.setRegistration(plate);
        car.setVin("WVWZZZAUZFW0" + String.format("%05d", Math.abs(vehicleId.hashCode()) % 100000));
        VehicleClassification classification = new VehicleClassification();
        classification.setBrandCriteria(new Criteria("Volkswagen", "VW"));
        classification.setModelCriteria(new Criteria("Golf", "GOLF"));
        classification.setFuelTypeCriteria(new Criteria("PETROL", "PETROL"));
        classification.setTankCapacity(50);
        car.setVehicleClassification(classification);
        await(ConnectedVehicleProvider.getInstance().saveConnectedVehicle(car));
        GarageVehicle vehicle = new GarageVehicle();
        vehicle.setVehicleId(vehicleId);
        vehicle.setConnectedVehicle(car);
        await(GarageVehicleProvider.getInstance().saveGarageVehicle(vehicle));
        return vehicle;
    }

    /** As add, and connected to the signed-in account on the backend too, the way the setup does it. */
    public static GarageVehicle addOnBackend(String vehicleId, String name, String plate) {
        return connect(add(vehicleId, name, plate));
    }

    /** A car of the garage connected to the signed-in account on the backend, the way the setup does it. */
    public static GarageVehicle connect(GarageVehicle vehicle) {
        vehicle.getConnectedVehicle().setNewVehicle(true);
        long accountId = SignedInUser.accounts().getAccountManager().getCurrentUser().getAccountId();
        return await(ConnectedVehicleProvider.getInstance().connectVehicle(accountId, vehicle, null));
    }

    /** The vehicle as the backend holds it. */
    public static ConnectedVehicle vehicleOnBackend(String vehicleId) {
        return await(new ConnectedVehicleWebService(VellerenLibrary.getInstance().getWebService()).getConnectedVehicle(vehicleId))[0];
    }

    /** The signed-in user's garage as the backend holds it. */
    public static Garage onBackend() {
        return await(GarageVehicleProvider.getInstance().getGarageVehicleManager().getGarageFromWebService());
    }
}
