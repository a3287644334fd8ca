/*
 * Turns a ReceiptBean into one markup string for the printer, with tags for font size, line
 * breaks, right alignment and two-column rows. formatFromJSON writes three copies of the receipt,
 * one per title, into a single StringBuilder through the small append helpers, and returns its
 * text. That builder is object-level state shared by every call, so it is cleared at the start of
 * each call and the result is copied out with toString before returning.
 */
package cn.synerel.dw.bluetoothprinterlib

object PrinterFormatHelper {

    enum class FONT {
        NORMAL, MIDDLE, BIG
    }

    /**
     * Shared by every helper below; each append goes to the receipt currently being built.
     */
    private val builder = StringBuilder()

    private val titles = arrayOf("客户联", "财务联", "取货联")

    fun formatFromJSON(receiptInfo: ReceiptBean): String {

        builder.setLength(0)

        // The copy for the last title is a short one. It leaves out the per-resource rows, prints
        // each item's total right-aligned in normal font followed by a dotted line, and ends with
        // the receipt-wide count.
        for ((i, title) in titles.withIndex()) {
            addBigText(title)
            addFeedLine()
            addMiddleText(receiptInfo.seatInfo)
            addFeedLine()
            addNormalText("核销时间: ${receiptInfo.date}")
            addSolidLine()
            addFeedLine()

            for ((ii, goods) in receiptInfo.goods_list.withIndex()) {
                addMiddleText(goods.goods_name)
                addFeedLine()

                // Emits an opening normal-font mark with no closing tag, ahead of the two-column
                // rows below.
                resetFont(FONT.NORMAL)
                // A zero count produces no row. For example, pub_count 3, pri_count 0 and
                // deposit_count 2 give two rows, ending "x3" and "x2".
                if (goods.pub_count != 0 && i != titles.lastIndex) {
                    add2ColText("公有资源:", "x${goods.pub_count}")
                }
                if (goods.pri_count != 0 && i != titles.lastIndex) {
                    add2ColText("匹配资源:", "x${goods.pri_count}")
                }

                if (goods.deposit_count != 0 && i != titles.lastIndex) {
                    add2ColText("认购资源:", "x${goods.deposit_count}")
                }

                if (i == titles.lastIndex) {
                    addRightNormalText("x${goods.total_count}")
                    addDottedLine()
                } else {
                    addRightMiddleText("【合计: x${goods.total_count}】")
                    // Items are separated by a dotted line, and the last item in the list is
                    // closed with a solid line instead.
                    if (ii != receiptInfo.goods_list.lastIndex) {
                        addFeedLine()
                        addDottedLine()
                        addFeedLine()
                    } else {
                        addFeedLine()
                        addSolidLine()
                        addFeedLine()
                    }
                }
            }

            if (i == titles.lastIndex) {
                addFeedLine()
                addRightMiddleText("【合计: x${receiptInfo.count}】")
            }
            addFeedLine()
            addFeedLine()
        }
        return builder.toString()
    }

    private fun resetFont(font: FONT) {
        var markText = ""

        when (font) {
            FONT.NORMAL -> {
                markText = "<N>"
            }
            FONT.MIDDLE -> {
                markText = "<M>"
            }
            FONT.BIG -> {
                markText = "<B>"
            }
        }
        builder.append(markText)
    }

    private fun addRightNormalText(text: String) {
        builder.append(getTextWithFont("<RIGHT>$text</RIGHT>", FONT.NORMAL))
    }

    private fun addRightMiddleText(text: String) {
        builder.append(getTextWithFont("<RIGHT>$text</RIGHT>", FONT.MIDDLE))
    }

    private fun add2ColText(left: String, right: String) {
        // The left text is indented by four spaces. Both columns have weight 16, so each takes
        // half the row and the right value is right-aligned.
        builder.append(add2ColTextWithOffset(left, 4, right))
    }

    private fun add2ColTextWithOffset(left: String, leftOffset: Int, right: String): String {
        val sp = StringBuilder()
        for (i in 0 until leftOffset) {
            sp.append(" ")
        }
        return """<row><col weight="16">$sp$left</col><col weight="16" gravity="right">$right</col></row><BR>"""
    }

    private fun addText(text: String) {
        builder.append("$text<BR>")
    }

    private fun addNormalText(text: String) {
        builder.append(getTextWithFont(text, FONT.NORMAL))
    }

    private fun addMiddleText(text: String) {
        builder.append(getTextWithFont(text, FONT.MIDDLE))
    }

    private fun addBigText(text: String) {
        builder.append(getTextWithFont(text, FONT.BIG))
    }

    private fun addFeedLine() {
        builder.append("<BR>")
    }

    /**
     * The dotted and solid lines are both 32 characters wide, and both are preceded by a bare
     * normal-font mark.
     */
    private fun addDottedLine() {
        resetFont(FONT.NORMAL)
        builder.append("--------------------------------")
    }

    private fun addSolidLine() {
        resetFont(FONT.NORMAL)
        builder.append("________________________________")
    }

    /**
     * Wraps text in the opening and closing tag for the font and ends with a line break, so each
     * call yields one complete printed line.
     */
    private fun getTextWithFont(text: String, font: FONT): String {
        var markText = ""
        when (font) {
            FONT.NORMAL -> {
                markText = "<N>$text</N><BR>"
            }
            FONT.MIDDLE -> {
                markText = "<M>$text</M><BR>"
            }
            FONT.BIG -> {
                markText = "<B>$text</B><BR>"
            }
        }
        return markText
    }
}
