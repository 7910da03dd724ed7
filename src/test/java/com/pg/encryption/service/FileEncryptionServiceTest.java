/*
 * Tests FileEncryptionService as wired by the Spring context. One context and one service are
 * shared by all tests in the class, while each test gets its own temporary directory. Helpers
 * write a plain file, encrypt it to name.enc and decrypt a stream into "out". Together the tests
 * cover the round trip, a wrong user, a missing input, entries read one by one from a zip stream,
 * and how the key is built.
 */
package com.pg.encryption.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zallavia.helper.utils.MD5Generator;
import com.pg.encryption.util.FileEncryption;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class FileEncryptionServiceTest
{
    private static final String SALT = "salt";
    private static final String USER = "user-42";
    private static AnnotationConfigApplicationContext context;
    private static FileEncryptionService service;

    /**
     * A new directory per test, so file names such as "plain.txt" can repeat across tests without
     * clashing.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startContext()
    {
        context = new AnnotationConfigApplicationContext("com.pg.encryption");
        service = context.getBean(FileEncryptionService.class);
    }

    @AfterAll
    static void closeContext()
    {
        context.close();
    }

    private File write(String name, String content) throws Exception
    {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    private File encrypt(String name, String content) throws Exception
    {
        return service.encrypt(SALT, USER, write(name, content), dir.resolve(name + ".enc").toFile());
    }

    /**
     * Every call writes to the same "out" file, so a second decrypt in one test would overwrite
     * the first result.
     */
    private File decrypt(String user, File encrypted) throws Exception
    {
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(encrypted)))
        {
            return service.decrypt(SALT, user, in, dir.resolve("out").toFile());
        }
    }

    @Test
    void encryptThenDecryptGivesTheOriginalBytes() throws Exception
    {
        File encrypted = encrypt("plain.txt", "some secret text for the service");
        assertEquals(dir.resolve("plain.txt.enc").toFile(), encrypted);
        // Checks only that the stored bytes differ from the plain text, not any particular cipher
        // output.
        assertFalse(Arrays.equals(Files.readAllBytes(dir.resolve("plain.txt")), Files.readAllBytes(encrypted.toPath())));

        File decrypted = decrypt(USER, encrypted);
        assertEquals(dir.resolve("out").toFile(), decrypted);
        assertEquals("some secret text for the service", Files.readString(decrypted.toPath()));
    }

    @Test
    void decryptWithWrongUserReturnsNull() throws Exception
    {
        // A user other than the one used to encrypt gives a different key; the service reports
        // this as null instead of throwing.
        assertNull(decrypt("someone-else", encrypt("plain.txt", "fixed content")));
    }

    @Test
    void encryptOfMissingFileWritesNothingAndReturnsNull()
    {
        File encrypted = dir.resolve("missing.enc").toFile();
        // Unlike FileEncryption.encrypt, which throws FileNotFoundException for a missing input,
        // the service returns null and must not leave a partial output file behind.
        assertNull(service.encrypt(SALT, USER, dir.resolve("missing.txt").toFile(), encrypted));
        assertFalse(encrypted.exists());
    }

    @Test
    void decryptFileReadsEachEntryOfAZip() throws Exception
    {
        // Builds a zip in memory whose entries "a" and "b" each hold an encrypted file, to test
        // decrypting from a stream that holds more data than one file.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip))
        {
            for (String name : new String[] {"a", "b"})
            {
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(encrypt(name, "content of " + name).toPath()));
                out.closeEntry();
            }
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())))
        {
            for (String name : new String[] {"a", "b"})
            {
                assertEquals(name, in.getNextEntry().getName());
                // CloseShieldInputStream keeps decryptFile from closing the ZipInputStream;
                // without it the next getNextEntry call for "b" would fail on a closed stream.
                File decrypted = service.decryptFile(SALT, USER, CloseShieldInputStream.wrap(in), dir.resolve(name + ".dec").toFile());
                assertEquals("content of " + name, Files.readString(decrypted.toPath()));
            }
        }
    }

    @Test
    void keyIsTheSaltAndTheMd5OfTheUser() throws Exception
    {
        File encrypted = encrypt("plain.txt", "key rule");
        FileEncryption encryption = new FileEncryption();
        // Rebuilds the key by hand from SALT and the MD5 hex of USER; decrypting the service's
        // output with it shows the service derives its key exactly this way.
        encryption.makeKey(SALT, MD5Generator.generateMD5OfString(USER));
        File decrypted = dir.resolve("direct").toFile();
        encryption.decrypt(encrypted, decrypted);
        assertArrayEquals("key rule".getBytes(), Files.readAllBytes(decrypted.toPath()));
    }
}
