// Part of the stand-in for the app's web backend (see BackendServer): the reference data that the
// real backend keeps in its own databases, held here as small fixed lists. Everything the server
// answers from them is worked out per request (filtering, nearest place, median price, ...).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Catalogue {

    private Catalogue() {
    }

    // ---------------------------------------------------------------------------------------------
    // Vehicle identification

    /** One vehicle type the identification service knows. */
    static final class VehicleType {
        final String brandCode;
        final String brand;
        final String[] wmi;
        final String modelCode;
        final String model;
        final String seriesCode;
        final String series;
        final int buildFrom;
        final int buildTo;
        final String fuel;
        final int powerKw;
        final int capacityCcm;
        final String internalModel;
        final String engineId;
        final String keyType;
        final String keyValue;
        final String taxonomy;
        final int tankCapacity;

        VehicleType(String brandCode, String brand, String[] wmi, String modelCode, String model,
                    String seriesCode, String series, int buildFrom, int buildTo, String fuel,
                    int powerKw, int capacityCcm, String internalModel, String engineId,
                    String keyType, String keyValue, String taxonomy, int tankCapacity) {
            this.brandCode = brandCode;
            this.brand = brand;
            this.wmi = wmi;
            this.modelCode = modelCode;
            this.model = model;
            this.seriesCode = seriesCode;
            this.series = series;
            this.buildFrom = buildFrom;
            this.buildTo = buildTo;
            this.fuel = fuel;
            this.powerKw = powerKw;
            this.capacityCcm = capacityCcm;
            this.internalModel = internalModel;
            this.engineId = engineId;
            this.keyType = keyType;
            this.keyValue = keyValue;
            this.taxonomy = taxonomy;
            this.tankCapacity = tankCapacity;
        }

        String capacityRounded() {
            return String.format(java.util.Locale.US, "%.1f", capacityCcm / 1000.0);
        }

        /** The engine capacity as the app reads it: litres and a two-character unit ("2.0 l"). */
        String capacityLitres() {
            return capacityRounded() + " l";
        }

        String name() {
            return brand + " " + series + " " + capacityRounded() + " " + fuel.toLowerCase() + " " + powerKw + " kW";
        }

        /** The (code, value) pairs of one option type; YEAR gives one pair per year built. */
        List<String[]> options(String type) {
            List<String[]> result = new ArrayList<>();
            switch (type) {
                case "BRAND":
                    result.add(new String[]{brandCode, brand});
                    break;
                case "MODEL":
                    result.add(new String[]{modelCode, model});
                    break;
                case "SERIES":
                    result.add(new String[]{seriesCode, series});
                    break;
                case "YEAR":
                    for (int year = buildTo; year >= buildFrom; year--) {
                        result.add(new String[]{String.valueOf(year), String.valueOf(year)});
                    }
                    break;
                case "FUEL_TYPE":
                    result.add(new String[]{fuel, fuel});
                    break;
                case "POWER":
                    result.add(new String[]{String.valueOf(powerKw), String.valueOf(powerKw)});
                    break;
                case "CAPACITY":
                    result.add(new String[]{String.valueOf(capacityCcm), capacityLitres()});
                    break;
                case "CAPACITY_ROUNDED":
                    result.add(new String[]{capacityRounded(), capacityRounded()});
                    break;
                case "MR_PERIOD_FROM":
                    result.add(new String[]{String.valueOf(buildFrom), String.valueOf(buildFrom)});
                    break;
                case "MR_PERIOD_TO":
                    result.add(new String[]{String.valueOf(buildTo), String.valueOf(buildTo)});
                    break;
                case "INT_MODEL":
                    result.add(new String[]{internalModel, internalModel});
                    break;
                case "ENGINE_ID":
                    result.add(new String[]{engineId, engineId});
                    break;
                default:
                    break;
            }
            return result;
        }

        JsonObject key() {
            JsonObject key = new JsonObject();
            key.addProperty("keyType", keyType);
            key.addProperty("keyValue", keyValue);
            return key;
        }

        /** The VehicleClassification JSON of this type, criteria as {code, value}. */
        JsonObject classification() {
            JsonObject c = new JsonObject();
            JsonArray keys = new JsonArray();
            keys.add(key());
            c.add("vehicleKeys", keys);
            c.add("brandCriteria", criteria(brandCode, brand));
            c.add("modelCriteria", criteria(modelCode, model));
            c.add("seriesCriteria", criteria(seriesCode, series));
            c.add("fuelTypeCriteria", criteria(fuel, fuel));
            c.add("powerCriteria", criteria(String.valueOf(powerKw), String.valueOf(powerKw)));
            c.add("capacityCriteria", criteria(String.valueOf(capacityCcm), capacityLitres()));
            c.add("buildFromCriteria", criteria(String.valueOf(buildFrom), String.valueOf(buildFrom)));
            c.add("buildToCriteria", criteria(String.valueOf(buildTo), String.valueOf(buildTo)));
            c.add("internalModelCriteria", criteria(internalModel, internalModel));
            c.add("engineCriteria", criteria(engineId, engineId));
            // the catalogue holds no cylinder counts: a criterion without code and value
            c.add("cylindersCriteria", new JsonObject());
            c.addProperty("taxonomy", taxonomy);
            c.addProperty("tankCapacity", tankCapacity);
            c.add("paths", new JsonArray());
            return c;
        }

        static JsonObject criteria(String code, String value) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("value", value);
            return o;
        }
    }

    /** Classification field name to option type. */
    static final String[][] CRITERIA_TYPES = {
            {"brandCriteria", "BRAND"},
            {"modelCriteria", "MODEL"},
            {"seriesCriteria", "SERIES"},
            {"yearOfManufacturingCriteria", "YEAR"},
            {"fuelTypeCriteria", "FUEL_TYPE"},
            {"powerCriteria", "POWER"},
            {"capacityCriteria", "CAPACITY"},
            {"buildFromCriteria", "MR_PERIOD_FROM"},
            {"buildToCriteria", "MR_PERIOD_TO"},
            {"internalModelCriteria", "INT_MODEL"},
            {"engineCriteria", "ENGINE_ID"},
    };

    /**
     * Each carries the key OBD, which the app maps to the generic OBD2 content (obd2db.sqlite), the
     * only content held here: unlike the engine's default filter OBDII, it makes the identification
     * of a car found after plug-in restart the engine once, which then reads that car's values anew.
     */
    static final List<VehicleType> VEHICLES = Arrays.asList(
            new VehicleType("VW", "Volkswagen", new String[]{"WVW", "WV1"}, "GOLF", "Golf", "GOLF7", "Golf VII",
                    2013, 2017, "PETROL", 92, 1395, "AU", "CZCA", "FAS_IDENT", "OBD", "FAS", 50),
            new VehicleType("VW", "Volkswagen", new String[]{"WVW", "WV1"}, "GOLF", "Golf", "GOLF7", "Golf VII",
                    2013, 2017, "DIESEL", 110, 1968, "AU", "CRBC", "FAS_IDENT", "OBD", "FAS", 50),
            new VehicleType("VW", "Volkswagen", new String[]{"WVW", "WV1"}, "PASSAT", "Passat", "PASSATB8", "Passat B8",
                    2015, 2019, "DIESEL", 110, 1968, "3G", "CRLB", "FAS_IDENT", "OBD", "FAS", 66),
            new VehicleType("BMW", "BMW", new String[]{"WBA"}, "3", "3 Series", "F30", "3 Series F30",
                    2012, 2018, "DIESEL", 140, 1995, "F30", "N47D20", "FAS_IDENT", "OBD", "FAS", 57),
            new VehicleType("BMW", "BMW", new String[]{"WBA"}, "3", "3 Series", "F30", "3 Series F30",
                    2012, 2018, "PETROL", 135, 1997, "F30", "N20B20", "FAS_IDENT", "OBD", "FAS", 60),
            new VehicleType("FORD", "Ford", new String[]{"WF0"}, "FOCUS", "Focus", "FOCUS3", "Focus III",
                    2012, 2018, "PETROL", 74, 999, "DYB", "M1DA", "ACES_IDENT", "OBD", "ACES", 55),
            new VehicleType("TOYOTA", "Toyota", new String[]{"SB1", "JTD"}, "COROLLA", "Corolla", "E170", "Corolla E170",
                    2013, 2018, "PETROL", 97, 1598, "E17", "1ZR-FAE", "ACES_IDENT", "OBD", "ACES", 55),
            new VehicleType("GEELY", "Geely", new String[]{"L6T"}, "EMGRAND", "Emgrand", "EC7", "Emgrand EC7",
                    2014, 2018, "PETROL", 80, 1498, "EC7", "JLC-4G15", "ESI_IDENT", "OBD", "GEELY", 50)
    );

    // ---------------------------------------------------------------------------------------------
    // Places for geocoding. Positions in China are on the GCJ-02 grid, as the map uses them.

    static final class Place {
        final String province;
        final String city;
        final String district;
        final String street;
        final String number;
        final String adcode;
        final double lat;
        final double lng;

        Place(String province, String city, String district, String street, String number, String adcode,
              double lat, double lng) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.number = number;
            this.adcode = adcode;
            this.lat = lat;
            this.lng = lng;
        }

        String formatted() {
            return street + " " + number + ", " + district + ", " + (city.isEmpty() ? "" : city + ", ") + province;
        }
    }

    static final List<Place> PLACES = Arrays.asList(
            new Place("Shanghai", "", "Putuo District", "Zhenbei Road", "888", "310107", 31.250202, 121.412617),
            new Place("Shanghai", "", "Huangpu District", "Nanjing East Road", "300", "310101", 31.238480, 121.484350),
            new Place("Shanghai", "", "Pudong New District", "Century Avenue", "100", "310115", 31.235440, 121.505520),
            new Place("Beijing", "", "Dongcheng District", "Dongchang'an Street", "1", "110101", 39.909230, 116.397428),
            new Place("Beijing", "", "Haidian District", "Zhongguancun Street", "27", "110108", 39.983320, 116.316680),
            new Place("Guangdong Province", "Guangzhou", "Tianhe District", "Tianhe Road", "208", "440106", 23.135420, 113.327780),
            new Place("Guangdong Province", "Shenzhen", "Futian District", "Shennan Boulevard", "6008", "440304", 22.541880, 114.058020),
            new Place("Zhejiang Province", "Hangzhou", "Xihu District", "Wensan Road", "90", "330106", 30.276530, 120.129470),
            new Place("Baden-Wuerttemberg", "Stuttgart", "Mitte", "Koenigstrasse", "1", "70173", 48.778450, 9.180140),
            new Place("Bavaria", "Munich", "Altstadt-Lehel", "Marienplatz", "8", "80331", 48.137430, 11.575490)
    );

    /** Farthest distance, in metres, at which reverse geocoding still names a place. */
    static final double REGEO_RADIUS_M = 5000;

    // ---------------------------------------------------------------------------------------------
    // Fuel stations and their current prices per fuel type (ft_e10, ft_diesel), in CNY per litre.

    static final class Station {
        final int id;
        final double lat;
        final double lng;
        final double e10;
        final double diesel;

        Station(int id, double lat, double lng, double e10, double diesel) {
            this.id = id;
            this.lat = lat;
            this.lng = lng;
            this.e10 = e10;
            this.diesel = diesel;
        }
    }

    static final String PRICE_CURRENCY = "CNY";

    static final List<Station> STATIONS = Arrays.asList(
            new Station(1001, 31.2480, 121.4100, 6.02, 5.61),
            new Station(1002, 31.2400, 121.4800, 5.95, 5.58),
            new Station(1003, 31.2300, 121.5100, 6.10, 5.66),
            new Station(1004, 39.9100, 116.4000, 5.98, 5.63),
            new Station(1005, 39.9800, 116.3200, 6.05, 5.70),
            new Station(1006, 23.1350, 113.3300, 6.12, 5.72),
            new Station(1007, 48.7790, 9.1800, 13.20, 12.60)
    );

    // ---------------------------------------------------------------------------------------------
    // Workshops and dealerships for the service booking search.

    static final class Dealer {
        final int id;
        final String name;
        final String address;
        final String phone;
        final double lat;
        final double lng;

        Dealer(int id, String name, String address, String phone, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final List<Dealer> DEALERS = Arrays.asList(
            new Dealer(1, "Putuo Auto Service", "Zhenbei Road 900, Putuo District, Shanghai", "021-62001001", 31.2515, 121.4102),
            new Dealer(2, "Huangpu Car Care", "Nanjing East Road 320, Huangpu District, Shanghai", "021-63002002", 31.2391, 121.4862),
            new Dealer(3, "Pudong Motor Workshop", "Century Avenue 180, Pudong New District, Shanghai", "021-58003003", 31.2341, 121.5089),
            new Dealer(4, "Haidian Auto Repair", "Zhongguancun Street 40, Haidian District, Beijing", "010-62004004", 39.9841, 116.3152),
            new Dealer(5, "Dongcheng Service Center", "Dongchang'an Street 10, Dongcheng District, Beijing", "010-65005005", 39.9088, 116.4012),
            new Dealer(6, "Tianhe Car Service", "Tianhe Road 230, Tianhe District, Guangzhou", "020-38006006", 23.1361, 113.3261),
            new Dealer(7, "Stuttgart Mitte Werkstatt", "Koenigstrasse 20, 70173 Stuttgart", "0711-7007007", 48.7771, 9.1794)
    );

    /** Farthest distance, in metres, at which the search lists a dealer. */
    static final double DEALER_RADIUS_M = 50000;

    // ---------------------------------------------------------------------------------------------
    // Dongle firmware releases, the same line for every hardware variant, oldest first.

    static final List<String> FIRMWARE_RELEASES = Arrays.asList("4.8.0", "4.9.2");

    // ---------------------------------------------------------------------------------------------
    // Service types for reminders: {id, parentId, title, searchKey, requiresCarIdent, mediaPath};
    // parent 0 marks a category; mediaPath names the app's drawable for the kind of service.

    static final Object[][] SERVICE_TYPES = {
            {1L, 0L, "Inspection", "inspection", false, "service_inspektion"},
            {2L, 1L, "Annual inspection", "inspection_annual", false, "service_inspektion"},
            {3L, 1L, "Emissions test", "inspection_emissions", false, "service_inspektion"},
            {10L, 0L, "Oil service", "oil", true, "service_motor"},
            {11L, 10L, "Engine oil change", "oil_engine", true, "service_motor"},
            {12L, 10L, "Oil filter", "oil_filter", true, "service_motor"},
            {20L, 0L, "Tyres", "tyres", false, "service_reifen"},
            {21L, 20L, "Tyre change", "tyres_change", false, "service_reifen"},
            {22L, 20L, "Wheel alignment", "tyres_alignment", false, "service_reifen"},
            {30L, 0L, "Brakes", "brakes", true, "service_bremsen"},
            {31L, 30L, "Brake pads", "brakes_pads", true, "service_bremsen"},
            {32L, 30L, "Brake fluid", "brakes_fluid", true, "service_bremsen"},
    };

    // ---------------------------------------------------------------------------------------------
    // Legal texts

    static final String TERMS_DATE = "2016-03-01";
    static final String PRIVACY_DATE = "2016-03-01";

    static String termsText(String locale) {
        if (locale != null && locale.toLowerCase().startsWith("de")) {
            return "Nutzungsbedingungen, Stand " + TERMS_DATE + ". Mit der Nutzung des Dienstes stimmen Sie diesen Bedingungen zu.";
        }
        if (locale != null && locale.toLowerCase().startsWith("zh")) {
            return "\u4f7f\u7528\u6761\u6b3e " + TERMS_DATE + "\u3002";
        }
        return "Terms and conditions, version of " + TERMS_DATE + ". By using the service you agree to these terms.";
    }

    static String termsLocale(String locale) {
        if (locale != null && (locale.toLowerCase().startsWith("de") || locale.toLowerCase().startsWith("zh"))) {
            return locale.substring(0, 2).toLowerCase();
        }
        return "en";
    }
}
