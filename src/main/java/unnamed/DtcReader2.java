package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * DTC source that DtcReadTask delegates to when no workflow is configured.
 */
public interface DtcReader2
{
    List readDtcs() throws VciException, InterruptedException, WrappedException, AvCalcException, DtcTableException;

    List readFreezeFrame(Dtc2 dtc) throws VciException, InterruptedException, WrappedException, EngineException, AvCalcException;

    boolean hasFreezeFrame();
}
