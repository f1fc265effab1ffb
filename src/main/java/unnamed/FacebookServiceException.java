/*
 * Exception carrying a FacebookRequestError next to a message. toString reports that error's HTTP
 * status, error code, type and message rather than the message passed to the constructor.
 */
package unnamed;

public class FacebookServiceException extends FacebookException {

    private static final long serialVersionUID = 1L;

    public final FacebookRequestError error;

    public FacebookServiceException(FacebookRequestError error, String message) {
        super(message);
        this.error = error;
    }

    /**
     * @return the request error this exception was created with.
     */
    public final FacebookRequestError getError() {
        return error;
    }

    @Override
    public final String toString() {
        // Reads every field from error, so a null error passed to the constructor makes this throw
        // NullPointerException.
        return "{FacebookServiceException: "
                + "httpResponseCode: " + error.getHttpStatusCode()
                + ", facebookErrorCode: " + error.getErrorCode()
                + ", facebookErrorType: " + error.getErrorType()
                + ", message: " + error.getErrorMessage()
                + "}";
    }
}
