/*
 * Runs one round trip from the command line. It builds a Spring context over com.pg.encryption and
 * takes the FileEncryptionService bean from it. It encrypts FILE to FILE.enc with SALT and USER,
 * then decrypts that from a buffered stream to FILE.dec. Last it prints the MD5 of the original
 * and of the decrypted file, so a match shows a lossless round trip.
 */
package com.pg.encryption.example;

import com.zallavia.helper.utils.MD5Generator;
import com.pg.encryption.service.FileEncryptionService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/* Example host: a Spring context that scans com.pg.encryption and uses the service it finds. Arguments: SALT USER FILE */
public class EncryptionExample
{
    public static void main(String[] args) throws Exception
    {
        // Exit status 2 means wrong argument count and 1 means the input is not a regular file;
        // System.exit stops here, so later code never sees bad arguments.
        if (args.length != 3)
        {
            System.err.println("Usage: SALT USER FILE");
            System.exit(2);
        }
        File inputFile = new File(args[2]);
        if (!inputFile.isFile())
        {
            System.err.println("No such file: " + inputFile);
            System.exit(1);
        }
        // Try-with-resources closes the context, and with it its beans, even when encryption or
        // decryption throws.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.pg.encryption"))
        {
            FileEncryptionService service = context.getBean(FileEncryptionService.class);
            File encrypted = service.encrypt(args[0], args[1], inputFile, new File(args[2] + ".enc"));
            System.out.println("Encrypted: " + encrypted);
            File decrypted;
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(encrypted)))
            {
                // The same SALT and USER must be passed as for encrypt, since the key comes from
                // them; with a different user the service returns null (see the service test).
                decrypted = service.decrypt(args[0], args[1], in, new File(args[2] + ".dec"));
            }
            System.out.println("Decrypted: " + decrypted);
            System.out.println("MD5 of " + inputFile + ": " + MD5Generator.generateMD5OfFile(inputFile));
            System.out.println("MD5 of " + decrypted + ": " + MD5Generator.generateMD5OfFile(decrypted));
        }
    }
}
