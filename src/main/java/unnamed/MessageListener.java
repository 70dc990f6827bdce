/*
 * Callback that receives one dispatched command at a time.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;

public interface MessageListener {
    void handleMessage(ByteArray message);
}
