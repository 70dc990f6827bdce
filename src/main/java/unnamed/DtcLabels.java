/*
 * Holds three text labels and a numeric sort key, all set once in the constructor with no setters;
 * the three getters return the labels exactly as passed, including null.
 */
package unnamed;

public class DtcLabels implements ValueTriple
{
    private TextReference primary;
    private TextReference secondary;
    private TextReference tertiary;
    private Number sortKey;

    public DtcLabels(TextReference primary, TextReference secondary, TextReference tertiary, Number sortKey)
    {
        super();
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.sortKey = sortKey;
    }

    @Override
    public final TextReference getPrimary()
    {
        return this.primary;
    }

    @Override
    public final TextReference getSecondary()
    {
        return this.secondary;
    }

    @Override
    public final TextReference getTertiary()
    {
        return this.tertiary;
    }
}
