/*
 * Holds a list of SubMessage entries under field 1 plus unrecognized bytes, and parses and writes
 * them in protocol buffer wire format. The parsing constructor reads tags until end of input,
 * collects items into an unmodifiable list and keeps every other field as raw bytes in
 * unknownFields. writeTo emits the items and then those bytes. isInitialized and getSerializedSize
 * each cache their result in a field that starts at -1.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemListMessage extends ProtoMessage {
    public static final ParserCache PARSER = new ParserCache(11);
    public static final ItemListMessage DEFAULT_INSTANCE;
    /**
     * -1 means not yet checked, 0 means some item is uninitialized, and 1 means all items are
     * initialized.
     */
    public byte memoizedIsInitialized = -1;
    public int memoizedSize = -1;
    public List items;
    public final ByteData unknownFields;

    static {
        ItemListMessage defaultInstance = new ItemListMessage();
        DEFAULT_INSTANCE = defaultInstance;
        // The default instance carries an empty list and, through the no-argument constructor,
        // empty unknownFields.
        defaultInstance.items = Collections.EMPTY_LIST;
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // An empty list passes the loop, so a message with no items caches 1.
        for (int i = 0; i < this.items.size(); i++) {
            if (!((SubMessage) this.items.get(i)).isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int size2 = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            // Each item is sized as a field-1 message, and the unknown bytes are added afterwards,
            // matching what writeTo emits.
            size2 += CodedOutput.computeMessageSize(1, (SerializableMessage) this.items.get(i2));
        }
        int size3 = this.unknownFields.size() + size2;
        this.memoizedSize = size3;
        return size3;
    }

    @Override
    public final MessageLiteBuilder newBuilder() {
        MessageBuilder builder = new MessageBuilder(0);
        builder.items = Collections.EMPTY_LIST;
        return builder;
    }

    public ItemListMessage(MessageBuilder messageBuilder) {
        this.unknownFields = messageBuilder.unknownFields;
    }

    public ItemListMessage() {
        this.unknownFields = ByteData.EMPTY;
    }

    @Override
    public final MessageLiteBuilder toBuilder() {
        MessageBuilder builder = new MessageBuilder(0);
        builder.items = Collections.EMPTY_LIST;
        builder.mergeFrom(this);
        return builder;
    }

    public ItemListMessage(CodedInput codedInput, ExtensionLookup extensionRegistryLite) {
        this.items = Collections.EMPTY_LIST;
        ByteOutputBuffer newOutput = new ByteOutputBuffer();
        CodedOutput newInstance = CodedOutput.newInstance(newOutput, 1);
        boolean done = false;
        boolean itemsMutable = false;
        try {
            while (!done) {
                // readTag returns 0 at end of input, which ends the loop.
                int readTag = codedInput.readTag();
                if (readTag == 0) {
                    done = true;
                } else if (readTag == 10) {
                    // The list is replaced by an ArrayList only when the first item arrives, so a
                    // message with no items keeps the shared empty list.
                    if (!itemsMutable) {
                        this.items = new ArrayList();
                        itemsMutable = true;
                    }
                    this.items.add(codedInput.readMessage(SubMessage.PARSER, extensionRegistryLite));
                } else if (!codedInput.skipField(readTag, newInstance)) {
                    done = true;
                }
            }
        } catch (InvalidProtocolBuffer e) {
            // The partly built message is attached to the exception, so a caller can see what was
            // parsed before the failure.
            e.unfinishedMessage = this;
            throw sneakyThrow(e);
        } catch (IOException e2) {
            InvalidProtocolBuffer invalidProtocolBuffer = new InvalidProtocolBuffer(e2.getMessage());
            invalidProtocolBuffer.unfinishedMessage = this;
            throw sneakyThrow(invalidProtocolBuffer);
        } finally {
            // Runs on success and failure alike, so items is never left as the mutable ArrayList.
            if (itemsMutable) {
                this.items = Collections.unmodifiableList(this.items);
            }
            try {
                newInstance.flush();
            } catch (IOException unused) {
            } finally {
                // Placed in the inner finally, so unknownFields is assigned even when flush
                // throws; that flush failure is swallowed.
                this.unknownFields = newOutput.toByteString();
            }
        }
    }

    @Override
    public final void writeTo(CodedOutput codedOutput) {
        // Called to fill memoizedSize; its return value is ignored.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            codedOutput.writeMessage(1, (SerializableMessage) this.items.get(i));
        }
        // Unknown fields are always written after all items, wherever they sat in the parsed
        // input.
        codedOutput.writeRawBytes(this.unknownFields);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
