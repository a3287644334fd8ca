/*
 * Builds view models for ViewModelProvider so that BaseViewModel subclasses receive a Bundle
 * through their constructor. create looks up, by reflection, a public constructor that takes
 * exactly one Bundle and passes it the stored bundle, which may be null. Other view model classes
 * go to the parent factory, which creates them without arguments.
 */
package com.lordefen.commonbase.mvvm

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.InvocationTargetException

/**
 * 可以传bundle给viewModel构造器
 *
 */
class BundleViewModelFactory(private val bundle: Bundle?) : ViewModelProvider.NewInstanceFactory() {

    @SuppressWarnings("unchecked")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            try {
                // A subclass that declares only a no-argument constructor fails here with
                // NoSuchMethodException, which is rethrown as a RuntimeException naming the class.
                return modelClass.getConstructor(Bundle::class.java).newInstance(bundle)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: Exception) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }
        return super.create(modelClass)
    }
}
