/*
 * Implements the PrinterService interface on top of BluetoothPrintManager. print parses the JSON
 * receipt, turns it into printer markup with PrinterFormatHelper and hands it to the bonded
 * printer along with the caller's callbackId. The outcome of the job arrives later through the
 * listener installed by addPrintListener, which reports success or failure for that id.
 */
package cn.synerel.dw.bluetoothprinterlib

import android.content.Context

import cn.synerel.dw.bluetoothprinterlib.velocity.PrinterBean

import com.lordefen.commonsdk.safeToJSON
import com.lordefen.printerrouter.PrintCallback
import com.lordefen.printerrouter.PrinterService

class PrinterServiceIMPL : PrinterService {
    override fun init(context: Context) {

    }

    /**
     *
     * @param [data] {
     *  count : string;
     *  seatInfo : string;
     *  date : string;
     *  goods_list : [
     *      {
     *          goods_name : string;
     *          pub_count : number;
     *          pri_count : number;
     *          deposit_count : number;
     *          total_count: number
     *      }
     *
     *  ]
     * }
     */
    override fun print(context: Context, data: String, callbackId: String): Boolean {
        // Nothing is parsed or formatted unless a bonded printer is found; false then means no job
        // was sent.
        if (BluetoothPrintManager.getInstance().isBondedPrinter(context)) {

            // A null result, such as from data that does not parse into ReceiptBean, makes print
            // return false.
            val receipt = data.safeToJSON(ReceiptBean::class.java)

            if (receipt != null) {
                val printerString = PrinterFormatHelper.formatFromJSON(receipt)

                val printerBean = PrinterBean()
                printerBean.templateInfo = printerString
                BluetoothPrintManager.getInstance().print(context, printerBean, callbackId)
                // true only means the job was handed to BluetoothPrintManager. Whether it printed
                // is reported through the listener set in addPrintListener.
                return true
            }
        }
        return false
    }

    override fun addPrintListener(callback: PrintCallback) {
        BluetoothPrintManager.getInstance()
            .setOnPrinterNotifyListener(object : OnPrinterNotifyListener {
                override fun onPrinterNotify(message: OnPrinterNotifyListener.NotifyMessage?) {
                    message?.let {
                        // Only the finish message and the two failure messages reach the callback;
                        // any other notification is ignored.
                        when (message) {
                            OnPrinterNotifyListener.NotifyMessage.PRINT_FINISH -> {
                                callback.onSuccess(message.callbackId)
                            }
                            OnPrinterNotifyListener.NotifyMessage.PRINT_FAILED_PARAMS_ERROR,
                            OnPrinterNotifyListener.NotifyMessage.PRINT_FAILED_PRINT_ERROR -> {
                                callback.onFailed(message.callbackId)
                            }
                            else -> {
                            }
                        }
                    }
                }
            })
    }

    override fun removePrintListener() {
        BluetoothPrintManager.getInstance().removeOnPrinterNotifyListener()
    }

    override fun getPrinterStatus(context: Context): Boolean {
        return BluetoothPrintManager.getInstance().isBondedPrinter(context)
    }
}
