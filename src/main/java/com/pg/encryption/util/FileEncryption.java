/*
 * AES-encrypts and decrypts whole files or streams with a key derived from two strings. makeKey
 * must run before any encrypt or decrypt call, because those read the key it stores. Each encrypt
 * or decrypt re-initialises the one shared Cipher. An instance can therefore be reused in
 * sequence, but not across threads. The cipher uses the provider's default mode and padding for
 * "AES", and data moves through copy in 1 KB chunks.
 */
package com.pg.encryption.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FileEncryption
{
    Logger logger = LogManager.getLogger(FileEncryption.class);
    
    // Key size
    public static final int AES_KEY_SIZE = 256;

    private Cipher aesCipher;
    // Makes the Secret Key out of the pass phrase
    private SecretKeySpec aeskeySpec;
    private static final String ALGO = "AES";

    public FileEncryption() throws GeneralSecurityException
    {
        aesCipher = Cipher.getInstance(ALGO);
    }

    public void makeKey(String saltKey, String userUniqueKey) throws Exception
    {
        aeskeySpec = generateKey(saltKey + userUniqueKey);
    }

    public void encrypt(File inputFile, File outputFile) throws IOException, InvalidKeyException
    {
        aesCipher.init(Cipher.ENCRYPT_MODE, aeskeySpec);
        logger.debug( "ENCRYPTING the FILE....................");
        // try-with-resources closes the CipherOutputStream before the file stream. That close
        // finishes the cipher and writes the final padded block, so the ciphertext is incomplete
        // without it.
        try(FileInputStream inputStream = new FileInputStream(inputFile);
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            CipherOutputStream outputStream = new CipherOutputStream(fileOutputStream,aesCipher))
        {
            copy(inputStream, outputStream);

        }catch(Exception e){
            logger.trace("Exception : "+e);
            logger.debug( "File not found for encryption ....................");
            throw e;
        }

    }

    public void decrypt(File inputFile, File outputFile) throws IOException, InvalidKeyException
    {
        aesCipher.init(Cipher.DECRYPT_MODE, aeskeySpec);
        try(FileInputStream fileInputStream = new FileInputStream(inputFile);
            CipherInputStream inputStream  = new CipherInputStream(fileInputStream, aesCipher);
            FileOutputStream outputStream = new FileOutputStream(outputFile))
        {
            copy(inputStream, outputStream);
        }

    }

    /**
     * Writes only count bytes per read, so a short final read adds no stale buffer bytes. Neither
     * stream is closed here; the callers own them.
     */
    private void copy(InputStream inputStream, OutputStream outputStream) throws IOException
    {
      int count;
      byte[] buffer = new byte[1024];
      while(( count = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * MD5 yields 16 bytes and hex encoding doubles that to 32 characters. getBytes gives one byte
     * per hex digit, so the key is 32 bytes, i.e. AES-256.
     */
    private static SecretKeySpec generateKey(String secretKey) throws Exception 
    {
        String hashedKey = generateMD5OfString(secretKey);
        return new SecretKeySpec(hashedKey.getBytes(), ALGO);
    }

    public void encrypt(File file) throws IOException, InvalidKeyException {
        aesCipher.init(Cipher.ENCRYPT_MODE, aeskeySpec);
        // Read the content first, since opening the output stream truncates the same file
        byte[] content = Files.readAllBytes(file.toPath());
        // The whole plaintext is held in memory, so the file size is bounded by the heap.
        try(CipherOutputStream outputStream = new CipherOutputStream(new FileOutputStream(file), aesCipher))
        {
            copy(new ByteArrayInputStream(content), outputStream);
        }
    }
    public void decrypt(InputStream inputStream, File outputFile) throws IOException, InvalidKeyException {
        aesCipher.init(Cipher.DECRYPT_MODE, aeskeySpec);
        // Closing cipherInputStream also closes the passed stream, so a caller that needs that
        // stream open must shield it.
        try(CipherInputStream cipherInputStream  = new CipherInputStream(inputStream, aesCipher);
            FileOutputStream outputStream = new FileOutputStream(outputFile))
        {
            copy(cipherInputStream, outputStream);
        }

    }

    /**
     * Same lowercase hex MD5 as MD5Generator. commons-codec hashes the string's UTF-8 bytes.
     */
    public static String generateMD5OfString(String convertTo)
    {
        return new String(Hex.encodeHex(DigestUtils.md5(convertTo)));
    }
}
