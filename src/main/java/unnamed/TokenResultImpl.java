/*
 * Immutable value holding a token, its expiration timestamp and a response code, created through
 * TokenResultImplBuilder. equals accepts any TokenResult and compares the three values null-safely
 * through its getters. hashCode mixes the same three values, so equal results hash alike. The
 * builder requires only the timestamp; a token or response code left unset stays null.
 */
package unnamed;

import androidx.annotation.NonNull;

final class TokenResultImpl extends TokenResult {

    private final String token;
    private final long tokenExpirationTimestamp;
    private final ResponseCode responseCode;

    @NonNull
    @Override
    public ResponseCode getResponseCode() {
        return responseCode;
    }

    @NonNull
    @Override
    public String getToken() {
        return token;
    }


    @Override
    public long getTokenExpirationTimestamp() {
        return tokenExpirationTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TokenResult) {
            TokenResult that = (TokenResult) o;
            return (this.token == null ? that.getToken() == null : this.token.equals(that.getToken()))
                    && this.tokenExpirationTimestamp == that.getTokenExpirationTimestamp()
                    && (this.responseCode == null ? that.getResponseCode() == null : this.responseCode.equals(that.getResponseCode()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field's hash is XORed in after the running value is multiplied by 1000003, so the
        // order of the fields affects the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (token == null) ? 0 : token.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, as
        // Long.hashCode does.
        h$ ^= (int) ((tokenExpirationTimestamp >>> 32) ^ tokenExpirationTimestamp);
        h$ *= 1000003;
        h$ ^= (responseCode == null) ? 0 : responseCode.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "TokenResult{"
                + "token=" + token + ", "
                + "tokenExpirationTimestamp=" + tokenExpirationTimestamp + ", "
                + "responseCode=" + responseCode
                + "}";
    }

    private TokenResultImpl(String token, long tokenExpirationTimestamp, ResponseCode responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    public static final class TokenResultImplBuilder extends Builder {
        private String token;
        /**
         * Boxed so that build can tell an unset timestamp (null) from one set to 0.
         */
        private Long tokenExpirationTimestamp;
        private ResponseCode responseCode;

        TokenResultImplBuilder() {
        }

        @NonNull
        @Override
        public TokenResult build() {
            // Collects the names of missing required properties into one message; with no
            // timestamp, build throws IllegalStateException("Missing required properties:
            // tokenExpirationTimestamp").
            String missing = "";
            if (this.tokenExpirationTimestamp == null) {
                missing += " tokenExpirationTimestamp";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new TokenResultImpl(token, tokenExpirationTimestamp, responseCode);
        }

        @NonNull
        @Override
        public Builder setResponseCode(@NonNull ResponseCode responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        @NonNull
        @Override
        public Builder setToken(@NonNull String token) {
            this.token = token;
            return this;
        }

        @Override
        public Builder setTokenExpirationTimestamp(long tokenExpirationTimestamp) {
            this.tokenExpirationTimestamp = tokenExpirationTimestamp;
            return this;
        }

    }

}
