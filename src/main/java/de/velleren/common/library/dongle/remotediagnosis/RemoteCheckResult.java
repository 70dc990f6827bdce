package de.velleren.common.library.dongle.remotediagnosis;

/**
 * Result of one system check: which check, its state and a message shown for it.
 */
public class RemoteCheckResult {

    private RemoteCheckType type;
    private RemoteCheckState state;
    private String msg;

    public RemoteCheckType getType() {
        return type;
    }

    public void setType(RemoteCheckType type) {
        this.type = type;
    }

    public RemoteCheckState getState() {
        return state;
    }

    public void setState(RemoteCheckState state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
