package unnamed;

/**
 * The parameter structure a service request is encoded from. It adds no fields and no read to
 * NumberList.
 */
public class DefaultNumberList extends NumberList {

	public DefaultNumberList() {
		super();
	}
}
