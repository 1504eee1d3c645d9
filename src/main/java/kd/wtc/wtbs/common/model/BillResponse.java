/*
 * Carries the outcome of a bill check. The static factories fix the pass flag, which never changes
 * afterwards, while data and messages can still be replaced through the setters.
 */
package kd.wtc.wtbs.common.model;

import java.util.List;

/**
 * Result of a bill check: pass flag, optional data and messages.
 */
public class BillResponse {

    private final boolean success;
    private Object data;
    private List<String> message;

    public BillResponse(boolean success, Object data, List<String> message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    /**
     * Leaves both data and messages null, so getMessage returns null, not an empty list.
     */
    public static BillResponse success() {
        return new BillResponse(true, null, null);
    }

    public static BillResponse success(Object data) {
        return new BillResponse(true, data, null);
    }

    public static BillResponse success(Object data, List<String> msgs) {
        return new BillResponse(true, data, msgs);
    }

    /**
     * Same fields as the three-argument success, but with the flag false.
     */
    public static BillResponse error(Object data, List<String> msgs) {
        return new BillResponse(false, data, msgs);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public List<String> getMessage() {
        return message;
    }

    public void setMessage(List<String> message) {
        this.message = message;
    }
}
