/*
 * Returns one shared, unmodifiable empty list as its rows, so callers cannot add to it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ident information source without rows
 */
public class EmptyIdentInfo implements IdentInfo 
{
	private static final List EMPTY_ROWS;
    static {
        EMPTY_ROWS = Collections.unmodifiableList(new ArrayList());
    }

	@Override
	public final List buildIdentRows() {
		return EMPTY_ROWS;
	}
}
