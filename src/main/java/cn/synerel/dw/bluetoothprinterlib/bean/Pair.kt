package cn.synerel.dw.bluetoothprinterlib.bean

/**
 * Like kotlin.Pair, but second can be changed in place.
 */
class Pair<F, S>(val first: F, var second: S)
