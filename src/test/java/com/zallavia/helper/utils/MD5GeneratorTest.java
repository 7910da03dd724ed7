/*
 * Checks that MD5Generator and FileEncryption.generateMD5OfString give the same lowercase hex
 * digest for a string, and that hashing a file gives the digest of its content. A missing file
 * yields null instead of an exception.
 */
package com.zallavia.helper.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.pg.encryption.util.FileEncryption;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MD5GeneratorTest
{
    /**
     * Expected hex digest, named for the input "abc".
     */
    private static final String MD5_OF_ABC = "900150983cd24fb0d6963f7d28e17f72";

    @Test
    void md5OfStringAndOfFile(@TempDir Path dir) throws Exception
    {
        assertEquals(MD5_OF_ABC, MD5Generator.generateMD5OfString("abc"));
        assertEquals(MD5_OF_ABC, FileEncryption.generateMD5OfString("abc"));
        assertEquals(MD5_OF_ABC, MD5Generator.generateMD5OfFile(Files.writeString(dir.resolve("abc"), "abc").toFile()));
        assertNull(MD5Generator.generateMD5OfFile(dir.resolve("missing").toFile()));
    }
}
