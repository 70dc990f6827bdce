package unnamed;

public class ProtocolCommandAdapter extends PassthroughHandler {
    @Override
    public final void deserializeFrom(ParamReader reader) throws ParseException2 {
        super.deserializeFrom(reader);
    }
}
