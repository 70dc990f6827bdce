/*
 * Declares what a protocol offers callers: setup with init, connect and disconnect, requests that
 * return a list of responses, and a timeout.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.List;

public interface RemoteProtocol {
    List request(int[] data) throws VciException, WrappedException;

    void init() throws VciException;

    void connect() throws VciException, WrappedException;

    void disconnect() throws VciException;

    long getTimeout() throws VciException, WrappedException;
}
