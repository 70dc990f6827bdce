/*
 * A request recorder that adds nothing to BaseRecorder except passing the key to its constructor.
 */
package de.velleren.common.library.recorder;

public class RequestBaseRecorder extends BaseRecorder {

    public RequestBaseRecorder(String key) {
        super(key);
    }

}
