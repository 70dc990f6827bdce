/*
 * Feeds dongle answers into a PublishSubject that each strategy under test subscribes to, and
 * collects every value the strategies report in results. The answers are parsed from JSON with the
 * same deserializers the DiaX reader registers. Tests cover the average, EFR, MAF and MAP
 * strategies and check the litres or l/100 km each reports for given samples.
 */
package de.velleren.common.library.dongle.fuelCalculation.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.velleren.common.library.dongle.diaxreader.DiaxURI;
import de.velleren.common.library.model.diax.response.DiaxResponseBase;
import de.velleren.common.library.model.diax.response.misc.Avs;
import de.velleren.common.library.model.diax.response.misc.AvsDeserializer;
import de.velleren.common.library.model.diax.response.misc.BooleanValue;
import de.velleren.common.library.model.diax.response.misc.BooleanValueDeserializer;
import de.velleren.common.library.model.diax.response.misc.DiaxResponseDeserializer;
import de.velleren.common.library.model.diax.response.misc.DiaxUriDeserializer;
import de.velleren.common.library.model.diax.response.misc.Unit;
import de.velleren.common.library.model.diax.response.misc.UnitDeserializer;
import de.velleren.common.library.model.diax.response.misc.Value;
import de.velleren.common.library.model.diax.response.misc.ValueDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.subjects.PublishSubject;

