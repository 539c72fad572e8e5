package com.lorvozo.Encryption;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CypherCryptLib {

    private enum EncryptMode {ENCRYPT, DECRYPT}

    private static final String SECRET_KEY="YOUR_SECRET_KEY_";
    private static final String IV_KEY="YOUR_IV_KEY_HERE";



    static Cipher cipher;

    static byte[] iv;

    static byte[] key;

    public CypherCryptLib() throws
            NoSuchAlgorithmException, NoSuchPaddingException {


        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//cipher is not thread safe

        key = new byte[32]; //256 bit key space

        iv = new byte[16];  //128 bit IV

    }

    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h =  Integer.toHexString(0xFF&aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String encryptDecrypt(String inputText, String key, EncryptMode mode,String newiv) throws
            UnsupportedEncodingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        // get key and 16 bytes of IV

        int len = key.getBytes("UTF-8").length; // length of key

        if (key.getBytes("UTF-8").length > CypherCryptLib.key.length) len = CypherCryptLib.key.length;

        int iv_len = newiv.getBytes("UTF-8").length; // length of IV

        if (newiv.getBytes("UTF-8").length > CypherCryptLib.iv.length) iv_len = CypherCryptLib.iv.length;

        System.arraycopy(key.getBytes("UTF-8"), 0, CypherCryptLib.key, 0, len);

        System.arraycopy(newiv.getBytes("UTF-8"), 0, CypherCryptLib.iv, 0, iv_len);

        SecretKeySpec keySpec = new SecretKeySpec(CypherCryptLib.key, "AES");  // Create a new SecretKeySpec for the specified key data and algorithm name.

        IvParameterSpec ivSpec = new IvParameterSpec(CypherCryptLib.iv);  //Create a new IvParameterSpec instance with the bytes from the specified buffer iv used as initialization vector.

        // encryption
        String output= "";
        if (mode.equals(EncryptMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);// Initialize this cipher instance

            byte[] results = cipher.doFinal(inputText.getBytes("UTF-8"));  //Finish multi-part transformation (encryption)


            output = Base64.encodeToString(results, Base64.DEFAULT).replace("\n", "");


        }

        if (mode.equals(EncryptMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);  // Initialize this cipher instance
            byte[] decodedValue = Base64.decode(inputText.getBytes(),Base64.DEFAULT);
            byte[] decryptedVal = cipher.doFinal(decodedValue);  //Finish multi-part transformation (decryption)


            output= new String(decryptedVal);
        }

        return output;
    }

    public static String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        String resultString;
        MessageDigest md = MessageDigest.getInstance("SHA-256");

        md.update(text.getBytes("UTF-8"));
        byte[] digest = md.digest();

        StringBuffer result = new StringBuffer();
        for (byte b : digest) {
            result.append(String.format("%02x", b));
        }


        //return the hash of the input text, cut to the given length
        if(length>result.toString().length()){
            resultString = result.toString();
        } else
            resultString = result.toString().substring(0,length);

        return resultString;
    }

    /**
     * This function encrypts the plain text to cipher text using the
     * built-in key. The same key is used for decryption
     *
     * @param plainText
     *            Plain text to be encrypted
     * @return returns encrypted (cipher) text
     */
    public static String encrypt(String plainText) throws
            InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        String hashedKey = "";

        try {

            if(cipher == null)
            {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }

            if(key == null)
            {
                key = new byte[32];

            }

            if(iv == null)
            {
                iv = new byte[16];
            }

            // Create SHA-256 Hash

            //call sha256 hash function
            hashedKey = SHA256(SECRET_KEY, 32);

        } catch (Exception e) {
            e.printStackTrace();

            hashedKey = "";
        }

        // Retruns encrypted value
        return encryptDecrypt(plainText, hashedKey,
                EncryptMode.ENCRYPT,IV_KEY);
    }

    /**
     * This funtion decrypts the encrypted text using the built-in key
     *
     * @param cipherText
     *            cipherText to be decrypted
     * @return returns plain text (decrypted text)
     */
    public static String decrypt(String cipherText) throws
            InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {


        String hashedKey = "";

        try {


            if(cipher == null)
            {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            }

            if(key == null)
            {
                key = new byte[32];

            }

            if(iv == null)
            {
                iv = new byte[16];
            }

            // Create SHA-256 Hash

            //call sha256 hash function
            hashedKey = SHA256(SECRET_KEY, 32);

        } catch (Exception e) {
            e.printStackTrace();
            hashedKey = "";
        }


        return encryptDecrypt(cipherText, hashedKey,
                EncryptMode.DECRYPT,IV_KEY);
    }

    //generate a random hex string
     public static String generateRandomIV(int length){

        String ramdonIV;
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(String.format("%02x", bytes[i]));
        }
        //return the IV hex string, cut to the given length
        if(length>buffer.toString().length()){
            ramdonIV = buffer.toString();
        } else
            ramdonIV = buffer.toString().substring(0,length);

         return ramdonIV;
     }

}
