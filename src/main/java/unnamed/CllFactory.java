/*
 * Creates a channel from its configuration, a parameter list and context objects; creation can
 * fail with either declared exception.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

/**
 * Communication Layer factory.
 */
public interface CllFactory {
    CllChannel createCll(FlagBase config, List comParams, PropertyBag contextObjects) throws VciException, CllException;
}
