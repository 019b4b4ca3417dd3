package com.pellatro.android.utils;

import java.nio.charset.StandardCharsets;

public class EnigmaUtils {

    /**
     * Gives back the text the bytes hold. The encoded bytes of the server addresses were removed
     * from this tree (Constants passes empty arrays), so this decodes nothing: empty in, "" out.
     */
    public static String enigmatization(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
