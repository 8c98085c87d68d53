package com.dalvonix.emapp.message.event;

/**
 * Carries the key that encrypts IM message content.
 */
public class IMEncryEvent {
    private byte[] publicKey;

    public byte[] getPublicKey() {
        return publicKey;
    }
}
