/*
 * Drives the printer chooser screen under Robolectric. Fake devices are reported through
 * ACTION_FOUND broadcasts, rows are read back from the RecyclerView, and the title text shows the
 * connection state. Shadowed sockets can be blocked, released or closed beforehand to model a
 * slow, working or switched-off printer. The last test swaps the default uncaught-exception
 * handler so a crash on the connecting thread is caught.
 */
package cn.synerel.dw.bluetoothprinterlib.ui

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.synerel.dw.bluetoothprinterlib.BluetoothManager
import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import cn.synerel.dw.bluetoothprinterlib.R
import cn.synerel.dw.bluetoothprinterlib.buletooth.print.PrintQueue
import cn.synerel.dw.bluetoothprinterlib.idleUntil
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChoosePrinterActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Built but not created yet. Each test arranges the bluetooth state first and then calls
     * setup().
     */
    private val controller = Robolectric.buildActivity(ChoosePrinterActivity::class.java, Intent(app, ChoosePrinterActivity::class.java))

    /**
     * A null name is allowed; the first test shows such devices get no row.
     */
    private fun device(address: String, name: String?) = adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }

    private fun found(vararg devices: BluetoothDevice) {
        devices.forEach { app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, it)) }
        // The broadcasts are delivered on the main looper, so it is idled for 100 ms after
        // sending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun title() = controller.get().findViewById<TextView>(R.id.title_name).text.toString()
    private fun list() = controller.get().findViewById<RecyclerView>(R.id.mRvBluetooth)

    /** Each row as "name:state", "…" while connecting. */
    private fun rows() = (0 until list().childCount).map { list().getChildAt(it) }.map {
        // While the progress bar is visible the state text is ignored, so a connecting row reads
        // "name:…".
        it.findViewById<TextView>(R.id.mTvName).text.toString() + ":" +
            if (it.findViewById<View>(R.id.mPb).visibility == View.VISIBLE) "…" else it.findViewById<TextView>(R.id.mTvState).text
    }

    @After
    fun disconnect() = PrintQueue.getQueue(app).disconnect()

    @Test
    fun listsPrintersConnectsTappedOneAndBackStopsSearch() {
        val saved = device("00:11:22:33:44:01", "Saved")
        val other = device("00:11:22:33:44:02", "Other")
        shadowOf(adapter).setBondedDevices(setOf(saved))
        // A bonded printer saved as the default shows as connected as soon as the screen opens.
        BluetoothPrintManager.setDefaultBluetoothDeviceAddress(app, saved.address)
        BluetoothPrintManager.setDefaultBluetoothDeviceName(app, "Saved")
        controller.setup()
        assertEquals("Saved已连接", title())
        // Opening the screen starts discovery.
        assertTrue(adapter.isDiscovering)
        found(saved, other, other, device("00:11:22:33:44:03", null))
        // Four broadcasts give two rows: the repeated device and the nameless one add no row.
        assertEquals(listOf("Saved:已连接", "Other:未连接"), rows())

        val socket = other.createRfcommSocketToServiceRecord(UUID.randomUUID())
        // Holds the connect call so the in-between connecting state can be seen.
        shadowOf(socket).blockConnect()
        list().getChildAt(1).performClick()
        idleUntil { title() == "正在连接…" }
        // Tapping another printer clears the old printer's state at once.
        assertEquals(listOf("Saved:未连接", "Other:…"), rows())
        shadowOf(socket).unblockConnect()
        idleUntil { title() == "Other已连接" }
        assertEquals(listOf("Saved:未连接", "Other:已连接"), rows())
        assertTrue(socket.isConnected)
        // A successful connect saves the tapped printer as the default.
        assertEquals(other.address, BluetoothPrintManager.getDefaultBluethoothDeviceAddress(app))

        controller.get().findViewById<View>(R.id.title_back).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        found(device("00:11:22:33:44:04", "Late"))
        // Still the two earlier rows, because a device found after destroy adds no row.
        assertEquals(2, list().adapter!!.itemCount)
        // Discovery is stopped once the screen is destroyed.
        assertFalse(adapter.isDiscovering)
    }

    @Test
    fun failedConnectionShowsFailureAndForgetsThePrinter() {
        val printer = device("00:11:22:33:44:05", "P")
        controller.setup()
        found(printer)
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close() // the printer is off
        list().getChildAt(0).performClick()
        idleUntil { title() == "连接失败" }
        assertEquals(listOf("P:未连接"), rows())
        // A failed connect clears the saved default address and name, which then read as empty
        // strings.
        assertEquals("", BluetoothPrintManager.getDefaultBluethoothDeviceAddress(app))
        assertEquals("", BluetoothPrintManager.getDefaultBluetoothDeviceName(app))
    }

    @Test
    fun connectToPrinterWithoutServiceRecordsEndsQuietly() {
        val errors = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects exceptions from every thread, because a crash on the connect thread would not
        // fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> errors += e }
        try {
            val before = Thread.getAllStackTraces().keys
            // Connects to a device that has no service records; this must end without an uncaught
            // exception.
            BluetoothManager().connect(app, 0, device("00:11:22:33:44:06", "P"))
            (Thread.getAllStackTraces().keys - before).forEach { it.join(5000) }
        } finally {
            // Restored in finally so a failure here does not leave the handler in place for later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        // An empty list means the background thread ended without throwing.
        assertEquals(listOf<Throwable>(), errors)
    }
}
