/*
 * Reader contract for DTCs: the full DTC list, the freeze frame of one DTC, and whether freeze
 * frames exist.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public interface DtcTemplate
{
    List readDtcs() throws VciException, InterruptedException, WrappedException, AvCalcException, DtcTableException;

    List readFreezeFrame(EcuDtc dtc) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

    boolean hasFreezeFrame();
}
