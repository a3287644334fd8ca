/*
 * Holds one receipt's seat, date and count header, plus goods lines with per-category counts.
 */
package cn.synerel.dw.bluetoothprinterlib

data class ReceiptBean(val count : Int,val seatInfo  : String,val date : String,val goods_list : MutableList<Receipt>){
    data class Receipt(val pub_count : Int,val deposit_count : Int,val pri_count : Int,val total_count : Int,val goods_name : String,val unit : String)
}
