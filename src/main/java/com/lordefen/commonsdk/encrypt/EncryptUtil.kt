/*
 * Provides hashing, random key generation and AES encryption, with hex text as the common format.
 * aesEncrypt turns ciphertext into uppercase hex through bytesToHexString, and aesDecrypt reverses
 * this with hexString2Bytes and charToByte before decrypting. sha1 and md5 produce lowercase hex
 * digests, and the no-argument sha1 hashes a fresh value from createRandom. Both AES functions
 * build the same key from a fixed string on every call, so text encrypted here decrypts here.
 */
package com.lordefen.commonsdk.encrypt

import com.lordefen.commonsdk.CommonLog

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES加密返回十六进制格式的数据  */
@Synchronized
public fun aesEncrypt(content: String): String? {
    // Any failure is logged and gives a null result instead of an exception; both AES functions
    // are synchronized on the same file-level lock, so calls to either run one at a time.
    var encodedValue: String? = null
    try {
        val KEY = "REPLACE_AES_KEY!".toByteArray()
        val symKey = SecretKeySpec(KEY, "AES/CBC/PKCS5PADDING")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, symKey)
        val encryptedDataBytes = cipher.doFinal(content.toByteArray())
        encodedValue = bytesToHexString(encryptedDataBytes)
    } catch (e: Exception) {
        CommonLog.i("AES加密失败", e.toString())
    }

    return encodedValue
}

@Synchronized
public fun aesDecrypt(content: String): String? {
    var encodedValue: String? = null
    try {
        val KEY = "REPLACE_AES_KEY!".toByteArray()
        val symKey = SecretKeySpec(KEY, "AES/CBC/PKCS5PADDING")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, symKey)
        // Empty or odd-length input makes hexString2Bytes return null, and the cipher failure that
        // follows is caught below, so null is returned.
        return String(cipher.doFinal(hexString2Bytes(content)))
    } catch (e: Exception) {
        CommonLog.i("AES解密失败", e.toString())
    }

    return encodedValue
}

fun createRandom(): String {
    // The pool is 50 letters plus the digits of the current millisecond time, so digits come only
    // from that timestamp and keyLength grows with it.
    var baseCode = "abcdefghijkmnpqrstuvwxyzABCDEFGHIJKLMDOPQRSTUVWXYZ"
    baseCode += System.currentTimeMillis()
    var needCheck = true
    var returnKey = ""
    var keyLength = baseCode.length

    // Repeat until the 40-character key contains at least two digits
    while (needCheck) {
        returnKey = ""
        var cnt = 0
        for (i in 0..39) {
            // Math.random() is below 1, so index stays in 0 until keyLength.
            val index = Math.floor(Math.random() * keyLength).toInt()
            if ((baseCode[index] >= '0' && baseCode[index] <= '9')) {
                cnt++
            }
            returnKey += baseCode[index]
        }
        if (cnt >= 2) {
            needCheck = false
        }
    }

    return returnKey
}

@Throws(Exception::class)
fun sha1(): String {
    return sha1(createRandom())
}

@Throws(Exception::class)
fun sha1(str: String): String {
    // "SHA" selects SHA-1, giving 20 bytes and so 40 hex characters; each byte is split into high
    // and low nibble, e.g. 0xAB gives "ab".
    val digest = MessageDigest.getInstance("SHA")
    digest.update(str.toByteArray(Charset.forName("utf8")))

    val messageDigest = digest.digest()

    //Create Hex String
    val hexString = StringBuilder(messageDigest.size shl 1)
    for (i in messageDigest.indices) {
        hexString.append(Character.forDigit(
                (messageDigest[i].toInt() shr 4) and 0x0F, 16))
        hexString.append(Character.forDigit(messageDigest[i].toInt() and 0x0F,
                16))
    }
    return hexString.toString()
}

fun md5(string: String?): String {
    if (string == null || string == "")
        return ""
    try {
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(string.toByteArray())
        var buffer = ""
        for (i in digest.indices) {
            // Masking with 0xFF keeps negative bytes positive, and the pad keeps two digits per
            // byte, e.g. 0x0F gives "0f", so a successful result is 32 characters.
            var shaHex = Integer.toHexString(digest[i].toInt() and 0xFF)
            if (shaHex.length == 1)
                shaHex = "0$shaHex"
            buffer += shaHex
        }
        return buffer
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return ""
}

/**
 * bytes转换成hex
 */
fun bytesToHexString(b: ByteArray): String {
    var hexString = ""
    for (item in b) {
        // Same masking and padding as md5 but uppercase, e.g. byte -1 gives "FF" and 10 gives
        // "0A".
        var hv = Integer.toHexString(item.toInt() and 0xFF)
        if (hv.length == 1) {
            hv = "0$hv"
        }
        hexString += hv.toUpperCase()
    }
    return hexString
}

fun hexString2Bytes(hex: String?): ByteArray? {
    var s = hex
    // Null, empty or odd-length input returns null; input is uppercased, so "0a" and "0A" both
    // give the byte 10.
    if (s == null || s == "" || s.length % 2 != 0)
        return null
    s = s.toUpperCase()
    val len = s.length / 2
    val hexChars = s.toCharArray()
    val d = ByteArray(len)
    for (i in 0 until len) {
        val pos = i * 2
        d[i] = (charToByte(hexChars[pos]).toInt() shl 4 or charToByte(hexChars[pos + 1]).toInt()).toByte()
    }
    return d
}

fun charToByte(c: Char): Byte {
    // A character's position in the digit table is its nibble value, e.g. 'C' gives 12.
    return "0123456789ABCDEF".indexOf(c).toByte()
}
