/*
 * Immutable value type holding the five parts of an installation response: a uri, an fid, a
 * refresh token, a TokenResult and a ResponseCode. Instances come either straight from the
 * constructor or from the nested Builder, whose chainable setters fill mutable fields that build
 * copies into a new instance. equals, hashCode and toString each cover all five fields, and any of
 * them may be null.
 */
package unnamed;

public final class AutoValue_InstallationResponse extends InstallationResponse {

  public final String uri;
  public final String fid;
  public final String refreshToken;
  public final TokenResult authToken;
  public final ResponseCode responseCode;

  @Override
  public TokenResult getAuthToken() {
    return authToken;
  }

  @Override
  public String getFid() {
    return fid;
  }

  @Override
  public String getRefreshToken() {
    return refreshToken;
  }

  @Override
  public ResponseCode getResponseCode() {
    return responseCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InstallationResponse) {
      InstallationResponse that = (InstallationResponse) o;
      // Compares against any InstallationResponse, not only this class, by reading the other side
      // through its getters; a null field matches only a null getter result, so two responses
      // whose fields are all null are equal.
      return ((this.uri == null) ? (that.getUri() == null) : this.uri.equals(that.getUri()))
           && ((this.fid == null) ? (that.getFid() == null) : this.fid.equals(that.getFid()))
           && ((this.refreshToken == null) ? (that.getRefreshToken() == null) : this.refreshToken.equals(that.getRefreshToken()))
           && ((this.authToken == null) ? (that.getAuthToken() == null) : this.authToken.equals(that.getAuthToken()))
           && ((this.responseCode == null) ? (that.getResponseCode() == null) : this.responseCode.equals(that.getResponseCode()));
    }
    return false;
  }

  @Override
  public String getUri() {
    return uri;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Starts from 1 and, for each field in declaration order, multiplies by 1000003 and then XORs
    // in the field's hash, with null contributing 0; int overflow simply wraps. Order matters, so
    // swapping the fid and refreshToken values gives a different hash.
    h *= 1000003;
    h ^= (uri == null) ? 0 : uri.hashCode();
    h *= 1000003;
    h ^= (fid == null) ? 0 : fid.hashCode();
    h *= 1000003;
    h ^= (refreshToken == null) ? 0 : refreshToken.hashCode();
    h *= 1000003;
    h ^= (authToken == null) ? 0 : authToken.hashCode();
    h *= 1000003;
    h ^= (responseCode == null) ? 0 : responseCode.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "InstallationResponse{"
        + "uri=" + uri + ", "
        + "fid=" + fid + ", "
        + "refreshToken=" + refreshToken + ", "
        + "authToken=" + authToken + ", "
        + "responseCode=" + responseCode
        + "}";
  }

  public AutoValue_InstallationResponse(
      String uri,
      String fid,
      String refreshToken,
      TokenResult authToken,
      ResponseCode responseCode) {
    this.uri = uri;
    this.fid = fid;
    this.refreshToken = refreshToken;
    this.authToken = authToken;
    this.responseCode = responseCode;
  }

  /**
   * Setters store values without checks and return this for chaining, and unset fields stay null.
   * build can be called repeatedly, each time creating a new instance from the current field
   * values.
   */
  public static final class Builder extends InstallationResponse.Builder {
    public String uri;
    public String fid;
    public String refreshToken;
    public TokenResult authToken;
    public ResponseCode responseCode;
    public Builder() {
    }
    @Override
    public InstallationResponse build() {
      return new AutoValue_InstallationResponse(
          this.uri,
          this.fid,
          this.refreshToken,
          this.authToken,
          this.responseCode);
    }
    @Override
    public InstallationResponse.Builder setAuthToken(TokenResult authToken) {
      this.authToken = authToken;
      return this;
    }
    @Override
    public InstallationResponse.Builder setFid(String fid) {
      this.fid = fid;
      return this;
    }
    @Override
    public InstallationResponse.Builder setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }
    @Override
    public InstallationResponse.Builder setResponseCode(ResponseCode responseCode) {
      this.responseCode = responseCode;
      return this;
    }
    @Override
    public InstallationResponse.Builder setUri(String uri) {
      this.uri = uri;
      return this;
    }
  }

}
