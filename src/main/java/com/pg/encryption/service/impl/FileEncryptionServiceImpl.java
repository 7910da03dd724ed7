/*
 * Encrypts and decrypts files for a user by building a new FileEncryption on each call. Each
 * method MD5-hashes the user id to hex, passes that hash with the salt to makeKey, then runs the
 * file or stream transfer. No per-call state is kept on the bean. Exceptions are logged rather
 * than propagated, and the returned file becomes null, so callers must check for null.
 */
package com.pg.encryption.service.impl;

import com.zallavia.helper.utils.MD5Generator;
import com.pg.encryption.service.FileEncryptionService;
import com.pg.encryption.util.FileEncryption;

import java.io.BufferedInputStream;
import java.io.File;

import javax.crypto.BadPaddingException;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class FileEncryptionServiceImpl implements FileEncryptionService
{
    private Logger logger = LogManager.getLogger(FileEncryptionServiceImpl.class);
    private static final String EXCEPTION = "Exception :";

    @Override
    public File decrypt(String saltKey, String userUniqueId,BufferedInputStream inputStream,File decryptedFile)
    {
        try
        {
            /*Generate the final key to use by appending md5 of the user unique id*/
            String md5ForUserUniqueId = MD5Generator.generateMD5OfString(userUniqueId);
            // A fresh instance per call, because FileEncryption keeps its key and cipher in
            // mutable fields.
            FileEncryption encryption = new FileEncryption();
            encryption.makeKey(saltKey,md5ForUserUniqueId);
            encryption.decrypt(inputStream,decryptedFile);
        }catch(BadPaddingException e1)
        {
            logger.trace("Padding Exception :"+e1);
            logger.error("Bad Padding exception while decrypting");
            // This typically arises when the salt or user id differs from those used for
            // encryption. The caller gets null, but the output file may already exist with partial
            // content.
            decryptedFile=null;
        }
        catch(Exception e)
        {
            logger.trace(EXCEPTION+e);
            logger.error(" Unable to decrypt file "+decryptedFile.getName(),e);
            decryptedFile=null;
        }
        return decryptedFile;
    }


    @Override
    public File encrypt(String saltKey, String userUniqueId,File inputFile, File encryptedFile)
    {
        try
        {
            /*Generate the final key to use by appending md5 of the user unique id*/
            String md5ForUserUniqueId = MD5Generator.generateMD5OfString(userUniqueId);
            FileEncryption encryption = new FileEncryption();
            encryption.makeKey(saltKey,md5ForUserUniqueId);
            // Reads inputFile and writes its ciphertext to encryptedFile. The same encryptedFile
            // object is returned on success.
            encryption.encrypt(inputFile,encryptedFile);
        }catch(Exception e)
        {
            logger.trace(EXCEPTION+e);
            logger.error(" Unable to encrypt file "+inputFile.getName(),e.getMessage());
            encryptedFile=null;
        }
        return encryptedFile;
    }

    @Override
    public File decryptFile(String saltKey, String userUniqueId,CloseShieldInputStream inputStream,File decryptedFile)
    {
        try
        {
            /*Generate the final key to use by appending md5 of the user unique id*/
            String md5ForUserUniqueId = MD5Generator.generateMD5OfString(userUniqueId);
            FileEncryption encryption = new FileEncryption();
            encryption.makeKey(saltKey, md5ForUserUniqueId);
            // Passing a CloseShieldInputStream keeps the caller's underlying stream open when
            // decrypt closes the cipher stream wrapped around it.
            encryption.decrypt(inputStream,decryptedFile);
        }catch(BadPaddingException e1)
        {
            logger.trace("Padding Exception :"+e1);
            logger.error("Bad Padding exception while decrypting");
            decryptedFile=null;
        }catch(Exception e)
        {
            logger.trace(EXCEPTION+e);
            logger.error(" Unable to decrypt file "+decryptedFile.getName(),e.getMessage());
            decryptedFile=null;
        }
        return decryptedFile;
    }
}
