/*
 * Writes a ClientInfo into an encoder context. The client type is written as its enum name and the
 * Android client info as an object, each only when non-null.
 */
package unnamed;

import java.io.IOException;

public final class ClientInfoEncoder implements ObjectEncoder {

  @Override
  public void encode(Object obj, Object obj2) throws EncodingException, IOException {
    // Both arguments are cast without checks, so any other type throws ClassCastException.
    ClientInfo clientInfo = (ClientInfo) obj;
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
    if (clientInfo.getClientType() != null) {
      objectEncoderContext.add("clientType", clientInfo.getClientType().name());
    }
    if (clientInfo.getAndroidClientInfo() != null) {
      objectEncoderContext.add("androidClientInfo", clientInfo.getAndroidClientInfo());
    }
  }
}
