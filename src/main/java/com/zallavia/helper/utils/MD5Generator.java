/*
 * Static MD5 helpers that return a 32-character lowercase hex digest of a file's bytes or a
 * string's UTF-8 bytes. The private constructor blocks instantiation.
 */
package com.zallavia.helper.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class MD5Generator {
    private static Logger logger = LogManager.getLogger(MD5Generator.class);

    private MD5Generator()
    {

    }

    public static String generateMD5OfFile(File file) {
        // Stays null if the file cannot be opened or read. The error is logged instead of thrown,
        // so callers must check for null.
        String md5 = null;
        try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            md5 = new String(Hex.encodeHex(DigestUtils.md5(is)));
        } catch (Exception exception) {
            logger.trace("Exception Trace : " + exception);
            logger.error(exception.getMessage());
        }
        return md5;
    }

    public static String generateMD5OfString(String convertTo)
    {
        return new String(Hex.encodeHex(DigestUtils.md5(convertTo)));
    }
}
