package unnamed;

import java.util.List;

public class DtcFreezeFrame implements ValueHolder
{
    private Sortable source;
    private EcuDtc dtc;
    private List records = null;
    private TextReference description;

    /**
     * The records list is kept by reference, so getValues returns the very list passed in.
     */
    public DtcFreezeFrame(Sortable source, EcuDtc dtc, List records, TextReference description)
    {
        super();
        this.source = source;
        this.dtc = dtc;
        this.records = records;
        this.description = description;
    }

    @Override
    public final List getValues()
    {
        return this.records;
    }

    /**
     * Replaces the description, and null is accepted.
     */
    @Override
    public final void addValue(TextReference description)
    {
        this.description = description;
    }
}
