/*
 * Builds a printer-selection page that lists nearby Bluetooth devices and connects to the one the
 * user taps. Setup runs in a fixed order: views are built, the notify listener is registered on
 * the BluetoothPrintManager singleton, permission is checked, and discovery starts. Discovery adds
 * rows to the adapter's list, and tapping a row records its index in connectPosition before
 * connect() switches the saved default printer. The notify listener then uses connectPosition to
 * update the title and that row's state. The owner must call onRelease to unregister the listener
 * and stop discovery.
 */
package cn.synerel.dw.bluetoothprinterlib.ui

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.synerel.dw.bluetoothprinterlib.BluetoothManager
import cn.synerel.dw.bluetoothprinterlib.BluetoothPrintManager
import cn.synerel.dw.bluetoothprinterlib.OnPrinterNotifyListener
import cn.synerel.dw.bluetoothprinterlib.R
import cn.synerel.dw.bluetoothprinterlib.bean.Pair
import cn.synerel.dw.bluetoothprinterlib.buletooth.print.PrintQueue

import com.lordefen.commonbase.widget.IconTextView
import com.lordefen.commonsdk.CommonApplication
import com.lordefen.commonsdk.getResString
import com.lordefen.commonsdk.recyclerview.OnItemClickListener
import com.lordefen.commonsdk.ui.UIUtil

/**
 * Any state other than CONNECT, which can only be CHANGE, shows the back button and may show the
 * saved printer as connected in the title.
 */
class GuideBluetoothPager(val context: Activity, val state: BlueToothState = BlueToothState.CONNECT) {
    private val mAdapter: BluetoothAdapter = BluetoothAdapter(context)
    /**
     * Stays -1 until a row is tapped, so connect messages that arrive before any tap fail the
     * bounds checks and leave the rows unchanged.
     */
    private var connectPosition = -1
    private val TAG = "GuideBluetoothPager"
    /**
     * This is the adapter's own list, so changes made here show on screen after
     * notifyDataSetChanged.
     */
    private val mBluetoothList = mAdapter.mData
    val mPager = LayoutInflater.from(context).inflate(R.layout.activity_bluetooth_list, null, false)
    val mTvTitle: TextView = mPager.findViewById(R.id.title_name)
    val mRvBluetooth: RecyclerView = mPager.findViewById(R.id.mRvBluetooth)
    val mBtnSkip: Button = mPager.findViewById(R.id.btnRight)
    val mItBack: IconTextView = mPager.findViewById(R.id.title_back)
    val blueToothManager = BluetoothManager()

    private val onNotifyListener: (OnPrinterNotifyListener.NotifyMessage) -> Unit = {
        Log.e(TAG, "${it.code} ${it.info} ${BluetoothPrintManager.getDefaultBluetoothDeviceName(context)}")
        when (it.code) {
            // connecting
            OnPrinterNotifyListener.NotifyMessage.CONNECTING.code -> {
                mTvTitle.text = getResString(R.string.printer_connecting)
            }
            // connected
            OnPrinterNotifyListener.NotifyMessage.CONNECTED.code -> {
                if (connectPosition >= 0 && connectPosition < mBluetoothList.size) {
                    mTvTitle.text = "${mBluetoothList[connectPosition].first.name}已连接"
                    // Item state values: DISCONNECT idle, CONNECTING tapped, CONNECTED connected or
                    // matches the saved default address.
                    mBluetoothList[connectPosition].second = BluetoothAdapter.CONNECTED
                    mAdapter.notifyDataSetChanged()
                    // A disabled skip button also tells the click handler to ignore further taps.
                    mBtnSkip.isEnabled = false
                    mRvBluetooth.isClickable = false
                }
            }
            // connection failed
            OnPrinterNotifyListener.NotifyMessage.CONNECT_FAILED.code -> {
                mTvTitle.text = "连接失败"
                // Clearing the saved address means later discovery results are no longer marked
                // CONNECTED for the failed device.
                BluetoothPrintManager.setDefaultBluetoothDeviceAddress(context, null)
                BluetoothPrintManager.setDefaultBluetoothDeviceName(context, null)
                if (connectPosition >= 0 && connectPosition < mBluetoothList.size) {
                    mBluetoothList[connectPosition].second = BluetoothAdapter.DISCONNECT
                    mAdapter.notifyDataSetChanged()
                }
            }
            else -> {
                Log.e(TAG, "receive message ${it.name}")
            }
        }
    }

