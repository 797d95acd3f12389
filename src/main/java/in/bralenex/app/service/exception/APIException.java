/*
 * Unchecked exception whose constructors mirror those of RuntimeException.
 */
package in.bralenex.app.service.exception;

public class APIException extends RuntimeException {

    public APIException() {
        super();
    }

    public APIException(String message) {
        super(message);
    }

    public APIException(Throwable throwable) {
        super(throwable);
    }

    public APIException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
