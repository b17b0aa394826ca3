/*
 * Holds a store name, a price string, a pay event and an agreement flag for components sharing one
 * instance of this ViewModel. Each value is written through its send or set method and read as
 * read-only LiveData.
 */
package com.ixnoro.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HHCSharedViewModel : ViewModel() {

    private val _storeName = MutableLiveData<String>()
    val storeName: LiveData<String>
        get() = _storeName

    fun sendStoreName(value: String?) {
        _storeName.value = value
    }


    private val _priceStr = MutableLiveData<String>()
    val priceStr: LiveData<String>
        get() = _priceStr

    fun sendPrice(value: String) {
        _priceStr.value = value
    }

    private val _paySignal = MutableLiveData<Unit>()
    val paySignal: LiveData<Unit>
        get() = _paySignal

    /**
     * Posts Unit so observers react to the event itself; setValue must be called on the main
     * thread.
     */
    fun sendPay() {
        _paySignal.value = Unit
    }

    private val _selectAgree = MutableLiveData<Boolean>()
    val selectAgree: LiveData<Boolean>
        get() = _selectAgree

    fun setAgree(value: Boolean) {
        _selectAgree.value = value
    }
}
