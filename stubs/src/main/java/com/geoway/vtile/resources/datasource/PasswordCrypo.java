package com.geoway.vtile.resources.datasource;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the engine library's stored-password encoding: Base64 of the UTF-8 text (a storage
 * encoding, not a secret).
 */
public class PasswordCrypo {
    public static String encode(String plain) {
        return Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String stored) {
        return new String(Base64.getDecoder().decode(stored), StandardCharsets.UTF_8);
    }
}
