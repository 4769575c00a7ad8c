// Stand-in for the repository client API's local client: decrypts the text that the stand-in
// server method mkfile_encrypt_text encrypted (AES-GCM under the stand-in server's key).
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DfClient
{
    private static final DfClient s_local = new DfClient();
    private static final int IV_LENGTH = 12;

    public static DfClient getLocalClient()
    {
        return s_local;
    }

    /**
     * The passphrase argument is ignored in this stub: the key always comes from key(), so only
     * text from encryptText here decrypts, whereas the public client uses the passphrase to choose
     * the key.
     */
    public String decryptText(String text, String passphrase) throws DfException
    {
        try
        {
            ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(text.trim()));
            byte[] iv = new byte[IV_LENGTH];
            in.get(iv);
            byte[] sealed = new byte[in.remaining()];
            in.get(sealed);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            throw new DfException("Failed to decrypt text", e);
        }
    }

    static String encryptText(String text) throws DfException
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
        }
        catch (GeneralSecurityException e)
        {
            throw new DfException("Failed to encrypt text", e);
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException
    {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("stand-in repository server key".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
