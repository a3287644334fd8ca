package com.lordefen.commonsdk

import android.icu.text.Transliterator

/**
 * 汉字转拼音：one token per character, its target the pinyin without tone marks
 * ("张" gives "zhang"); other characters keep their Latin form.
 */
class HanZiToPinYin private constructor() {

    class Token(val target: String)

    companion object {
        private val instance = HanZiToPinYin()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Han-Latin gives pinyin with tone marks and Latin-ASCII strips them. Built on first use.
     */
    private val transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

    fun get(input: String): ArrayList<Token> {
        val tokens = ArrayList<Token>()
        var i = 0
        while (i < input.length) {
            // Steps by code point, so a character outside the BMP stays one token, not two
            // surrogate halves.
            val end = input.offsetByCodePoints(i, 1)
            tokens.add(Token(transliterator.transliterate(input.substring(i, end))))
            i = end
        }
        return tokens
    }
}
