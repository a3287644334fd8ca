package com.lordefen.commonbase.mvvm

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.lordefen.commonbase.BasicActivity
import com.lordefen.commonbase.TUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class MBCNoTitleActivity<VB : ViewBinding, VM : BaseViewModel> : BasicActivity<VB>() {

    protected lateinit var viewModel: VM
    private val mCompositeDisposable = CompositeDisposable()

    companion object {
        private const val TAG = "MBCNoTitleActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel class comes from this activity's generic argument at index 1; intent
        // extras, which may be null, reach the ViewModel constructor.
        viewModel = ViewModelProvider(this, BundleViewModelFactory(intent.extras)).get(TUtil.getInstance(this, 1) as Class<VM>)
        // Tips may come from the view model's IO scope, so they are shown on the main thread. The
        // error callback is empty so an error in the toast stream does not crash the app.
        addSubscribe(viewModel.tipsHandler.observeOn(AndroidSchedulers.mainThread()).subscribe({
            toast(it)
        }) {
        })
    }


    protected fun addSubscribe(dispose: Disposable) {
        // Once disposed, the container would dispose anything added, so adds are skipped instead.
        if (!mCompositeDisposable.isDisposed)
            mCompositeDisposable.add(dispose)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the tipsHandler subscription so the destroyed activity is no longer referenced.
        mCompositeDisposable.clear()
    }
}
