package com.quanotro.http.async;

/**
 * Lets an object provide its own JSON text as raw bytes.
 */
public interface JsonValueInterface {
    /**
     * This method should return the escaped JSON value of the object,
     * encoded as a byte[] using the UTF-8 character set.
     *
     * @return escaped JSON, as a byte[], encoded using UTF-8 character set
     */
    public byte[] getEscapedJsonValue();
}
