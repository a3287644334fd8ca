/*
 * Shows Bluetooth devices as list rows, each device paired with an integer connection state. Each
 * row has a name, a state label and a progress bar, all looked up once when its view holder is
 * created. Binding reads the device from the pair's first value and the state code from its second
 * value. The state code decides which of the label and the spinner is visible and what the label
 * says.
 */
package cn.synerel.dw.bluetoothprinterlib.ui

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.synerel.dw.bluetoothprinterlib.R
import cn.synerel.dw.bluetoothprinterlib.bean.Pair

import com.lordefen.commonsdk.recyclerview.BaseRecyclerViewAdapter

class BluetoothAdapter(val mContext: Context) : BaseRecyclerViewAdapter<Pair<BluetoothDevice, Int>>() {
    companion object {
        const val CONNECTED = 1//已连接
        const val CONNECTING = 2//连接中
        const val DISCONNECT = 0//未连接
    }

    override fun onCreate(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BluetoothViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_bluetooth,
                parent, false
            )
        )
    }

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int, data: Pair<BluetoothDevice, Int>) {
        (holder as BluetoothViewHolder).apply {
            mTvName.text = data.first.name
            // While a device is connecting, only the progress bar shows; every other code shows
            // only the text label.
            mTvState.visibility = if (data.second == CONNECTING) View.GONE else View.VISIBLE
            mPb.visibility = if (data.second == CONNECTING) View.VISIBLE else View.GONE
            // Any code other than CONNECTED reads as not connected, including unknown ones. A code
            // of 2 also sets this text, but the label is hidden.
            mTvState.text = if (data.second == CONNECTED) "已连接" else "未连接"
        }
    }

    override fun onBind(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Pair<BluetoothDevice, Int>>) {

    }

    class BluetoothViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val mTvName = itemView.findViewById<TextView>(R.id.mTvName)
        val mTvState = itemView.findViewById<TextView>(R.id.mTvState)
        val mPb = itemView.findViewById<ProgressBar>(R.id.mPb)
    }
}
