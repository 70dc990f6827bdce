/*
 * NumberList subclass built by passing the Integer zero to NumberList's constructor.
 */
package unnamed;

public class ZeroCounter extends NumberList {

	public ZeroCounter() {
		super(Integer.valueOf(0));
	}
}
