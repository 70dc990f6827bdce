// Part of the plain stand-in device for the OBD2 Bluetooth dongle and the car behind it (see
// StandInDongle). The engine's VCI factory for it: a run or a test names this class with
// DiaxController.setVciFactoryClass-style settings (preference "vcifactoryclassname" in
// "controllersettings", "vciid" 3), and the engine's data service loads it by name. The app names
// the library's VciFactory again before each (re)start, so a Robolectric test names this class in
// the host instead (TestConnectedApplication.vciFactoryInPlace, see DiaxEngineJobsTest). It builds the
// project's own VCI, VciImpl(LeopardVci(...)), as the library's VciFactory does, over a
// StandInDongle in place of the secured Bluetooth connection. All VCIs it makes share one car.
package stubs.dongle;

import com.bosch.diax.controller.api.IVciFactory;
import com.bosch.divaa.base.exception.VciException;
import com.bosch.pdu.vci.api.Vci;
import com.bosch.pdu.vci.api.VciImpl;
import com.bosch.pdu.vci.leopard.ILogPrinter;
import com.bosch.pdu.vci.leopard.LeopardVci;

import java.io.PrintStream;

public class StandInVciFactory implements IVciFactory {

    private static volatile StandInCar car = new StandInCar();
    private static volatile StandInDongle lastDongle;

    public static StandInCar car() {
        return car;
    }

    /** Puts another car behind the dongle (for the next VCI built). */
    public static void setCar(StandInCar newCar) {
        car = newCar;
    }

    /** The dongle of the last VCI built, or null. */
    public static StandInDongle lastDongle() {
        return lastDongle;
    }

    @Override
    public Vci createVci(int type, final PrintStream printStream) {
        // 3 is the Leopard dongle, as in the library's VciFactory
        if (type != 3) {
            return null;
        }
        StandInDongle dongle = new StandInDongle(car);
        lastDongle = dongle;
        LeopardVci leopardVci = new LeopardVci(dongle);
        if (printStream != null) {
            leopardVci.registerLogPrinter(new ILogPrinter() {
                @Override
                public void log(ILogPrinter.LogLevel level, String msg) {
                    printStream.println(msg);
                }
            });
        }
        Vci vci = new VciImpl(leopardVci);
        try {
            vci.getDeviceInfo().properties.put("enableDiagnosticProtocolFilter", true);
        } catch (VciException e) {
            return null;
        }
        return vci;
    }
}
