package unnamed;

public final class BitMask {
	static public int applyMask(int oldRxMask, int oldMask, int newMask) {
		if (oldMask > 0) {
			int xord = oldRxMask ^ oldMask;
			// keep only the bits of the new mask where old rx mask and old mask agree
			xord = ~xord;
			return xord & newMask;
		}
		// if no previous mask is given -> take new mask as whole
		return newMask;
	}
}
