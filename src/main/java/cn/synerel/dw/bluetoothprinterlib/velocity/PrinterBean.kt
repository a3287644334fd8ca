package cn.synerel.dw.bluetoothprinterlib.velocity

/**
 * templateInfo holds the markup made by PrinterFormatHelper.
 */
class PrinterBean {
    /**
     * Null or empty makes BluetoothPrintManager.print fail with PRINT_FAILED_PARAMS_ERROR.
     */
    var templateInfo: String? = null
}
