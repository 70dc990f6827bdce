/*
 * NumberList built with the Integer zero through a private byte-taking constructor.
 */
package unnamed;

public class ZeroFlag extends NumberList {

	public ZeroFlag() {
		this((byte) 0);
	}

	private ZeroFlag(byte b) {
		super(Integer.valueOf(0));
	}
}
