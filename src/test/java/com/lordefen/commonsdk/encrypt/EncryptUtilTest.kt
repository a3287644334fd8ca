/*
 * Checks EncryptUtil's AES round trip, digests, hex conversion and random keys. It also checks
 * that PreferenceManager stores strings as AES ciphertext, while booleans, ints and longs read
 * back as written.
 */
package com.lordefen.commonsdk.encrypt

import com.lordefen.commonsdk.preference.PreferenceManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** EncryptUtil, and PreferenceManager which keeps strings through it. */
@RunWith(RobolectricTestRunner::class)
class EncryptUtilTest {

    @Test
    fun aesRoundTripDigestsAndHex() {
        val enc = aesEncrypt("密码 pass1")!!
        // Ciphertext is upper-case hex in whole 32-character runs, that is, whole 16-byte blocks.
        assertTrue(enc.matches(Regex("([0-9A-F]{32})+")))
        assertEquals("密码 pass1", aesDecrypt(enc))
        // Text that is not hex ciphertext gives null instead of throwing.
        assertNull(aesDecrypt("zz"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1("abc"))
        assertEquals("00FF10", bytesToHexString(byteArrayOf(0, -1, 16)))
        assertArrayEquals(byteArrayOf(0, -1, 16), hexString2Bytes("00ff10"))
        // Odd-length hex gives null.
        assertNull(hexString2Bytes("abc"))
    }

    @Test
    fun createRandomGivesFortyCharsWithTwoDigits() {
        repeat(100) {
            val key = createRandom()
            assertEquals(40, key.length)
            assertTrue(key.count(Char::isDigit) >= 2)
        }
    }

    @Test
    fun preferencesKeepStringsEncrypted() {
        PreferenceManager.putString("s", "v")
        // The raw stored value equals a fresh aesEncrypt of the plaintext, so encryption gives the
        // same output for the same input.
        assertEquals(aesEncrypt("v"), PreferenceManager.getObject("s"))
        assertEquals("v", PreferenceManager.getString("s"))
        assertEquals("d", PreferenceManager.getString("none", "d"))
        PreferenceManager.putBoolean("b", true)
        PreferenceManager.putInt("i", 3)
        PreferenceManager.putLong("l", 4L)
        assertEquals(listOf(true, 3, 4L), listOf(PreferenceManager.getBoolean("b", false), PreferenceManager.getInt("i"), PreferenceManager.getLong("l", 0)))
        PreferenceManager.remove("s")
        // A removed key reads back as the empty string when no default is passed.
        assertEquals("", PreferenceManager.getString("s"))
    }
}
