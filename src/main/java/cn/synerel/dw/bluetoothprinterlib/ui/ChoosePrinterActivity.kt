/*
 * Shows a printer-choosing screen whose whole content is a guide pager built in CHANGE mode, and
 * releases that pager when the activity is destroyed.
 */
package cn.synerel.dw.bluetoothprinterlib.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class ChoosePrinterActivity : AppCompatActivity() {
    private lateinit var pager: GuideBluetoothPager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        pager = GuideBluetoothPager(this, GuideBluetoothPager.BlueToothState.CHANGE)
        setContentView(pager.mPager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pager is assigned during onCreate, so it is initialised by the time it is released
        // here.
        pager.onRelease()
    }
}
