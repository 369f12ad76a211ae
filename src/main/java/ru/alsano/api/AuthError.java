package ru.alsano.api;

/**
 * A failed sign-in: what kind of failure it is, and the message.
 */
public class AuthError extends ApiError {

    public enum AuthResult {
        /**
         * The login or the password is wrong (HTTP 400 or 401).
         */
        InvalidGrant,
        /**
         * The server failed (HTTP 5xx, a database error behind it).
         */
        OraError,
        /**
         * Any other failure, the network among them.
         */
        Error
    }

    private final AuthResult result;

    public AuthError(AuthResult result, int code, String message) {
        super(code, message);
        this.result = result;
    }

    /**
     * The error of a non-2xx answer of the sign-in endpoint.
     */
    public static AuthError error(int code, String httpMessage, String body) {
        AuthResult result = code == 400 || code == 401 ? AuthResult.InvalidGrant
                : code >= 500 ? AuthResult.OraError : AuthResult.Error;
        return new AuthError(result, code, message(code, httpMessage, body));
    }

    public AuthResult getResult() {
        return result;
    }
}
