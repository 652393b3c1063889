/*
 * Keeps one shared Zebra SDK Bluetooth connection in the mutable connection field, and stores the
 * address of the last successful connection in the "config" shared preferences under
 * LAST_CONNECT_KEY. connect picks a target in this order: an existing connected link, the stored
 * address, the only paired device, or a wheel dialog listing all paired devices. Every attempt
 * goes through connectTo, which closes any earlier connection, opens the new one, and then stores
 * or clears the address. sendBytes writes raw bytes, calling tryReconnectLastDevice first when no
 * connection exists. disconnect clears the stored address, so later calls find nothing to
 * reconnect to.
 */
package fenladex.wms.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.zebra.sdk.comm.BluetoothConnection
import com.zebra.sdk.comm.Connection

import fenladex.wms.global.WmsApplication

import unnamed.StringWheelDialog
import unnamed.ViewUtils

object ZebraConnection {

    private val preferencesLazy = lazy {
        WmsApplication.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

    fun disconnect() {
        // An empty string is stored rather than the key being removed, and connect treats empty
        // like missing; commit writes synchronously before the socket is closed.
        preferences.edit().putString(LAST_CONNECT_KEY, "").commit()
        try {
            // Close failures are swallowed, so connection is always reset to null afterwards.
            connection?.close()
        } catch (e: Exception) {
        }
        connection = null
    }


    var connection: Connection? = null

    const val LAST_CONNECT_KEY = "lastConnect"

    const val REQUEST_ENABLE = 1

    /**
     * This is false when the device has no adapter, and for every state other than STATE_ON,
     * including turning on.
     */
    val isBluetoothEnabled: Boolean
        get() = BluetoothAdapter.getDefaultAdapter()
            ?.run { BluetoothAdapter.STATE_ON == state } ?: false

    fun tryReconnectLastDevice(): Boolean {
        // A non-null connection counts as success even if it is no longer connected.
        if (connection != null) return true
        val address = preferences.getString(LAST_CONNECT_KEY, null)
        if (ViewUtils.isEmpty(address)) return false
        return try {
            connection = BluetoothConnection(address)
            connection!!.open()
            true
        } catch (e: Exception) {
            try {
                connection?.close()
            } catch (e: Exception) {
            }
            connection = null
            false
        }
    }

    val preferences: SharedPreferences
        get() = preferencesLazy.value

    /**
     * Callers compare this with the request code in onActivityResult after requestBluetoothEnable.
     */
    fun getRequestCode(): Int {
        return REQUEST_ENABLE
    }

    @SuppressLint("MissingPermission")
    fun getPairedDevices(): Set<BluetoothDevice> {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // connect wraps this call in a try block and reports any exception through error.
        return adapter.bondedDevices
    }

    @SuppressLint("MissingPermission")
    fun requestBluetoothEnable(activity: Activity?): Unit? {
        // This returns null when activity is null; otherwise it returns Unit once the system
        // enable prompt is launched, and the result arrives later in onActivityResult.
        return activity?.run {
            startActivityForResult(
                Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE,
                ), REQUEST_ENABLE
            )
            Unit
        }
    }

    fun	connectTo(address:String?):Boolean{
        if(ViewUtils.isEmpty(address)){
            return false
        }
        // The previous connection is closed first, so at most one socket is held.
        connection?.let {
            try { it.close() } catch (e : Exception){  }
            connection = null
        }
        try {
            connection = BluetoothConnection(address)
            connection!!.open()
            // The address is saved only after open succeeds.
            preferences.edit().putString(LAST_CONNECT_KEY,address).commit()
            return true
        } catch (e : Exception) {
            connection = null
            // Clearing the address makes the next connect skip it and go on to paired-device
            // selection.
            preferences.edit().putString(LAST_CONNECT_KEY,"").commit()
            return false
        }

    }

    @SuppressLint("MissingPermission")
	fun connect(activity:Activity,complete:() -> Unit,error:() -> Unit) {
        //already connected
        if (connection != null && connection!!.isConnected) {
            complete()
            return
        }
        //reconnect last
        if (preferences.getString(LAST_CONNECT_KEY, null).run {
                if (isNullOrEmpty()) return@run false
                if (connectTo(this)) {
                    complete()
                } else {
                    error()
                }
                return@run true
            }) {
            return
        }

        val pairedDevices: Set<BluetoothDevice>
        //get pairedDevices
        try {
            pairedDevices = getPairedDevices() ?: return
        } catch (e: Exception) {
            error()
            return
        }
        //no paired devices
        if (pairedDevices.isEmpty()) {
            // Having no paired devices is reported as an error, since no connection exists.
            error()
            return
        }
        //1 paired devices,auto
        if (pairedDevices.size == 1) {
            // With exactly one bonded device, it is connected without a prompt.
            if (connectTo(pairedDevices.iterator().next().address)) {
                complete()
            } else {
                error()
            }
            return
        }
        val namelist: MutableList<String> = mutableListOf()
        val addresslist: MutableList<String> = mutableListOf()
        // Both lists are filled in the same iteration order, so the dialog index v selects the
        // matching address.
        pairedDevices.forEach {
            namelist.add(it.name)
            addresslist.add(it.address)
        }
        var dialog:StringWheelDialog = StringWheelDialog(activity)
        dialog.setItems(namelist)
        dialog.show()
        dialog.setListener { v, s ->
            dialog.dismiss()
            if(connectTo(addresslist.get(v))){
                complete()
            } else {
                error()
            }
        }
    }

    fun sendBytes(data: ByteArray): Boolean {
        // This returns false only when there is no connection and reconnecting fails.
        if (connection == null && !tryReconnectLastDevice())
            return false
        try {
            connection!!.write(data)
            return true
        } catch (e: Exception) {
            return false
        }
    }

}