    /**
     * The listener is registered before discovery starts, so connection messages are handled from
     * the first tap onward.
     */
    init {
        initView(context)
        registerBluetoothEvent()
        blueToothManager.checkPermission(context)
        blueToothManager.searchDevice(context)
    }

    private fun initView(context: Activity) {
        if (state == BlueToothState.CONNECT) {
            mTvTitle.text = getResString(R.string.printer_text_connect_printer)
        } else {
            val printManager = BluetoothPrintManager.getInstance()
            // On the CHANGE page the title names the saved default device only if isBondedPrinter
            // reports it.
            if (printManager.isBondedPrinter(context)) {
                mTvTitle.text = "${BluetoothPrintManager.getDefaultBluetoothDeviceName(context)}已连接"
            } else {
                mTvTitle.text = getResString(R.string.printer_text_connect_printer)
            }
            mItBack.visibility = View.VISIBLE
            mItBack.setOnClickListener {
                context.finish()
            }
        }
        UIUtil.setStatusBarColor(context, R.color.common_black)

        mRvBluetooth.adapter = mAdapter
        mRvBluetooth.layoutManager = LinearLayoutManager(context)
        mRvBluetooth.addItemDecoration(SingleLineDecoration(context))

        // ACTION_FOUND adds a found device. Nothing removes duplicates, so a device reported twice
        // shows twice.
        blueToothManager.mListener = { code, device ->
            if (code == BluetoothManager.ACTION_FOUND) {
                // For example, if the saved address matches the found device's address, that row
                // starts as CONNECTED; every other device starts as DISCONNECT.
                if (device.address == BluetoothPrintManager.getDefaultBluethoothDeviceAddress(context)) {
                    mBluetoothList.add(Pair(device, BluetoothAdapter.CONNECTED))
                } else {
                    mBluetoothList.add(Pair(device, BluetoothAdapter.DISCONNECT))
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        mAdapter.setItemClickListener(object : OnItemClickListener<Pair<BluetoothDevice, Int>> {
            override fun onClick(position: Int, data: Pair<BluetoothDevice, Int>) {
                // List clicks are off once a printer has connected here (skip disabled with them).
                if (!mBtnSkip.isEnabled) return
                // Marks only the tapped row as CONNECTING and resets all others to DISCONNECT,
                // including any row marked connected before.
                for (i in mBluetoothList.indices) {
                    if (i < mBluetoothList.size) {
                        mBluetoothList[i].second = if (position == i) BluetoothAdapter.CONNECTING else BluetoothAdapter.DISCONNECT
                    }
                }
                mAdapter.notifyDataSetChanged()
                connect(position)
            }

        })
    }

    private fun registerBluetoothEvent() {
        val instance = BluetoothPrintManager.getInstance()
        instance.setOnPrinterNotifyListener(onNotifyListener)
    }

    /**
     * 连接设备
     */
    private fun connect(position: Int) {
        // A stale position from a list that has since shrunk is dropped before connectPosition
        // changes.
        if (position >= mBluetoothList.size) {
            return
        }
        val bluetoothDevice = mBluetoothList[position].first
        connectPosition = position
        // The current queue connection is dropped first, then the tapped device is saved as the
        // default, then a new connection is attempted. The result comes back through
        // onNotifyListener.
        PrintQueue.getQueue(CommonApplication.context).disconnect()
        BluetoothPrintManager.setDefaultBluetoothDeviceAddress(context, bluetoothDevice.address)
        BluetoothPrintManager.setDefaultBluetoothDeviceName(context, bluetoothDevice.name)
        PrintQueue.getQueue(CommonApplication.context).tryConnect()
    }

    /**
     * Without this call the singleton keeps this page's listener and discovery keeps running after
     * the page is gone.
     */
    fun onRelease() {
        val printManager = BluetoothPrintManager.getInstance()
        printManager.removeOnPrinterNotifyListener()
        blueToothManager.stopSearch(context)
    }

    /**
     * Picks the page variant. CONNECT is the constructor default.
     */
    sealed class BlueToothState {
        object CHANGE : BlueToothState()
        object CONNECT : BlueToothState()
    }
}
