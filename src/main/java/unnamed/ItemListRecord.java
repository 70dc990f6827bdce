package unnamed;

import java.util.ArrayList;
import java.util.List;

// Field order functionNames chosen here: the code does not show the stored order.
/**
 * The system functions of a variant: the names of the functions it supports.
 */
public class ItemListRecord extends BaseRecord2 {

	public List functionNames = new ArrayList();

	@Override
	public void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		functionNames = deserializer.readStringList();
	}
}
