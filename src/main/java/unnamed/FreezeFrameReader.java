package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * A DTC reader that also reads the freeze frames of a DTC; only such readers report
 * {@link BaseDtcService#hasFreezeFrame()} as true.
 */
public interface FreezeFrameReader {
    /**
     * One {@link DtcFreezeFrame} per freeze-frame service of the reader's service tab.
     */
    List readFreezeFrame(EcuDtc aInfo) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;
}
