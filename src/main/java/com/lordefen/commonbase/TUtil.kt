package com.lordefen.commonbase

import java.lang.reflect.ParameterizedType

object TUtil {
    /**
     * The type argument at index of obj's direct generic superclass, e.g. index 1 of
     * MBCTitleActivity<VB, VM> is VM. Throws when that superclass is not parameterized.
     */
    @JvmStatic
    fun getInstance(obj: Any, index: Int): Class<*> {
        val type = obj.javaClass.genericSuperclass as ParameterizedType
        // An argument that is itself generic or a type variable throws ClassCastException; an
        // index past the end throws too.
        return type.actualTypeArguments[index] as Class<*>
    }
}
