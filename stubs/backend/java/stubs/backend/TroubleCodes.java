// Part of the stand-in for the app's web backend (see BackendServer): the trouble code
// service. It describes an OBD-II code (e.g. P0301) from the structure the SAE J2012 standard
// gives it: system letter, generic or maker-specific, subsystem digit, fault number; plus a
// few well-known generic faults spelt out. Severity 1..3 (low, medium, high) follows the
// subsystem. Fixes are the checks that the subsystem calls for.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

final class TroubleCodes {

    private TroubleCodes() {
    }

    private static final String[] POWERTRAIN_SUBSYSTEMS = {
            "Fuel and air metering and auxiliary emission controls",
            "Fuel and air metering",
            "Fuel and air metering (injector circuit)",
            "Ignition system or misfire",
            "Auxiliary emission controls",
            "Vehicle speed control and idle control system",
            "Computer output circuit",
            "Transmission",
            "Transmission",
            "Transmission",
            "Hybrid propulsion",
    };

    private static final int[] POWERTRAIN_SEVERITY = {2, 2, 2, 3, 1, 2, 2, 2, 2, 2, 3};

    private static final String[][] FIXES = {
            {"Check intake and vacuum lines for leaks", "Clean or replace the mass air flow sensor", "Replace the air filter"},
            {"Check intake and vacuum lines for leaks", "Clean or replace the mass air flow sensor", "Check fuel pressure"},
            {"Check the injector wiring and connector", "Replace the fuel injector"},
            {"Replace the spark plug", "Replace the ignition coil", "Check the fuel injector"},
            {"Check the exhaust gas recirculation valve", "Replace the catalytic converter", "Check the evaporative system"},
            {"Clean the throttle body", "Check the vehicle speed sensor"},
            {"Check the control unit wiring", "Update the control unit software"},
            {"Check the transmission fluid level", "Check the transmission solenoid wiring"},
            {"Check the transmission fluid level", "Check the transmission solenoid wiring"},
            {"Check the transmission fluid level", "Have the gearbox control unit checked"},
            {"Have the high-voltage system checked"},
    };

    static boolean isValid(String code) {
        return code != null && code.toUpperCase(Locale.US).matches("[PCBU][0-3][0-9A-F]{3}");
    }

    private static String system(char letter) {
        switch (letter) {
            case 'P':
                return "Powertrain";
            case 'C':
                return "Chassis";
            case 'B':
                return "Body";
            default:
                return "Network";
        }
    }

    private static int subsystem(String code) {
        return Character.digit(code.charAt(2), 16);
    }

    private static String specific(String code) {
        int number = Integer.parseInt(code.substring(3), 16);
        if (!code.startsWith("P0")) {
            return null;
        }
        int sub = subsystem(code);
        if (sub == 3 && code.charAt(3) == '0') {
            int cylinder = code.charAt(4) - '0';
            return cylinder == 0 ? "Random/multiple cylinder misfire detected" : "Cylinder " + cylinder + " misfire detected";
        }
        if (code.equals("P0420")) {
            return "Catalyst system efficiency below threshold (bank 1)";
        }
        if (code.equals("P0171")) {
            return "System too lean (bank 1)";
        }
        if (code.equals("P0172")) {
            return "System too rich (bank 1)";
        }
        if (code.equals("P0500")) {
            return "Vehicle speed sensor malfunction";
        }
        if (number == 0 && sub == 1) {
            return "Mass or volume air flow circuit malfunction";
        }
        return null;
    }

    /** The Dtc JSON for a code; 404 for a malformed code. */
    static JsonObject describe(String rawCode) {
        if (!isValid(rawCode)) {
            throw new BackendServer.HttpError(404, "Not Found", "Unknown trouble code: " + rawCode);
        }
        String code = rawCode.toUpperCase(Locale.US);
        char letter = code.charAt(0);
        boolean generic = code.charAt(1) == '0' || (letter == 'P' && code.charAt(1) == '2');
        int sub = subsystem(code);
        String area = letter == 'P' && sub < POWERTRAIN_SUBSYSTEMS.length ? POWERTRAIN_SUBSYSTEMS[sub]
                : system(letter) + " system " + sub;
        String specific = specific(code);
        String sae = specific != null ? specific
                : area + " fault " + code.substring(3) + (generic ? "" : " (manufacturer specific)");
        int severity = letter == 'P' && sub < POWERTRAIN_SEVERITY.length ? POWERTRAIN_SEVERITY[sub]
                : letter == 'C' ? 3 : letter == 'U' ? 2 : 1;
        JsonObject dtc = new JsonObject();
        dtc.addProperty("dtcId", Long.parseLong(code.substring(1), 16) + (letter - 'A') * 0x10000L);
        dtc.addProperty("code", code);
        dtc.addProperty("saeDescription", sae);
        dtc.addProperty("componentDescription", system(letter) + ": " + area);
        dtc.addProperty("naturalLanguageDescription", naturalText(sae, severity));
        dtc.addProperty("severity", severity);
        dtc.addProperty("resource", generic ? "SAE J2012" : "manufacturer");
        dtc.addProperty("version", 1);
        return dtc;
    }

    private static String naturalText(String sae, int severity) {
        String advice = severity >= 3 ? "Stop soon and have the car checked; driving on may damage it."
                : severity == 2 ? "Have the car checked at your next workshop visit."
                : "The fault does not affect driving safety; have it checked at the next service.";
        return "The car reports: " + sae.toLowerCase(Locale.US) + ". " + advice;
    }

    /** The Identifix JSON list for a code and vehicle, most likely fix first. */
    static JsonArray fixes(String rawCode, long aaiaVehicleId) {
        if (!isValid(rawCode)) {
            throw new BackendServer.HttpError(404, "Not Found", "Unknown trouble code: " + rawCode);
        }
        String code = rawCode.toUpperCase(Locale.US);
        int sub = subsystem(code);
        String[] fixes = code.charAt(0) == 'P' && sub < FIXES.length ? FIXES[sub]
                : new String[]{"Read the fault memory of the " + system(code.charAt(0)).toLowerCase(Locale.US) + " control units"};
        String[] levels = {"HIGH", "MEDIUM", "LOW"};
        JsonArray list = new JsonArray();
        for (int i = 0; i < fixes.length; i++) {
            JsonObject fix = new JsonObject();
            fix.addProperty("identifixId", (long) code.hashCode() * 10 + i & 0x7fffffffL);
            fix.addProperty("aaiaVehicleID", aaiaVehicleId);
            fix.addProperty("sortOrder", i + 1);
            fix.addProperty("fixAction", fixes[i].substring(0, fixes[i].indexOf(' ')));
            fix.addProperty("fixElement", fixes[i].substring(fixes[i].indexOf(' ') + 1));
            fix.addProperty("code", code);
            fix.addProperty("fixLevel", levels[Math.min(i, levels.length - 1)]);
            list.add(fix);
        }
        return list;
    }
}
