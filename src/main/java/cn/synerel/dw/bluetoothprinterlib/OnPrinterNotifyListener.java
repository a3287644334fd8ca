package cn.synerel.dw.bluetoothprinterlib;

/**
 * Messages from BluetoothPrintManager and PrintQueue, delivered on the main thread.
 */
public interface OnPrinterNotifyListener {

    void onPrinterNotify(NotifyMessage message);

    /**
     * Each constant is a single shared object, so its callbackId belongs to the delivery in
     * progress; read it inside onPrinterNotify, not later.
     */
    enum NotifyMessage {
        CONNECTING(4145, "正在连接"),
        CONNECTED(4146, "已连接"),
        CONNECT_FAILED(4150, "连接失败"),
        PRINT_FINISH(4161, "打印完成"),
        PRINT_FAILED_PARAMS_ERROR(4162, "打印参数错误"),
        PRINT_FAILED_PRINT_ERROR(4163, "打印失败");

        private final int code;
        private final String info;
        /**
         * The callbackId of the print job this message is about; set just before each delivery.
         */
        private String callbackId;

        NotifyMessage(int code, String info) {
            this.code = code;
            this.info = info;
        }

        public int getCode() {
            return code;
        }

        public String getInfo() {
            return info;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public void setCallbackId(String callbackId) {
            this.callbackId = callbackId;
        }
    }
}
