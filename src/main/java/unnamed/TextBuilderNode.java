/*
 * Builds text by decoding the inherited parse tree into a new StringBuilder, passing 5 as the
 * second argument to decode.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public final class TextBuilderNode extends EncoderBase {
  public TextBuilderNode(BitArray bits) {
    super(bits);
  }

  @Override
  public String buildText() throws NotFoundException, ChecksumException {
    StringBuilder sb = new StringBuilder();
    Node parseTree = getNode();
    return parseTree.decode(sb, 5);
  }
}
