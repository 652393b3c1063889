/*
 * Runs a two-step outbound check. A wave code loads that wave's shipment codes into an option
 * picker, and a shipment code that is typed, scanned or picked is checked against the server
 * before CheckContainerActivity opens. checkWaveCode moves the submitted wave code into the wave
 * field's hint, and fetchShipmentsByWave rereads it when a CHECK_REFRESH event arrives, so the
 * hint acts as the remembered wave. The focus field tracks which input focusInput returns to. The
 * show field mirrors whether the picker is open and is kept in step by the more button and the
 * dismiss listener.
 */
package fenladex.wms.activity.check

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import fenladex.wms.R
import fenladex.wms.base.BaseKtActivity
import fenladex.wms.base.BaseToolBar
import fenladex.wms.entity.check.CheckWaveEntity
import fenladex.wms.entity.check.ContainerCheckedEntity
import fenladex.wms.utils.SoundPlayer
import fenladex.wms.widget.CustomEditText
import unnamed.CacheKeys
import unnamed.DataStore
import unnamed.EventCodes
import unnamed.HttpClient
import unnamed.OnItemClickListener
import unnamed.OptionPicker
import unnamed.ResultCallback
import fenladex.wms.R.id as Id
import unnamed.ViewUtils.hide as hideView
import unnamed.ViewUtils.isEmpty
import unnamed.ViewUtils.setOnEnterListener as onScan
import unnamed.ViewUtils.show as showView
import unnamed.ViewUtils.textOf

class CheckActivity : BaseKtActivity() {

    /**
     * Built on first use and anchored to the shipment edit field. The cast is non-null, so a
     * missing editText view throws here.
     */
    private val spinner: OptionPicker by lazy {
        OptionPicker(this, getCachedView(Id.editText) as CustomEditText)
    }

    /**
     * The input that focusInput restores. It switches to editText once a wave loads and back to
     * wave_code when loading fails.
     */
    private var focus: EditText? = null

    /**
     * True while the picker is shown. The more button flips it, and the dismiss listener forces it
     * back to false.
     */
    private var show: Boolean = false

    private var viewCache: HashMap<Int, View>? = null

    override fun focusInput() {
        focusInput(focus)
    }

    // reloads the shipments of the wave code kept in the hint
    private fun fetchShipmentsByWave() {

        // Reads the hint rather than the text, because checkWaveCode clears the text. An empty
        // hint means no wave is held, so nothing is reloaded.
        val waveCode = (getCachedView(Id.wave_code) as CustomEditText?)!!.hint.toString().trim()
        if (isEmpty(waveCode)) return

        // Unlike checkWaveCode, this reload plays no sounds, shows no error and passes no request
        // lock.
        HttpClient.get().url("wms/rf/checking/fetchShipmentByWaveId/$waveCode")
                .loading(createProgressDialog())
                .execute(object : ResultCallback<CheckWaveEntity>() {
                    override fun onFailure(msg: String?) {
                        // Clearing the list and hiding the more button keeps a stale wave's
                        // shipments from being picked.
                        spinner.clear()
                        val more = getCachedView(Id.more) as ImageView
                        hideView(more)

                        focus = getCachedView(Id.wave_code) as CustomEditText?
                        focusInput()
                    }

                    override fun onSuccess(entity: CheckWaveEntity?, msg: String?) {
                        spinner.clear()

                        // A null or error reply is treated like a failure, and focus returns to
                        // the wave field.
                        if (entity != null && !entity.isError) {
                            val more = getCachedView(Id.more) as ImageView
                            showView(more)

                            val outboundCodes: MutableList<String> = ArrayList()
                            for (datum in entity.data) {
                                outboundCodes.add(datum.code)
                            }
                            spinner.setItems(outboundCodes)
                            focus = getCachedView(Id.editText) as CustomEditText?
                            focusInput()
                        } else {
                            val more = getCachedView(Id.more) as ImageView
                            hideView(more)

                            focus = getCachedView(Id.wave_code) as CustomEditText?
                            focusInput()
                        }
                    }
                })
    }

