/*
 * Holds a message with one string field, number 1, in value_. It has an immutable shared default
 * instance and a parser created on first use. dynamicMethod dispatches the generic operations
 * named by gl.MethodToInvoke: visiting another message, reading fields from a CodedReader,
 * creating builders and instances, and returning the default instance or the parser. writeTo and
 * getSerializedSize encode the field only when it is non-empty.
 */
package unnamed;

import java.io.IOException;

public final class TextMessage extends gl<TextMessage, TextMessage.Builder> implements dr {
    public static final TextMessage DEFAULT_INSTANCE;
    public static volatile MessageParser<TextMessage> PARSER;
    public String value_ = "";

    public static final class Builder extends gl.Builder<TextMessage, TextMessage.Builder> implements dr {
        public Builder() {
            super(TextMessage.getDefaultInstance());
        }
    }

    static {
        DEFAULT_INSTANCE = new TextMessage();
        DEFAULT_INSTANCE.makeImmutable();
    }

    public TextMessage() {
    }

    public String getValue() {
        return this.value_;
    }

    @Override
    public void writeTo(CodedWriter writer) throws IOException {
        // An empty string is the default and is left out, so an empty message writes no bytes.
        if (!this.value_.isEmpty()) {
            writer.writeString(1, getValue());
        }
    }

    @Override
    public final Object dynamicMethod(gl.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case VISIT:
                // visitString receives, for this message and the other, whether the field is set
                // (non-empty) and its value, and its result replaces value_.
                this.value_ = ((gl.Visitor) arg0).visitString(!this.value_.isEmpty(), this.value_, !((TextMessage) arg1).value_.isEmpty(), ((TextMessage) arg1).value_);
                gl.VisitorInfo visitorInfo = gl.VisitorInfo.INSTANCE;
                return this;
            case MERGE_FROM_STREAM: {
                CodedReader input = (CodedReader) arg0;
                yg extensionRegistry = (yg) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Reads until tag 0, the end of input, or a tag that skipField refuses.
                        int readTag = input.readTag();
                        if (readTag != 0) {
                            // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2.
                            // If the field appears more than once, the last value read wins.
                            if (readTag == 10) {
                                this.value_ = input.readString();
                                continue;
                            }
                            if (input.skipField(readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (ProtoParseException e) {
                        // Parse and I/O failures are rethrown unchecked, with this message
                        // attached through withMessage.
                        throw new RuntimeException(e.withMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new ProtoParseException(e2.getMessage()).withMessage(this));
                    }
                }
                break;
            }
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER means one parser is created and
                // shared across threads.
                if (PARSER == null) {
                    synchronized (TextMessage.class) {
                        if (PARSER == null) {
                            PARSER = new gl.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new TextMessage();
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet; otherwise the cached size is returned
        // without re-encoding.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // The size covers only field 1 and is 0 when value_ is empty, matching what writeTo emits.
        i = this.value_.isEmpty() ? 0 : 0 + CodedWriter.computeStringSize(1, getValue());
        this.memoizedSerializedSize = i;
        return i;
    }

    public static TextMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageParser<TextMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
