/*
 * Inflates the subclass's view binding by reflection in onCreateView and clears it in
 * onDestroyView, so mBinding is valid only between those two calls. Both toast overloads cancel
 * and reuse one short toast made in onCreateView.
 */
package com.lordefen.commonbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BasicFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    val mBinding: VB get() = _binding!!
    protected lateinit var mToast: Toast

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)

        // The cast throws ClassCastException if the superclass has no type arguments.
        val type = javaClass.genericSuperclass as ParameterizedType
        val bindingType = type.actualTypeArguments[0]
        val declaredMethod =
            (bindingType as Class<VB>).getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
        // Passing false leaves attaching the root to the fragment system, which adds the returned
        // view to container itself.
        val binding = declaredMethod.invoke(null, layoutInflater, container, false) as VB
        _binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }


    protected fun toast(msg: String) {
        mToast.cancel()
        mToast.setText(msg)
        mToast.show()
    }

    protected fun toast(resID: Int) {
        mToast.cancel()
        mToast.setText(getString(resID))
        mToast.show()
    }
}
