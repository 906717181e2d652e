/*
 * Stores cached values as AES-encrypted files under the app cache directory, grouped by a key and
 * addressed by an id. Both key and id pass through md5 and bytesToHex to become fixed-length hex
 * directory and file names, whatever strings are given. writeToCache serializes and encrypts in a
 * background coroutine, while readObject and readList decrypt and parse on the caller's thread.
 * Every read and write builds its cipher from the same cipherKey and cipherIv, which is what lets
 * a read undo a write. A read that fails to decrypt or parse returns null, the same result as a
 * missing file, and the entry is deleted.
 */
package com.ixbeno.utils

import com.google.gson.Gson
import com.torririx.base.BaseApplication
import com.ixbeno.network.AesCipher
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CacheManager {
    fun cipherKey() = "AES_KEY_PLACEHLD"
    fun cipherIv() = "AES_IV_PLACEHOLD"

    private val HEX_DIGITS =
        arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")

    /**
     * Each byte becomes exactly two lowercase hex characters, so a 16-byte MD5 digest gives a
     * 32-character name.
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val buf = StringBuffer()
        for (i in bytes.indices) {
            buf.append(byteToHex(bytes[i]))
        }
        return buf.toString()
    }

    private fun byteToHex(bt: Byte): String {
        var n = bt.toInt()
        // Kotlin bytes are signed, so adding 256 maps -128..-1 onto 128..255 and keeps both digit
        // indexes within 0..15. For byte -1, n becomes 255, d1 = 15 and d2 = 15, giving "ff"; byte
        // 26 gives d1 = 1 and d2 = 10, so "1a".
        if (n < 0) {
            n += 256
        }
        val d1 = n / 16
        val d2 = n % 16
        return HEX_DIGITS[d1] + HEX_DIGITS[d2]
    }

    // One sub-directory of the app cache per key, named by the key's MD5
    fun getCacheDirectory(key: String): File {
        val directory =
            File(BaseApplication.context.cacheDir.absoluteFile, md5(key))
        if (!directory.exists() || !directory.isDirectory) {
            directory.mkdir()
        }
        return directory
    }

    /**
     * Returns null only if the digest throws; callers then fall back to a random UUID file name,
     * which no later call for the same id reproduces.
     */
    fun md5(originString: String): String? {
        try {
            val messageDigest = MessageDigest.getInstance("MD5").digest(originString.toByteArray())
            return bytesToHex(messageDigest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun <M> readObject(key: String, id: String, clazz: Class<M>): M? {
        val directory = getCacheDirectory(key)
        val dataFile = File(directory, md5(id) ?: UUID.randomUUID().toString())
        try {
            val inputStream = dataFile.takeIf {
                it.exists()
            }?.inputStream()
            if (inputStream != null) inputStream.use {
                val available = inputStream.available()
                val data = ByteArray(available)
                inputStream.read(data)
                // Decryption and parsing run inside the try, so a bad key, corrupt file or JSON
                // that does not fit clazz ends in the catch below.
                val plainData = AesCipher(cipherKey(), cipherIv()).decryptBytes(data)
                val value = String(plainData, charset = Charsets.UTF_8)
                val type = clazz
                val result = Gson().fromJson(value, type)
                inputStream.close()
                return result
            }
        } catch (e: Exception) {
            // Deleting the entry makes the next read return null at once instead of failing on the
            // same bytes again.
            removeCache(key, id)
            e.printStackTrace()
        }
        return null
    }

    fun <M> readList(key: String, id: String, clazz: Class<M>): List<M>? {
        val directory = getCacheDirectory(key)
        val dataFile = File(directory, md5(id) ?: UUID.randomUUID().toString())
        try {
            val inputStream = dataFile.takeIf {
                it.exists()
            }?.inputStream()
            if (inputStream != null) inputStream.use {
                val available = inputStream.available()
                val data = ByteArray(available)
                inputStream.read(data)
                // Gson cannot see M at runtime, so the List type is given clazz as its element
                // type; without it the elements would be parsed as generic maps.
                val listType = ParameterizedTypeImpl(
                    List::class.java,
                    arrayOf(clazz)
                )
                val plainData = AesCipher(cipherKey(), cipherIv()).decryptBytes(data)
                val value = String(plainData, charset = Charsets.UTF_8)
                val result = Gson().fromJson<List<M>>(value, listType)
                inputStream.close()
                return result
            }
        } catch (e: Exception) {
            // Deletes the resolved file directly rather than through removeCache, with the same
            // effect on the entry.
            if (dataFile.exists()) {
                dataFile.delete()
            }
            e.printStackTrace()
        }
        return null
    }

    // Encrypts the value (a String as is, anything else as JSON) and writes it in the background
    fun <T> writeToCache(key: String, id: String, model: T) {
        // The write runs in a GlobalScope coroutine, so this returns before the file is written
        // and a read issued right after may still see the old value or none.
        GlobalScope.launch {
            try {
                val directory = getCacheDirectory(key)
                val dataFile = File(directory, md5(id) ?: UUID.randomUUID().toString())
                val bytes = when (model) {
                    is String -> model.let {
                        AesCipher(cipherKey(), cipherIv()).encrypt(it)
                    }
                    else -> Gson().toJson(model).let {
                        AesCipher(cipherKey(), cipherIv()).encrypt(it)
                    }
                }
                // FileOutputStream truncates an existing file, so a write replaces any earlier
                // value stored under the same key and id.
                FileOutputStream(dataFile).use { outputStream ->
                    outputStream.write(bytes)
                    outputStream.flush()
                    outputStream.close()
                }
            } catch (e: Exception) {
                // Failures are only printed; the caller gets no signal that nothing was cached.
                e.printStackTrace()
            }
        }

    }

    /**
     * Removing an entry that does not exist has no effect, since the result of delete is ignored.
     */
    fun removeCache(key: String, id: String) {
        val directory = getCacheDirectory(key)
        val dataFile = File(directory, md5(id) ?: UUID.randomUUID().toString())
        dataFile.delete()
    }
}
