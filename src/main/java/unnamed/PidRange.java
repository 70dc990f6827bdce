/*
 * Passes startMinor and scale to DtcIdentifier and stores startMajor and sequenceNo as the range
 * start and end.
 */
package unnamed;

public class PidRange extends DtcIdentifier
{
    private int rangeStart;
    private int rangeEnd;

    public PidRange(int startMinor, int startMajor, int sequenceNo, int scale)
    {
        super(startMinor, scale);
        this.rangeStart = startMajor;
        this.rangeEnd = sequenceNo;

    }
}
