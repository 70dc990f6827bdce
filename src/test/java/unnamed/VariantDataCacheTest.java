/*
 * Checks VariantDataCache and ReferenceResolver over a proxy DataSession that knows a base variant
 * with id 1 and a variant V2 with id 2, where only the base has DTC read data, an RPM link and an
 * NRC table. Reading V2's group or RPM link must return the base's own objects, compared by
 * identity. A second proxy answers for the variant and its ECU with the same data provider, so the
 * resolver reaches the cache through them. The last case also builds an EcuException from a
 * negative response record and checks the fault it takes out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The diagnostic data of an ECU variant as the engine's data provider reads it: variant ids come
 * from the variant name list, entries from the variant's own maps, and what the variant lacks from
 * its base variant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VariantDataCacheTest {

    /** Base variant id 1 and variant "V2" id 2; only the base has DTC read data and the AV "RPM" (entry 10). */
    private static DataSession database(final ComplexRecord baseDtcRead, final DdoEntity baseRpm) {
        return (DataSession) Proxy.newProxyInstance(DataSession.class.getClassLoader(),
                new Class[] {DataSession.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Id of the base variant; each per-variant query below answers only when
                        // its first argument equals it.
                        Object base = Integer.valueOf(1);
                        // A new map on every call, so changes a caller makes to one answer do not
                        // carry into the next query.
                        Map map = new HashMap();
                        if (method.getName().equals("mapSlots")) { // query.getvariantnames
                            map.put("BaseVariant", 1);
                            map.put("V2", 2);
                            return map;
                        } else if (method.getName().equals("loadMap")) { // query.getavmap
                            // Only the base maps RPM, to entry 10; for V2 the map stays empty, so
                            // V2's RPM must be found through the base.
                            if (base.equals(args[0])) {
                                map.put("RPM", 10);
                            }
                            return map;
                        } else if (method.getName().equals("getGroup")) {
                            return base.equals(args[0]) ? baseDtcRead : null;
                        } else if (method.getName().equals("mapDevices")) { // negative response tables
                            if (base.equals(args[0])) {
                                ValueList table = new ValueList();
                                // A single row: label 0x21 with low 101 and high 102, which the
                                // resolver returns as the texts @101 and @102.
                                RangeInfo busy = new RangeInfo();
                                busy.label = "0x21";
                                busy.low = 101;
                                busy.high = 102;
                                table.values.add(busy);
                                map.put("NRC", table);
                            }
                            return map;
                        } else if (method.getName().equals("loadLink")) {
                            // Gives baseRpm only for the base id together with entry 10, the id
                            // loadMap reports for RPM.
                            return base.equals(args[0]) && Integer.valueOf(10).equals(args[1]) ? baseRpm : null;
                        }
                        return null;
                    }
                });
    }

    @Test
    public void variantReadsWhatItLacksFromItsBaseVariant() {
        ComplexRecord dtcRead = new ComplexRecord();
        DdoEntity rpm = new StringPair();
        DocumentInfo info = new DocumentInfo();
        info.name = "ECU1";
        // Built for id 2, which mapSlots gives for V2, with the proxy session as the data source.
        DataProvider data = new VariantDataCache(2, info, null, database(dtcRead, rpm));

        assertEquals("ECU1", data.getName());
        // V2 has no group of its own, so the base's object itself is expected.
        assertSame(dtcRead, data.getGroup("V2"));
        assertSame(rpm, data.findLink("V2", "RPM"));
        // MAF is in neither variant's map, so the lookup gives null.
        assertNull(data.findLink("V2", "MAF"));
    }

    /** Answers getEcu() of a variant and of its ECU with the given data, getName() with "V2". */
    private static Object variant(Class type, final DataProvider data) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("getName")) {
                    return "V2";
                }
                // Any method returning Ecu gets another proxy of this kind; every other method
                // returns the data provider, whatever its return type.
                return method.getReturnType() == Ecu.class ? variant(Ecu.class, data) : data;
            }
        });
    }

    @Test
    public void negativeResponseCodeResolvesToTheTextsOfItsTable() {
        DocumentInfo info = new DocumentInfo();
        info.name = "ECU1";
        DataProvider data = new VariantDataCache(2, info, null, database(null, null));
        ReferenceResolver resolver = new ReferenceResolver((Variant) variant(Variant.class, data), null);

        // 0x21 matches the row's label, so the pair's two texts come from that row's low and high
        // values.
        ValuePair busy = resolver.resolve(0x21, "NRC");
        assertEquals("@101", busy.first.getText());
        assertEquals("@102", busy.second.getText());
        // 0x31 has no row in the NRC table, yet the resolver still returns a pair, whose first
        // text is @28930.
        assertEquals("@28930", resolver.resolve(0x31, "NRC").first.getText());
        // A table name the data does not have gives null instead of a pair.
        assertNull(resolver.resolve(0x21, "OTHER"));

        DataRecord negative = new DataRecord("NR");
        negative.addChild(new DataRecord("NRC", 0x21));
        // The exception reads the NRC child of the response record into a fault, with 0x21 as its
        // code and the field name NRC as its text.
        EcuException error = new EcuException("negative", negative, null);
        assertEquals(Integer.valueOf(0x21), ((EcuFault) error.faults.get(0)).code);
        assertEquals("NRC", ((EcuFault) error.faults.get(0)).text);
    }
}
