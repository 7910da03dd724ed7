/*
 * Tests FileEncryption used directly, without Spring or the service. keyed() builds a new instance
 * and keys it from fixed values, so each encrypt and decrypt runs on a separate instance. That
 * shows the result depends only on the makeKey arguments. The cases are file to file, file to
 * stream, and in-place encryption.
 */
package com.pg.encryption.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEncryptionTest
{
    @TempDir
    Path dir;

    private FileEncryption keyed() throws Exception
    {
        FileEncryption encryption = new FileEncryption();
        // A fixed 32-character string in the same form as the MD5 hex that the service passes as
        // the second argument.
        encryption.makeKey("salt", "0123456789abcdef0123456789abcdef");
        return encryption;
    }

    @Test
    void encryptToAFileThenDecryptAStream() throws Exception
    {
        File plain = Files.writeString(dir.resolve("plain"), "direct use of FileEncryption").toFile();
        File encrypted = dir.resolve("enc").toFile();
        keyed().encrypt(plain, encrypted);
        assertFalse(Arrays.equals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(encrypted.toPath())));

        File decrypted = dir.resolve("dec").toFile();
        try (InputStream in = new FileInputStream(encrypted))
        {
            keyed().decrypt(in, decrypted);
        }
        assertEquals("direct use of FileEncryption", Files.readString(decrypted.toPath()));
        // The missing input surfaces as FileNotFoundException here, whereas the service turns the
        // same case into a null return.
        assertThrows(FileNotFoundException.class, () -> keyed().encrypt(dir.resolve("missing").toFile(), encrypted));
    }

    @Test
    void encryptInPlaceThenDecrypt() throws Exception
    {
        File file = Files.writeString(dir.resolve("file"), "encrypted in place, longer than one block").toFile();
        keyed().encrypt(file);
        // The 41-byte text becomes 48 bytes in place, the next multiple of 16, so the file grows
        // by padding rather than keeping its length.
        assertEquals(48, file.length());

        File decrypted = dir.resolve("dec").toFile();
        keyed().decrypt(file, decrypted);
        assertEquals("encrypted in place, longer than one block", Files.readString(decrypted.toPath()));
    }
}
