/*
 * Converts strings to and from single-line Base64 text. encrypt encodes the string's bytes in the
 * platform default charset, and decrypt decodes them back as UTF-8 text. decrypt returns an empty
 * string instead of throwing when decoding fails.
 */
package com.lorvozo.Encryption;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptLib {

    public static String encrypt(String s) throws
            NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {

        byte[] data = s.getBytes();
        // Base64.DEFAULT breaks output into lines every 76 characters, so removing "\n" yields one
        // continuous line that decrypt can still read.
        s = Base64.encodeToString(data, Base64.DEFAULT).replace("\n", "");


        return s;
    }


    public static String decrypt(String s) throws
             InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {

        try {

            byte[] data = Base64.decode(s, Base64.DEFAULT);

            // StandardCharsets only exists from API 19 onward, so older devices name the charset
            // as a string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                s = new String(data, StandardCharsets.UTF_8);
            }
            else
            {
                s = new String(data, "UTF-8");
            }

        }
        catch (Exception e )
        {
            e.printStackTrace();

            // Any failure, such as malformed Base64 input, gives "" rather than an exception.
            s = "";


        }

        return s;
    }




}