    private fun checkWaveCode(scanded: Boolean) {
        // The code is moved from the text into the hint, so the field is blank for the next scan
        // but the wave is still remembered for refreshes.
        val code = textOf((getCachedView(Id.wave_code) as CustomEditText?)!!)
        (getCachedView(Id.wave_code) as CustomEditText?)!!.setText("")
        (getCachedView(Id.wave_code) as CustomEditText?)!!.hint = code
        // An empty wave code is not reported as an error; focus just moves to the shipment field.
        // The hint has already been overwritten with the empty code, so later refreshes skip the
        // reload.
        if (isEmpty(code)) {
            focusInput(getCachedView(Id.editText) as CustomEditText?)
            return
        }
        // Set before the busy check, so a blocked or failed request leaves the user on the wave
        // input.
        focus = getCachedView(Id.wave_code) as CustomEditText?
        if (isBusy(scanded)) return

        HttpClient.get().url("wms/rf/checking/fetchShipmentByWaveId/$code")
                .loading(requestLock())
                .loading(createProgressDialog())
                .execute(object : ResultCallback<CheckWaveEntity>() {
                    override fun onFailure(msg: String?) {
                        if (scanded) SoundPlayer.instance.playError()
                        spinner.clear()
                        showError(msg)
                        val more = getCachedView(Id.more) as ImageView
                        hideView(more)
                    }

                    override fun onSuccess(entity: CheckWaveEntity?, msg: String?) {
                        // The picker is cleared on every reply before the outcome is checked, so
                        // an error leaves it empty.
                        spinner.clear()
                        if (entity == null) {
                            if (scanded) SoundPlayer.instance.playError()
                            showError(msg)
                            val more = getCachedView(Id.more) as ImageView
                            hideView(more)
                        } else {
                            if (entity.isError) {
                                if (scanded) SoundPlayer.instance.playError()
                                showError(entity.msg)
                                val more = getCachedView(Id.more) as ImageView
                                hideView(more)
                            } else {
                                if (scanded) SoundPlayer.instance.playSuccess()

                                val more = getCachedView(Id.more) as ImageView
                                showView(more)

                                // Keeps the order of entity.data. For example, shipments with
                                // codes A1 and A2 give the picker the items A1 and A2.
                                val outboundCodes: MutableList<String> = ArrayList()
                                for (datum in entity.data) {
                                    outboundCodes.add(datum.code)
                                }
                                spinner.setItems(outboundCodes)
                                focus = getCachedView(Id.editText) as CustomEditText?
                                focusInput()
                            }
                        }
                    }
                })
    }

    private fun checkOutstockCode(scanded: Boolean) {
        // Focus stays on the shipment field whatever this check returns.
        focus = getCachedView(Id.editText) as CustomEditText?
        val shipmentCode = textOf((getCachedView(Id.editText) as CustomEditText?)!!)
        (getCachedView(Id.editText) as CustomEditText?)!!.setText("")
        // Unlike an empty wave code, an empty shipment code is reported as an error.
        if (isEmpty(shipmentCode)) {
            if (scanded) SoundPlayer.instance.playError()
            showError(R.string.please_input_outstock_code)
            return
        }
        // Returns when isBusy reports true, after the field has already been cleared, so the
        // entered code is lost.
        if (isBusy(scanded)) return

        HttpClient.post()
                .url("wms/rf/checking/checkShipmentStatus")
                .param("shipmentCode", shipmentCode)
                .loading(createProgressDialog())
                .loading(requestLock())
                .execute(object : ResultCallback<ContainerCheckedEntity>() {
                    override fun onFailure(msg: String?) {
                        if (scanded) SoundPlayer.instance.playError()
                        showError(msg)
                    }

                    override fun onSuccess(entity: ContainerCheckedEntity?, msg: String?) {
                        if (entity == null) {
                            if (scanded) SoundPlayer.instance.playError()
                            showError(msg)
                        } else {
                            if (entity.isError) {
                                if (scanded) SoundPlayer.instance.playError()
                                showError(entity.msg)
                            } else {
                                val checkedEntity = entity.data
                                // A reply without an error still needs a data object with a
                                // non-null id. Otherwise it is reported as a data error.
                                if (checkedEntity == null || checkedEntity.id == null) {
                                    if (scanded) SoundPlayer.instance.playError()
                                    showError(R.string.data_error)
                                } else {
                                    if (scanded) SoundPlayer.instance.playSuccess()
                                    // The shipment code and the whole reply entity, not only its
                                    // data, are handed on through DataStore.
                                    DataStore.getInstance().put(CacheKeys.SHIPMENT_CODE, shipmentCode)
                                    DataStore.getInstance().put(CacheKeys.CONTAINER_CHECKED_ENTITY, entity)
                                    openActivity(CheckContainerActivity::class.java)
                                }
                            }
                        }
                    }
                })
    }

