/*
 * Declares file encryption and decryption operations. Each takes a salt and a user id that
 * together form the key, and returns the output file.
 */
package com.pg.encryption.service;

import java.io.BufferedInputStream;
import java.io.File;

import org.apache.commons.io.input.CloseShieldInputStream;

public interface FileEncryptionService
{
    File decrypt(String saltKey, String userUniqueId,BufferedInputStream inputStream,File decryptedFile);

    File encrypt(String saltKey, String userUniqueId,File inputFile, File encryptedFile);

    File decryptFile(String saltKey, String userUniqueId,CloseShieldInputStream inputStream,File decryptedFile);

}
