/*
 * Converts tokens to and from byte arrays holding length-prefixed strings: token type, access
 * token and hashed user id, in that order. Deserialization reads the fields back in the same order
 * and returns an anonymous Token. That Token uses the access token as its value and reports no
 * expiry.
 */
package uk.co.quarator.iDAuth.android.TokenStore;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import uk.co.quarator.iDAuth.Token;

class TokenSerializer implements
        Deserializer<Token>,
        Serializer<Token> {
    @Override
    public Token deserialize(final byte[] tokenBytes) throws TokenSerializationException {
        final ByteBuffer buffer = ByteBuffer.wrap(tokenBytes);

        final String tokenType = deserializeString(buffer);
        final String accessToken = deserializeString(buffer);

        String idTemp = "";
        if(buffer.hasRemaining()) { // stored tokens may have no hashed user id
            idTemp = deserializeString(buffer);
        }
        // When the third field is absent, the id becomes the empty string, so a two-field record
        // still deserializes.
        final String hashedUserIdFreePass = idTemp;

        return new Token() {
            @Override
            public String getTokenType() {
                return tokenType;
            }

            @Override
            public String getAccessToken() {
                return accessToken;
            }

            @Override
            public String getTokenValue() {
                return accessToken;
            }

            @Override
            public long getExpiryTime() {
                // Expiry is not part of the byte format, so every deserialized token reports 0.
                return 0;
            }

            @Override
            public String getHashedUserId() {
                return hashedUserIdFreePass;
            }
        };
    }

    private String deserializeString(final ByteBuffer buffer) throws TokenSerializationException {
        try {
            // The length prefix is read as a big-endian int, which is ByteBuffer's default and
            // matches putInt in serializeString.
            int size = buffer.getInt();
            byte[] bytes = new byte[size];
            buffer.get(bytes);
            // The bytes are decoded with the platform default charset, matching getBytes() on the
            // write side, so a round trip relies on both ends sharing that charset.
            return new String(bytes);
        } catch (BufferUnderflowException e) {
            // Input that ends inside a length prefix or inside a string surfaces as
            // TokenSerializationException.
            throw new TokenSerializationException("Failed to deserialize token", e);
        }
    }

    @Override
    public  byte[] serialize(final Token token) {
        byte[] tokenTypeBytes = token.getTokenType().getBytes();
        byte[] accessTokenBytes = token.getAccessToken().getBytes();
        byte[] hashedUserIdTypeBytes = token.getHashedUserId().getBytes();

        // The byteBuffer is used as follows:
        // bytes 0 -3 = size of token string
        // bytes 4 - x = token string
        // x + 1 - y = size of accessToken string
        // y + 1 - z = access token
        // z + 1 - a size of id string
        // a + 1 - p id on it

        int size = tokenTypeBytes.length + 4 + accessTokenBytes.length + 4 + hashedUserIdTypeBytes.length + 4;
        // The buffer size is each field's byte length plus a 4-byte prefix. For example, type
        // "Bearer" (6 bytes), a 10-byte access token and an 8-byte id give 6+4+10+4+8+4 = 36.
        ByteBuffer byteBuffer = ByteBuffer.allocate(size);

        serializeString(byteBuffer, token.getTokenType());
        serializeString(byteBuffer, token.getAccessToken());
        serializeString(byteBuffer, token.getHashedUserId());

        // The allocated size equals the bytes written, so the whole backing array is exactly the
        // serialized record.
        return byteBuffer.array();
    }

    private  void serializeString(final ByteBuffer byteBuffer, final String string) {
        byte[] bytes = string.getBytes();
        byteBuffer.putInt(bytes.length);
        byteBuffer.put(bytes);
    }
}
