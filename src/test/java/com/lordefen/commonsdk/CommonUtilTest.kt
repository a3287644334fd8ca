/*
 * Checks commonsdk's top-level helpers under Robolectric on input each test builds: files in the
 * app's files dir, JSON strings, a Chronometer and a real Activity. The thread pool, the Rx
 * transformers and the FPS printer deliver through the main Looper, so their tests idle or step it
 * in a loop capped at 5 seconds before asserting. Log output is read back through ShadowLog.
 */
package com.lordefen.commonsdk

import android.app.Activity
import android.os.Looper
import android.util.Log
import android.widget.Chronometer
import com.lordefen.commonsdk.net.bean.BaseResult
import com.lordefen.commonsdk.log.LogType
import com.lordefen.commonsdk.net.bean.NormalResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

/**
 * Result type with one Int field: a numeric "code" parses into it, while a string code makes
 * parseJSON fall back to a NormalResult.
 */
class IntCode : BaseResult() {
    var code = 0
}

/** commonsdk's file, JSON, text, system, thread and Rx helpers on input made here. */
@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun splitPiecesJoinBackToTheFile() {
        val mb2 = 2 * 1024 * 1024
        // The pieces are 2 MiB, so 2 × 2097152 + 5 bytes splits into [2097152, 2097152, 5], and
        // joining them in order must give back the seeded random bytes.
        val data = Random(1).nextBytes(2 * mb2 + 5)
        val file = File(app.filesDir, "big").apply { writeBytes(data) }
        val bytes = splitFileToBytes(file)
        assertEquals(listOf(mb2, mb2, 5), bytes.map { it.size })
        assertArrayEquals(data, bytes.reduce(ByteArray::plus))
        val files = splitFileToFiles(file)
        assertEquals(listOf(mb2, mb2, 5), files.map { it.length().toInt() })
        assertArrayEquals(data, files.map { it.readBytes() }.reduce(ByteArray::plus))
    }

    @Test
    fun fileHelpers() {
        val dir = File(app.filesDir, "d")
        // Directory d does not exist yet, so byte2File has to create it for the read below to find
        // a.txt.
        byte2File("abc".toByteArray(), dir.path + "/", "a.txt")
        val f = File(dir, "a.txt")
        assertEquals("abc", String(getBytesFromFile(f)!!))
        assertNull(getBytesFromFile(File(dir, "none")))
        // Upper-case hex digest of the bytes abc; EncryptUtilTest expects the same hex in lower
        // case from md5("abc").
        assertEquals("900150983CD24FB0D6963F7D28E17F72", getFileMD5(f.path))
        // The suffix, dot included, is taken after the last dot, so the dot in the directory part
        // is ignored.
        assertEquals(".jpg", getFileSuffix("a.b/c.jpg"))
        assertEquals("a/b_compress.jpg", getCompressTargetPath("a/b.jpg"))
        assertEquals("a/b_compress", getCompressTargetPath("a/b"))
        File(dir, "sub/x").apply { parentFile!!.mkdirs() }.writeText("x")
        deleteFile(dir)
        assertFalse(dir.exists())
    }

    @Test
    fun jsonParsingAndFormatting() {
        assertEquals(7, (parseJSON("{\"code\":7}", IntCode::class.java) as IntCode).code)
        // code is a string here, so parsing into IntCode fails and parseJSON returns a
        // NormalResult that keeps the string code and the nested result.msg.
        val fallback = parseJSON("{\"code\":\"x\",\"result\":{\"msg\":\"m\"}}", IntCode::class.java) as NormalResult
        assertEquals("x" to "m", fallback.code to fallback.result.msg)
        // Text that is not JSON at all gives a NormalResult with code "-1", and so do null and the
        // empty string below.
        assertEquals("-1", (parseJSON("<p>", IntCode::class.java) as NormalResult).code)
        listOf(null, "").forEach { assertEquals("-1", (parseJSON(it, IntCode::class.java) as NormalResult).code) }
        assertEquals(7, safeParseObject("{\"code\":7}", IntCode::class.java)!!.code)
        assertNull(safeParseObject("{bad", IntCode::class.java))
        assertEquals(listOf(1, 2), safeParseArray("[1,2]", Int::class.java))
        assertNull(safeParseArray("[1,", Int::class.java))
        assertEquals("1", "{\"code\":\"1\"}".safeToJSON(NormalResult::class.java)!!.code)
        assertNull("{bad".safeToJSON(NormalResult::class.java))
        assertNull("".safeToJSON(NormalResult::class.java))
        // Pretty-printing uses newlines and four-space indents for objects and arrays alike;
        // invalid JSON comes back unchanged.
        assertEquals("{\n    \"a\": 1\n}", CommonLog.getFormatString("{\"a\":1}"))
        assertEquals("[\n    1\n]", CommonLog.getFormatString("[1]"))
        assertEquals("{bad", CommonLog.getFormatString("{bad"))
    }

    @Test
    fun textAndSystemHelpers() {
        assertEquals("你好a", "\\u4f60\\u597da".toUnicode())
        assertEquals("你好a", setUnicode("\\u4f60\\u597da"))
        // Chinese characters map to an upper-case Latin initial, a leading digit and the empty
        // string both give #, and Latin text gives its first letter upper-cased.
        assertEquals(listOf("Z", "L", "#", "#", "A"), listOf("张三", "李", "1号", "", "abc").map(::getFirstLetter))
        assertEquals("提示", getResString(R.string.common_text_prompt))
        assertTrue(getFromAssets("privacy.html")!!.contains("</html>"))
        assertNull(getFromAssets("none.html"))
        val c = Chronometer(app)
        // h:mm:ss gives 1 × 3600 + 2 × 60 + 3 = 3723, and mm:ss below gives 2 × 60 + 3 = 123, both
        // returned as Strings.
        c.text = "1:02:03"
        assertEquals("3723", getChronometerSeconds(c))
        c.text = "02:03"
        assertEquals("123", getChronometerSeconds(c))
        assertTrue(getDiskCacheDir(app, "img").endsWith(File.separator + "img"))
    }

    @Test
    fun activityManagerThreadPoolAndRx() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MBCActivityManager.getInstance().setTopActivity(activity)
        assertSame(activity, MBCActivityManager.getInstance().activity)
        assertTrue(MBCActivityManager.isActivityAlive())
        val latch = CountDownLatch(1)
        var name = ""
        MBCThreadPool.execute { name = Thread.currentThread().name; latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertTrue(name.startsWith("MBC_POOL_Thread#"))
        val main = Looper.getMainLooper()
        val seen = mutableListOf<Boolean>()
        // Each source records whether its callable ran on the main thread, expected false, and
        // whether its subscriber did, expected true.
        Observable.fromCallable { main.isCurrentThread }.compose(RxUtil.toMainThread()).subscribe { seen += listOf(it, main.isCurrentThread) }
        Flowable.fromCallable { main.isCurrentThread }.compose(RxUtil.toMain()).subscribe { seen += listOf(it, main.isCurrentThread) }
        Single.fromCallable { main.isCurrentThread }.compose(RxUtil.toSingleMain()).subscribe { v -> seen += listOf(v, main.isCurrentThread) }
        val end = System.currentTimeMillis() + 5000
        // Main-looper callbacks run only when the looper is idled, so this keeps idling until all
        // three subscribers have added their two entries or 5 seconds pass.
        while (seen.size < 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(main).idle()
        }
        assertEquals(List(3) { listOf(false, true) }.flatten(), seen)
    }

    @Test
    fun loggerWritesEachLevelAndPrettyJsonUnderItsTag() {
        ShadowLog.clear()
        CommonLog.d("Login", "start")
        CommonLog.e("Net", "timeout")
        CommonLog.i("Web", null)
        CommonLog.json("answer", "{\"a\":1}")
        // Every call logs under the COMMON tag; the first argument shows up inside the message
        // instead.
        val logs = ShadowLog.getLogsForTag(LogType.COMMON.TAG)
        assertEquals(listOf(Log.DEBUG, Log.ERROR, Log.INFO), logs.take(3).map { it.type })
        assertTrue(logs[0].msg, logs[0].msg.startsWith("[COMMON] ") && "Login -> start\nat " in logs[0].msg)
        assertTrue(logs[1].msg, "Net -> timeout\nat " in logs[1].msg)
        assertTrue(logs[2].msg, "Web -> \nat " in logs[2].msg)
        // json writes a header line, then one log line per line of the pretty-printed JSON;
        // drop(4) skips the three level lines and that header.
        assertTrue(logs[3].msg, logs[3].msg.startsWith("answer at "))
        assertEquals(listOf("{", "    \"a\": 1", "}"), logs.drop(4).map { it.msg })
    }

    @Test
    fun printFpsLogsFramesPerSecond() {
        // Each frame advances 16 ms, so the expected rate is 1000 / 16 = 62.5 frames per second.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        printFPS(0)
        repeat(30) { shadowOf(Looper.getMainLooper()).runOneTask() } // each frame posts the next
        assertEquals(62.5, ShadowLog.getLogsForTag("当前fps为").first().msg.removePrefix(": ").toDouble(), 1.0)
    }
}
