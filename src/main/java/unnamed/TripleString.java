package unnamed;

/**
 * Three strings, no callers in the tree. Field order chosen: base record, then first, second, third.
 */
public class TripleString extends BaseRecord2
{
    String first;
    String second;
    String third;


    @Override
    public void deserializeFrom(Deserializer deserializer) throws ReadException
    {
        super.deserializeFrom(deserializer);
        this.first = deserializer.readString();
        this.second = deserializer.readString();
        this.third = deserializer.readString();
    }
}
