package cn.synerel.dw.bluetoothprinterlib.buletooth.print

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.util.Log

import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import cn.synerel.dw.bluetoothprinterlib.OnPrinterNotifyListener.NotifyMessage

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.Executors

/**
 * One queue per process. Connects, disconnects and print jobs run one at a time, in call order, on
 * the queue's own thread, over one RFCOMM socket to the default printer that stays open between
 * jobs.
 */
class PrintQueue private constructor(private val mContext: Context) {

    companion object {
        private const val TAG = "PrintQueue"

        /**
         * Serial Port Profile, served by Bluetooth receipt printers.
         */
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /**
         * Must match the Chinese mode sent by FS &; column widths are counted in these bytes.
         */
        private val GBK: Charset = Charset.forName("GBK")

        /**
         * Columns of a line in normal size; a character that takes two bytes in GBK (Chinese) is
         * two columns wide.
         */
        private const val LINE_COLUMNS = 32

        // GS ! n: the low nibble is the height multiple minus one, the high nibble the width's.
        private const val SIZE_NORMAL = 0x00
        private const val SIZE_MIDDLE = 0x01// 倍高
        private const val SIZE_BIG = 0x11// 倍宽倍高

        /**
         * The marks PrinterFormatHelper writes: font tags, RIGHT, BR and whole rows.
         */
        private val MARK_REGEX = Regex("""<(/?)(B|M|N|RIGHT)>|<BR>|<row>(.*?)</row>""")
        /**
         * gravity is optional and only "right" changes alignment. Column text cannot span lines,
         * as . does not match a line break.
         */
        private val COL_REGEX = Regex("""<col weight="(\d+)"(?: gravity="(\w+)")?>(.*?)</col>""")

        @Volatile
        private var mQueue: PrintQueue? = null

        @JvmStatic
        fun getQueue(context: Context): PrintQueue {
            // Double-checked: the volatile read skips the lock once set, and the second check
            // stops two threads making two queues. The first caller's context is used.
            return mQueue ?: synchronized(this) {
                mQueue ?: PrintQueue(context.applicationContext).also { mQueue = it }
            }
        }

        /**
         * Turns PrinterFormatHelper's markup into ESC/POS bytes: ESC @ and FS & (Chinese mode)
         * first, text in GBK, <B>/<M>/<N> as GS ! sizes (a closing tag goes back to normal),
         * <BR> as LF, <RIGHT> text padded on the left to the end of the line, and a <row> as its
         * columns, each as wide as its share of the line's weight, padded on the left for
         * gravity="right" and on the right otherwise. Text wider than its room is kept whole.
         */
        @JvmStatic
        fun toPrinterBytes(templateInfo: String): ByteArray {
            val out = ByteArrayOutputStream()
            // ESC @ resets the printer, so a size left by an earlier job does not carry into this
            // one.
            out.write(byteArrayOf(0x1B, 0x40))
            // FS & turns on Chinese mode so the GBK bytes print as characters.
            out.write(byteArrayOf(0x1C, 0x26))
            // The size last sent, so setSize skips repeated GS ! commands; with SIZE_BIG columns()
            // is 32 / 2 = 16, with SIZE_MIDDLE still 32.
            var size = SIZE_NORMAL
            // Non-null inside <RIGHT>: text is collected so it can be padded once its whole width
            // is known.
            var rightText: StringBuilder? = null
            // Double width halves the columns of a line.
            fun columns() = LINE_COLUMNS / ((size shr 4) + 1)

            fun writeText(text: String) {
                val right = rightText
                if (right != null) right.append(text) else out.write(text.toByteArray(GBK))
            }

            fun setSize(newSize: Int) {
                if (newSize != size) {
                    size = newSize
                    out.write(byteArrayOf(0x1D, 0x21, newSize.toByte()))
                }
            }

            var last = 0
            for (mark in MARK_REGEX.findAll(templateInfo)) {
                // Text between marks, line breaks included, goes out as it is.
                writeText(templateInfo.substring(last, mark.range.first))
                // range.last is inclusive.
                last = mark.range.last + 1
                val name = mark.groupValues[2]
                when {
                    mark.value == "<BR>" -> out.write(0x0A)
                    // A row uses the columns of the size then current and writes no LF of its own.
                    mark.value.startsWith("<row>") -> out.write(formatRow(mark.groupValues[3], columns()))
                    // A second <RIGHT> before </RIGHT> starts over and drops the text collected so
                    // far.
                    name == "RIGHT" && mark.groupValues[1].isEmpty() -> rightText = StringBuilder()
                    name == "RIGHT" -> {
                        // A </RIGHT> without an opening tag pads an empty text, giving a full line
                        // of spaces.
                        val text = (rightText ?: StringBuilder()).toString().toByteArray(GBK)
                        rightText = null
                        // E.g. 6 bytes at 32 columns get 26 spaces before them; no LF follows.
                        out.write(pad(text, columns(), true))
                    }
                    // Reached only for </B>, </M> and </N>, since RIGHT is matched above; any of
                    // them goes to normal, not back to the size before.
                    mark.groupValues[1].isNotEmpty() -> setSize(SIZE_NORMAL)
                    name == "B" -> setSize(SIZE_BIG)
                    name == "M" -> setSize(SIZE_MIDDLE)
                    else -> setSize(SIZE_NORMAL)
                }
            }
            writeText(templateInfo.substring(last))
            return out.toByteArray()
        }

        private fun formatRow(row: String, columns: Int): ByteArray {
            // A row with no cols writes nothing.
            val cols = COL_REGEX.findAll(row).toList()
            val totalWeight = cols.sumOf { it.groupValues[1].toInt() }
            val out = ByteArrayOutputStream()
            var weight = 0
            var start = 0
            for (col in cols) {
                weight += col.groupValues[1].toInt()
                // Column edges come from the running weight, so the widths add up to the line.
                val end = if (totalWeight == 0) columns else columns * weight / totalWeight
                // Widths count GBK bytes, so a Chinese character takes two.
                out.write(pad(col.groupValues[3].toByteArray(GBK), end - start, col.groupValues[2] == "right"))
                start = end
            }
            return out.toByteArray()
        }

        private fun pad(text: ByteArray, width: Int, alignRight: Boolean): ByteArray {
            // Text longer than width gets no spaces and is not cut.
            val spaces = ByteArray(maxOf(0, width - text.size)) { ' '.code.toByte() }
            return if (alignRight) spaces + text else text + spaces
        }
    }

