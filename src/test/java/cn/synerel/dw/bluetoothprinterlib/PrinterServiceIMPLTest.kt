/*
 * Runs the printer service under Robolectric against a shadowed bluetooth printer. The printer's
 * socket output is piped into a buffer, so each test can read the exact bytes sent. A listener
 * added once per test instance records each result as "ok id" or "failed id". Before each test,
 * the printer is bonded and saved as the default; after each test, the shared PrintQueue is
 * disconnected. Results arrive on the main looper, so the tests wait with idleUntil.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.synerel.dw.bluetoothprinterlib.buletooth.print.PrintQueue
import cn.synerel.dw.bluetoothprinterlib.ui.ChoosePrinterActivity
import com.lordefen.printerrouter.PrintCallback
import com.lordefen.printerrouter.PrinterService
import com.lordefen.route.Navigator
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.nio.charset.Charset
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/** Idles the main looper (where printer messages arrive) until [done]; fails after 5 s. */
internal fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        // Checked before each idle, so a condition that never holds fails the test after about
        // five seconds instead of hanging it.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // Runs queued main-looper work for 20 ms of simulated time; the short real sleep gives the
        // printing thread time to progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }
}

@RunWith(RobolectricTestRunner::class)
class PrinterServiceIMPLTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * A fixed fake address. The same device object is bonded and saved as the default in
     * bondPrinter.
     */
    private val printer = adapter.getRemoteDevice("00:11:22:33:44:55")
    private val results = mutableListOf<String>()
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh listener and an empty
     * results list.
     */
    private val service = Navigator.navigateService(PrinterService::class.java).apply {
        addPrintListener(object : PrintCallback {
            override fun onSuccess(callbackId: String) { results += "ok $callbackId" }
            override fun onFailed(callbackId: String) { results += "failed $callbackId" }
        })
    }
    /**
     * One goods row whose counts total 5, which the printed 【合计: x5】 is checked against.
     */
    private val receipt = """{"count":5,"seatInfo":"A区3号","date":"05-01 10:00","goods_list":[{"goods_name":"可乐",
        "pub_count":2,"pri_count":0,"deposit_count":3,"total_count":5,"unit":"瓶"}]}"""

    /** The printer's next socket, its written bytes kept in a pipe big enough for a receipt. */
    private fun printerSink() = PipedInputStream(1 shl 16).also {
        // Replaces the output stream of the socket the shadow gives this device, so the printer's
        // next connection writes into the pipe. The 64 KiB buffer (1 shl 16) lets a whole receipt
        // be written without the writer blocking.
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(PipedOutputStream(it))
    }

    /**
     * Reads only what is buffered now, decoded as GBK, the charset used to check the printer bytes
     * here.
     */
    private fun read(sink: PipedInputStream) = String(sink.readNBytes(sink.available()), Charset.forName("GBK"))

    @Before
    fun bondPrinter() {
        shadowOf(adapter).setBondedDevices(setOf(printer))
        // Saves the bonded device as the default, the one print() uses.
        BluetoothPrintManager.setDefaultBluetoothDeviceAddress(app, printer.address)
    }

    @After
    fun disconnect() = PrintQueue.getQueue(app).disconnect()

    @Test
    fun printsReceiptOnBondedDefaultPrinter() {
        val sink = printerSink()
        // True only while the saved default printer is bonded.
        assertTrue(service.getPrinterStatus(app))
        assertTrue(service.print(app, receipt, "cb1"))
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("ok cb1"), results)
        val text = read(sink)
        // Each printout starts with the same two-command prefix that markupBecomesPrinterBytes
        // expects.
        assertTrue(text.startsWith("\u001b@\u001c&"))
        // One receipt prints three copies. Their headings are checked along with the seat, the
        // goods name, a label and the total.
        for (s in listOf("客户联", "财务联", "取货联", "A区3号", "可乐", "认购资源:", "【合计: x5】")) assertTrue(s, s in text)
    }

    @Test
    fun printResultsStillArriveAfterThePrinterScreenCloses() {
        val sink = printerSink()
        // Opening and destroying the chooser screen must not stop the service from delivering
        // results.
        Robolectric.buildActivity(ChoosePrinterActivity::class.java).setup().destroy()
        assertTrue(service.print(app, receipt, "cb1"))
        idleUntil { results.isNotEmpty() }
        assertEquals(listOf("ok cb1"), results)
        assertTrue("客户联" in read(sink))
    }

    @Test
    fun refusesBadJsonAndUnbondedPrinter() {
        // Unparsable JSON is refused at once with false.
        assertFalse(service.print(app, "{not json", "cb1"))
        shadowOf(adapter).setBondedDevices(emptySet())
        assertFalse(service.getPrinterStatus(app))
        // With no bonded printer, the job is refused even though the default address is still
        // saved.
        assertFalse(service.print(app, receipt, "cb2"))
        // The real sleep lets any stray background work run, and idling then flushes the main
        // looper. This proves refused jobs send no callback at all.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(results.isEmpty())
        // No connection was made for the refused jobs.
        assertFalse(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).isConnected)
    }

    @Test
    fun failedWriteOrConnectReportsFailureAndNextJobConnectsAgain() {
        printerSink().close() // the printer goes away while printing
        service.print(app, receipt, "cb1")
        idleUntil { results.size == 1 }
        ShadowBluetoothDevice.reset() // a fresh socket, which refuses to connect
        // After reset the device has a fresh shadow socket; closing it before use makes the next
        // connect fail.
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close()
        service.print(app, receipt, "cb2")
        idleUntil { results.size == 2 }
        ShadowBluetoothDevice.reset()
        // The third socket works normally. cb3 succeeding shows that a failed write or connect
        // does not leave the queue stuck.
        val sink = printerSink()
        service.print(app, receipt, "cb3")
        idleUntil { results.size == 3 }
        // Each job reports exactly once, in submission order.
        assertEquals(listOf("failed cb1", "failed cb2", "ok cb3"), results)
        assertTrue("客户联" in read(sink))
    }

    @Test
    fun markupBecomesPrinterBytes() {
        val sink = printerSink()
        // Markup goes straight to the queue, skipping JSON parsing, with "m" as the callbackId.
        PrintQueue.getQueue(app).print("<B>大</B><BR><M>中</M><N>n<BR><RIGHT>x2</RIGHT><B><RIGHT>合计</RIGHT></B>" +
            """<row><col weight="16">    公有资源:</col><col weight="16" gravity="right">x2</col></row><BR>""" +
            """<row><col weight="1">品名</col><col weight="3" gravity="right">数量</col></row>""", "m")
        idleUntil { results.isNotEmpty() }
        fun sp(n: Int) = " ".repeat(n)
        // Traced on a 32-column line where each Chinese character takes 2 columns. <RIGHT>x2 gets
        // 30 spaces plus 2 characters. Under <B>, only 16 columns are filled: 12 spaces plus the 4
        // columns of 合计. A 16:16 row gives 16 columns each: the cell's own 4 spaces, 9 columns of
        // text and 3 pad, then 14 spaces before x2. A 1:3 row gives 8 and 24: 品名 plus 4 spaces,
        // then 20 spaces and 数量.
        assertEquals("\u001b@\u001c&\u001d!\u0011大\u001d!\u0000\n\u001d!\u0001中\u001d!\u0000n\n${sp(30)}x2" +
            "\u001d!\u0011${sp(12)}合计\u001d!\u0000${sp(4)}公有资源:${sp(3)}${sp(14)}x2\n品名${sp(4)}${sp(20)}数量", read(sink))
    }
}
