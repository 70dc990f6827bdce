/*
 * NumberList whose constructor always passes the Integer zero to the parent.
 */
package unnamed;

public class ZeroCode extends NumberList {

	public ZeroCode() {
		super(Integer.valueOf(0));
	}
}
