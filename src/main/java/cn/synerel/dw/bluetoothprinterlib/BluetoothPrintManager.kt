package cn.synerel.dw.bluetoothprinterlib

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.synerel.dw.bluetoothprinterlib.buletooth.print.PrintQueue
import cn.synerel.dw.bluetoothprinterlib.velocity.PrinterBean

import com.lordefen.commonsdk.preference.PreferenceManager

/**
 * Holds the default printer (kept in PreferenceManager) and the one notify listener; print jobs
 * go to PrintQueue.
 */
class BluetoothPrintManager private constructor() {

    companion object {
        private const val KEY_DEVICE_ADDRESS = "default_bluetooth_device_address"
        private const val KEY_DEVICE_NAME = "default_bluetooth_device_name"

        /**
         * Created on first use and shared by every caller, so the listeners and the handler are
         * process-wide.
         */
        private val mInstance by lazy { BluetoothPrintManager() }

        @JvmStatic
        fun getInstance(): BluetoothPrintManager = mInstance

        /**
         * "" when no default printer is saved.
         */
        @JvmStatic
        fun getDefaultBluethoothDeviceAddress(context: Context): String {
            return PreferenceManager.getString(KEY_DEVICE_ADDRESS)
        }

        /**
         * null clears the saved address.
         */
        @JvmStatic
        fun setDefaultBluetoothDeviceAddress(context: Context, address: String?) {
            if (address == null) PreferenceManager.remove(KEY_DEVICE_ADDRESS)
            else PreferenceManager.putString(KEY_DEVICE_ADDRESS, address)
        }

        @JvmStatic
        fun getDefaultBluetoothDeviceName(context: Context): String {
            return PreferenceManager.getString(KEY_DEVICE_NAME)
        }

        @JvmStatic
        fun setDefaultBluetoothDeviceName(context: Context, name: String?) {
            if (name == null) PreferenceManager.remove(KEY_DEVICE_NAME)
            else PreferenceManager.putString(KEY_DEVICE_NAME, name)
        }
    }

    /**
     * Bound to the main looper, so PrintQueue's thread can call notifyMessage and listeners still
     * run on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Listeners in the order set; only the newest is told. Main thread only.
     */
    private val mListeners = ArrayList<OnPrinterNotifyListener>()

    /**
     * True when a default printer is saved and is among the adapter's bonded devices.
     */
    fun isBondedPrinter(context: Context): Boolean {
        val address = getDefaultBluethoothDeviceAddress(context)
        // An empty address means no default printer; the adapter is not asked.
        if (address.isEmpty()) {
            return false
        }
        // A device without a Bluetooth adapter, or with no bonded set, gives false.
        return BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.any { it.address == address } ?: false
    }

    /**
     * The outcome arrives through the listener as PRINT_FINISH or a PRINT_FAILED message carrying
     * callbackId.
     */
    fun print(context: Context, printerBean: PrinterBean, callbackId: String) {
        val templateInfo = printerBean.templateInfo
        // Null or empty markup fails without queueing or connecting, but the failure still arrives
        // later, posted like any other message.
        if (templateInfo.isNullOrEmpty()) {
            notifyMessage(OnPrinterNotifyListener.NotifyMessage.PRINT_FAILED_PARAMS_ERROR, callbackId)
            return
        }
        PrintQueue.getQueue(context).print(templateInfo, callbackId)
    }

    /**
     * The new listener takes the messages until it is removed; then the one set before it gets
     * them again (the printer screen's pager, opened over the print service's page, hands them
     * back when it closes).
     */
    fun setOnPrinterNotifyListener(listener: OnPrinterNotifyListener) {
        // Duplicates are kept, so adding the same listener twice needs two removals.
        mListeners.add(listener)
    }

    /**
     * Removes the newest listener.
     */
    fun removeOnPrinterNotifyListener() {
        // Removing with no listener set does nothing.
        if (mListeners.isNotEmpty()) mListeners.removeAt(mListeners.lastIndex)
    }

    /**
     * Posts to the main thread, where the callbackId is set and the listener then current is told.
     */
    fun notifyMessage(message: OnPrinterNotifyListener.NotifyMessage, callbackId: String? = null) {
        mHandler.post {
            // The enum constant is shared, so a later post of the same message overwrites the id;
            // listeners must read it inside onPrinterNotify.
            message.callbackId = callbackId
            // With no listener set the message is dropped.
            mListeners.lastOrNull()?.onPrinterNotify(message)
        }
    }
}