    override fun initViews() {
        initToolbar(getCachedView(Id.toolbar) as BaseToolBar?, R.string.outstock_check)

        onScan((getCachedView(Id.wave_code) as CustomEditText?)!!)
        { checkWaveCode(true) }
        onScan((getCachedView(Id.editText) as CustomEditText?)!!)
        { checkOutstockCode(true) }

        (getCachedView(Id.more) as ImageView?)!!.setOnClickListener {
            // Swaps the fold/unfold icon and opens or closes the picker; show is flipped after
            // either branch.
            if (show) {
                (getCachedView(Id.more) as ImageView?)!!.setImageResource(R.drawable.more_fold)
                spinner.dismiss()
            } else {
                (getCachedView(Id.more) as ImageView?)!!.setImageResource(R.drawable.more_unfold)
                spinner.show()
            }
            show = !show
        }

        // a wave code without a shipment code loads the wave, anything else checks the shipment
        (getCachedView(Id.confirmToNext) as ImageView?)!!.setOnClickListener {
            val waveCode = textOf((getCachedView(Id.wave_code) as CustomEditText?)!!)
            val editTxt = textOf((getCachedView(Id.editText) as CustomEditText?)!!)
            // For example, wave W1 with an empty shipment field loads the wave, and a filled
            // shipment field checks the shipment even when the wave is filled. Once a wave is
            // submitted its text is cleared, so later clicks go to the shipment check.
            if (isEmpty(waveCode) || !isEmpty(editTxt)) {
                checkOutstockCode(false)
            } else {
                checkWaveCode(false)
            }
        }

        spinner.setOnItemClickListener(object : OnItemClickListener {
            // Picking an item fills the shipment field and puts the cursor at its end. It does not
            // submit the code.
            override fun onItemClick(position: Int) {
                (getCachedView(Id.editText) as CustomEditText?)!!.setText(spinner.items[position])
                (getCachedView(Id.editText) as CustomEditText?)!!.setSelection(spinner.items[position].length)
                spinner.dismiss()
            }
        })

        // Also runs after the dismiss calls from item clicks and the toggle, which keeps show and
        // the icon in step.
        spinner.setOnDismissListener {
            show = false
            (getCachedView(Id.more) as ImageView?)!!.setImageResource(R.drawable.more_fold)
        }

        // The wave field gets the first focus, and the screen subscribes to CHECK_REFRESH for
        // onEvent.
        focus = getCachedView(Id.wave_code) as CustomEditText?
        registerEvent(EventCodes.CHECK_REFRESH)
    }

    /**
     * eventType is ignored, so any event received reloads the wave held in the hint.
     */
    override fun onEvent(eventType: Int) {
        fetchShipmentsByWave()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check
    }

    override fun clearViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Same lookup as elsewhere: the map is created on the first call, found views are stored, and
     * null results are looked up again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