/**
 * The consumption strategies fed with dongle answers parsed as the DiaX reader parses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FuelConsumptionStrategyTest {

    private static final double DELTA = 1e-6;

    /**
     * Registers the deserializers for the response, value, unit and URI types, so JSON strings
     * parse into DiaxResponseBase subclasses as the reader produces them.
     */
    private final Gson responseGson = new GsonBuilder()
            .registerTypeAdapter(DiaxResponseBase.class, new DiaxResponseDeserializer())
            .registerTypeAdapter(BooleanValue.class, new BooleanValueDeserializer())
            .registerTypeAdapter(DiaxURI.class, new DiaxUriDeserializer())
            .registerTypeAdapter(Value.class, new ValueDeserializer())
            .registerTypeAdapter(Unit.class, new UnitDeserializer())
            .registerTypeAdapter(Avs.class, new AvsDeserializer())
            .create();

    private PublishSubject<DiaxResponseBase> responses;
    private final List<Double> results = new ArrayList<>();
    private final FuelConsumptionStrategy.OnCalculationCompleted collect = new FuelConsumptionStrategy.OnCalculationCompleted() {
        @Override
        public void call(Double consumption) {
            results.add(consumption);
        }
    };

    @Before
    public void setUp() {
        // A fresh subject per test, so strategies created in earlier tests are not fed this test's
        // answers.
        responses = PublishSubject.create();
        results.clear();
    }

    /**
     * Builds an OBD-II answer for the given value name; a null number leaves the value object
     * empty, which the tests use as a missing answer.
     */
    private void obd(String name, String numberValue) {
        responses.onNext(responseGson.fromJson("{\"av\":[{\"link\":\"/ecu/OBDII/av/" + name + "\",\"value\":{"
                + (numberValue == null ? "" : "\"numbervalue\":" + numberValue) + "}}]}", DiaxResponseBase.class));
    }

    @Test
    public void averageConsumptionOfTheCarIsPassedOnAndMissingAnswersAreSkipped() throws Exception {
        FuelConsumptionStrategy strategy = new FuelConsumptionStrategyAverage(responses, collect);
        String link = DiaxURI.FUEL_AVG_CONSUMPTION.getUri();

        responses.onNext(responseGson.fromJson("{\"av\":[{\"link\":\"" + link + "\",\"uuidlink\":\"" + link
                + "\",\"value\":{\"numbervalue\":6.4}}]}", DiaxResponseBase.class));
        responses.onNext(responseGson.fromJson("{\"av\":[{\"link\":\"" + link + "\",\"uuidlink\":\"" + link
                + "\",\"value\":{}}]}", DiaxResponseBase.class));

        // Only the 6.4 answer reaches the callback, and the one with an empty value is skipped.
        assertEquals(1, results.size());
        assertEquals(6.4, results.get(0), DELTA);

        // Closing twice must not throw, and the EFR answer sent afterwards adds no result.
        strategy.close();
        strategy.close();
        obd("EFR", "1");
        assertEquals(1, results.size());
    }

    @Test
    public void fuelRateAndAirFlowGiveTheFuelOfTheFirstTwoSeconds() throws Exception {
        new FuelConsumptionStrategyEFR(responses, collect);
        // 3.6 l/h for 2 s
        obd("EFR", "3.6");
        obd("EFR", null);
        assertEquals(1, results.size());
        // 3.6 l/h is 0.001 l a second, so two seconds give 0.002 l, and the following missing
        // answer adds nothing.
        assertEquals(0.002, results.get(0), DELTA);

        results.clear();
        FuelConsumptionStrategy maf = new FuelConsumptionStrategyMAF(responses, collect);
        obd("MAF", "10");
        // With the engine speed unset the divisor uses 0.9: 20000 / (10657.5 × 0.9) = 20000 /
        // 9591.75 ≈ 2.0851.
        assertEquals(2000 * 10 / (10657.5 * 0.9), results.get(0), DELTA);

        // lambda 1.05 from 1000 up to 2000 rpm
        maf.close();
        results.clear();
        maf = new FuelConsumptionStrategyMAF(responses, collect);
        maf.setCurrentEngineSpeed(1500);
        obd("MAF", "10");
        // At 1500 rpm the factor is 1.05: 20000 / 11190.375 ≈ 1.7873.
        assertEquals(2000 * 10 / (10657.5 * 1.05), results.get(0), DELTA);
    }

    @Test
    public void fuelRateSampleLessThanASecondAfterTheLastCountsItsPartOfASecond() throws Exception {
        new FuelConsumptionStrategyEFR(responses, collect);
        obd("EFR", "3.6");
        // The assertion below is a lower bound only, since the sleep can last longer than 300 ms.
        Thread.sleep(300);
        obd("EFR", "3.6");
        // 3.6 l/h is 0.001 l per second, so at least 0.0003 l after 300 ms
        assertTrue(results.get(1) >= 0.0003);
    }

    @Test
    public void manifoldPressureGivesLitersPer100KmOnceADistanceIsDriven() throws Exception {
        // 1.6 l engine, 5 l used and 50 km driven before.
        FuelConsumptionStrategy strategy = new FuelConsumptionStrategyMAP(responses, collect, 1.6, true, null, 5.0, 50000);
        strategy.setCurrentEngineSpeed(1500);

        obd("MAP", "100");
        // No l/100 km value is reported before a current distance is set.
        assertTrue(results.isEmpty());

        strategy.setCurrentDistance(50000);
        // Intake air at the start value of 40 degrees.
        obd("MAP", "100");
        assertEquals(1, results.size());
        // Just above the 10 l/100 km that 5 l over 50 km give.
        assertEquals(10.005898318, results.get(0), 1e-6);
        strategy.close();
    }

    @Test
    public void intakeAirTemperatureIsUsedWhenTheCarReportsIt() throws Exception {
        FuelConsumptionStrategy strategy = new FuelConsumptionStrategyMAP(responses, collect, 1.6, true, null, 5.0, 50000);
        strategy.setCurrentEngineSpeed(1500);
        strategy.setCurrentDistance(50000);

        obd("IAT", "20");
        // The missing IAT answer is skipped, so the 20 degrees still apply.
        obd("IAT", null);
        obd("MAP", "100");
        // Higher than the 10.005898318 at the 40-degree start value, because the colder 20-degree
        // intake air is used.
        assertEquals(10.006300728, results.get(0), 1e-6);
    }
}
