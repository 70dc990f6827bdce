package unnamed;

/**
 * Value reference with an additional tag.
 */
public class TaggedDataReference extends ValueImpl {

    String tag = null;

	public TaggedDataReference(String path, Long id, String name, String alias) {
		super(path, id, name);
		// The alias argument is stored as the tag. Path, id and name go to ValueImpl.
		this.tag = alias;
	}

}