    /**
     * One thread keeps jobs in call order and is the only one touching mSocket; daemon, so it does
     * not keep the process from exiting.
     */
    private val mExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, TAG).apply { isDaemon = true } }

    /**
     * Only used on the queue's thread.
     */
    private var mSocket: BluetoothSocket? = null

    /**
     * Connects first when no socket is open; tells PRINT_FINISH once the bytes are written, or
     * PRINT_FAILED_PRINT_ERROR when connecting or writing fails (the socket is then dropped, so the
     * next job connects again).
     */
    fun print(templateInfo: String, callbackId: String) {
        mExecutor.execute {
            // Connecting here also sends CONNECTING and then CONNECTED or CONNECT_FAILED, before
            // the print result.
            val socket = mSocket ?: connect()
            if (socket == null) {
                notifyMessage(NotifyMessage.PRINT_FAILED_PRINT_ERROR, callbackId)
                return@execute
            }
            try {
                val output = socket.outputStream
                // PRINT_FINISH means the bytes were written and flushed to the socket, not that
                // the printer has printed them.
                output.write(toPrinterBytes(templateInfo))
                output.flush()
                notifyMessage(NotifyMessage.PRINT_FINISH, callbackId)
            } catch (e: IOException) {
                Log.e(TAG, "print failed: $e")
                close()
                notifyMessage(NotifyMessage.PRINT_FAILED_PRINT_ERROR, callbackId)
            }
        }
    }

    /**
     * Connects to the saved default printer unless a socket is already open.
     */
    fun tryConnect() {
        mExecutor.execute {
            // An open socket is reported as CONNECTED again without checking it.
            if (mSocket != null) {
                notifyMessage(NotifyMessage.CONNECTED)
            } else {
                connect()
            }
        }
    }

    fun disconnect() {
        // Queued like a job, so jobs queued before it finish first.
        mExecutor.execute { close() }
    }

    private fun close() {
        try {
            mSocket?.close()
        } catch (e: IOException) {
            Log.e(TAG, "close failed: $e")
        }
        // Cleared even when close throws, so the next job connects again.
        mSocket = null
    }

    /**
     * Tells CONNECTING, then CONNECTED or CONNECT_FAILED; returns the open socket or null.
     */
    private fun connect(): BluetoothSocket? {
        notifyMessage(NotifyMessage.CONNECTING)
        var socket: BluetoothSocket? = null
        try {
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: throw IOException("no bluetooth adapter")
            // The address is read at each connect, so a new default printer is used next time; an
            // open socket stays on the old one.
            val device = adapter.getRemoteDevice(BluetoothPrintManager.getDefaultBluethoothDeviceAddress(mContext))
            val created: BluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            // Held outside the try so the catch can close a socket that was created but never
            // connected.
            socket = created
            // An ongoing discovery slows the connect down.
            adapter.cancelDiscovery()
            created.connect()
            // Stored only once connect has succeeded.
            mSocket = created
            notifyMessage(NotifyMessage.CONNECTED)
            return created
        } catch (e: Exception) {
            // IOException from connect, IllegalArgumentException for a missing address,
            // SecurityException without the Bluetooth permissions.
            Log.e(TAG, "connect failed: $e")
            try {
                // Close errors are ignored; CONNECT_FAILED is sent either way.
                socket?.close()
            } catch (ignored: IOException) {
            }
            notifyMessage(NotifyMessage.CONNECT_FAILED)
            return null
        }
    }

    private fun notifyMessage(message: NotifyMessage, callbackId: String? = null) {
        BluetoothPrintManager.getInstance().notifyMessage(message, callbackId)
    }
}
