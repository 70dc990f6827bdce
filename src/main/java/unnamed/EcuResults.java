package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The results of one service call, one per answering ECU, in the order they arrived.
 */
public class EcuResults implements Iterable<EcuResult> {

    private final List<EcuResult> results = new ArrayList<EcuResult>();

    public EcuResults() {
    }

    public final void addResult(EcuResult result) {
        if (result != null) {
            this.results.add(result);
        }
    }

    /** The first result, or null when no ECU answered. */
    public final EcuResult getFirst() {
        return this.results.isEmpty() ? null : this.results.get(0);
    }

    /** The result of the ECU at the given address, or null when it did not answer. */
    public final EcuResult findResult(Object ecuAddress) {
        for (EcuResult result : this.results) {
            Sortable address = result.getEcuAddress();
            if (address == null ? ecuAddress == null : address.equals(ecuAddress)) {
                return result;
            }
        }
        return null;
    }

    /** The decoded record of the first result, or {@link DataRecord#getNil()} when there is none. */
    public final DataRecord getFirstResultData() {
        EcuResult first = getFirst();
        if (first == null || first.getResult() == null) {
            return DataRecord.getNil();
        }
        return first.getResult();
    }

    public final boolean hasException() {
        for (EcuResult result : this.results) {
            if (result.hasException()) {
                return true;
            }
        }
        return false;
    }

    /** The decoded record of the first result, as {@link #getFirstResultData()}. */
    public final DataRecord getResult() {
        return getFirstResultData();
    }

    public final int size() {
        return this.results.size();
    }

    @Override
    public final Iterator<EcuResult> iterator() {
        return this.results.iterator();
    }

    @Override
    public String toString() {
        return "EcuResults" + this.results;
    }
}
