/*
 * Wraps one AES/CBC/PKCS5Padding cipher built from a string key and IV. Each method re-initializes
 * that shared cipher in its own mode before a single doFinal, so no call depends on an earlier
 * one.
 */
package com.ixbeno.network

import android.util.Base64
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher(key: String, iv: String) {
    private val algorithm = "AES"
    private val transformation = "AES/CBC/PKCS5Padding"

    /**
     * The key string's UTF-8 bytes are used as they are, so it must be 16, 24 or 32 bytes long or
     * cipher.init throws.
     */
    private var key: Key = SecretKeySpec(key.toByteArray(), algorithm)

    /**
     * The IV string must encode to exactly 16 bytes, the AES block size.
     */
    private var iv: IvParameterSpec = IvParameterSpec(iv.toByteArray())

    private var cipher: Cipher = try {
        Cipher.getInstance(transformation)
    } catch (e: Exception) {
        throw RuntimeException(e.message)
    }

    fun decrypt(cipherText: String): String {
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        // Input here is Base64 text, while encrypt returns raw bytes, so a round trip needs the
        // caller to Base64-encode the ciphertext.
        val decryptedValue = Base64.decode(cipherText, Base64.DEFAULT)
        val decryptValue = cipher.doFinal(decryptedValue)
        return String(decryptValue, Charset.defaultCharset())
    }

    fun decryptBytes(bytes: ByteArray): ByteArray {
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        return cipher.doFinal(bytes)
    }

    fun encrypt(plainText: String): ByteArray {
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        return cipher.doFinal(plainText.toByteArray(charset("UTF-8")))
    }
}
