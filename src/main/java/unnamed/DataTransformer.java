/*
 * Hooks that can rewrite an outgoing request and an incoming response.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public interface DataTransformer {
    EcuResponse transform(EcuResponse response);
    ByteArray filter(ByteArray request);
}
