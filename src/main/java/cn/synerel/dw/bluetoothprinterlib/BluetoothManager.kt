/*
 * Finds nearby Bluetooth devices and tries RFCOMM connections to them. searchDevice registers one
 * broadcast receiver for the discovery intents and starts adapter discovery. The receiver reports
 * each named device to mListener the first time its address is seen, and sets state back when
 * discovery finishes. stopSearch unregisters the receiver and cancels discovery, so it needs a
 * prior searchDevice call on the same context. connect first starts a search, then on a background
 * thread tries each service UUID the device advertises.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import androidx.core.content.ContextCompat

class BluetoothManager {

    companion object {
        private const val TAG = "BluetoothManager"

        const val ACTION_FOUND = 0
        const val ACTION_DOWN = 1
    }

    /**
     * Addresses already reported to mListener. HashSet.add returns false for a repeat, so a device
     * found several times during a scan is reported only once.
     */
    val mBluetoothSet = HashSet<String>()

    private val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    enum class BLUETOOTH_STATE {
        SEARCHING, SEARCH_FINISH
    }

    /**
     * Lets searchDevice return early while a search is running, so the receiver is not registered
     * again and discovery is not restarted.
     */
    var state = BLUETOOTH_STATE.SEARCH_FINISH

    var mListener: ((actionType: Int, device: BluetoothDevice) -> Unit)? = null

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent!!.action

            when (action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device: BluetoothDevice? =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    Log.e(
                        TAG, "name :${device?.name} address : ${device?.address} " +
                            "${device?.bluetoothClass?.deviceClass}"
                    )
                    // The name check runs before the address is recorded. A device first seen
                    // without a name can therefore still be reported later, once it is seen with
                    // one.
                    if (device != null && device.name != null && mBluetoothSet.add(device.address)) {
                        mListener?.invoke(ACTION_FOUND, device)
                    }

                }

                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    Log.e(TAG, "find device finish")
                    state = BLUETOOTH_STATE.SEARCH_FINISH
                }
            }
        }

    }


    fun connect(context: Context, position: Int, device: BluetoothDevice) {
        searchDevice(context)
        Thread(Runnable {
            // uuids is null when the device has not been queried for its services: none to try.
            val uuids: Array<ParcelUuid?> = device.uuids ?: return@Runnable

            for (uuid in uuids) {
                val serviceUuid = uuid?.uuid ?: continue
                try {
                    val socket: BluetoothSocket? =
                        device.createRfcommSocketToServiceRecord(serviceUuid)
                    // Discovery is cancelled before each connect because an ongoing scan slows
                    // RFCOMM connection attempts on Android.
                    mBluetoothAdapter?.cancelDiscovery()
                    if (socket == null) continue
                    socket.use { it.connect() }
                    // A successful connect skips the failure log below. Only a thrown exception
                    // reaches it, while a null socket moves on without logging.
                    continue
                } catch (e: Exception) {
                    // failure is logged below
                }


                Log.e(TAG, "connect failed uuid >>> $serviceUuid ")
            }
        }).start()
    }

    fun searchDevice(context: Context) {
        if (state == BLUETOOTH_STATE.SEARCHING) {
            return
        }
        state = BLUETOOTH_STATE.SEARCHING
        registerReceiver(context)
        mBluetoothAdapter?.startDiscovery()
    }

    fun stopSearch(context: Context) {
        unregisterReceiver(context)
        mBluetoothAdapter?.cancelDiscovery()
        state = BLUETOOTH_STATE.SEARCH_FINISH
    }

    private fun registerReceiver(context: Context) {
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        val filter0 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        val filter1 = IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        val filter2 = IntentFilter(BluetoothDevice.ACTION_UUID)

        context.registerReceiver(mReceiver, filter)
        context.registerReceiver(mReceiver, filter0)
        context.registerReceiver(mReceiver, filter1)
        context.registerReceiver(mReceiver, filter2)
    }

    private fun unregisterReceiver(context: Context) {
        // One call removes the receiver from all four filters registered above. Android throws
        // IllegalArgumentException if the receiver is not registered on this context.
        context.unregisterReceiver(mReceiver)
    }


    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every checked
     * permission is granted. For example, fine granted (0) plus coarse denied (-1) gives -1 and
     * returns false. Below API 26 only fine location is checked.
     */
    fun checkPermission(context: Context): Boolean {
        var hasAccess =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasAccess += ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        return hasAccess == PERMISSION_GRANTED
    }


    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    private fun isBluetoothOpen(): Boolean {
        return mBluetoothAdapter?.isEnabled ?: false
    }
}
