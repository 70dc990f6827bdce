/*
 * Holds one line setting: a mode from LineMode plus an Integer level. It is read from a
 * Deserializer and compared by value.
 */
package unnamed;

public class LineConfig extends BaseRecord2 {
	private LineMode lineMode;
	private Integer level;
	
	@Override
    public final void deserializeFrom(final Deserializer deserializer) throws ReadException {
        super.deserializeFrom(deserializer);
        // The mode is read before the level. A stream written in any other order would misassign
        // them.
        this.lineMode = (LineMode) deserializer.readEnum(LineMode.class);
        this.level = deserializer.readInt();
    }
	
	public enum LineMode {
		HI, LOW, K, L, TX, RX, PLUS, MINUS, SINGLE
	}

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else if (this.getClass() != obj.getClass()) {
                result = false;
            } else {
                LineConfig other = (LineConfig) obj;
                if (this.lineMode != other.lineMode) {
                    result = false;
                } else if (this.level == null) {
                    if (other.level != null)
                        result = false;
                } else if (!this.level.equals(other.level))
                    result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;
        result = prime * result + ((lineMode == null) ? 0 : lineMode.hashCode());
        result = prime * result + ((level == null) ? 0 : level.hashCode());

        return result;
    }
}
