/*
 * Generic response envelope: a status flag, a code, an error text and the payload.
 */
package in.bralenex.app.service.response;

public class ApiResponse<T> {
    boolean status;
    String code;
    String error;
    T data;

    /**
     * Reports the body's status flag, not the HTTP outcome.
     */
    public boolean isSuccessful() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
