/*
 * Term holder adding a quantity and a StockMode, read in that order after the inherited term.
 */
package unnamed;

public class StockSettings extends TermHolder {
    /**
     * These defaults hold only until deserializeFrom overwrites both fields.
     */
    StockMode mode = StockMode.IDS_VORRAT_FREI;
    int quantity = -1;

    @Override
    public final void deserializeFrom(Deserializer ds) throws ReadException {
        super.deserializeFrom(ds);
        quantity = ds.readInt();
        mode = (StockMode) ds.readEnum(StockMode.class);
    }

    public enum StockMode {
        IDS_PROG_NR, IDS_VORRAT_HEX, IDS_VORRAT_FREI, IDS_VORRAT_HEX_, IDS_VORRAT_4KOMMA5, IDS_VORRAT_FILT, IDS_CHARSET_ALL, IDS_VORRAT_FLOAT, IDS_VORRAT_UINT
    }
}
