/*
 * Exception type extending dh, created either empty or with a detail message.
 */
package unnamed;

public class BrowsingException extends dh {
    public static final long serialVersionUID = 1L;

    public BrowsingException() {

    }

    public BrowsingException(String detailmessage) {
        super(detailmessage);
    }
}
