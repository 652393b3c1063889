/*
 * Collects the extra attributes needed to finish or split a checking container (container code,
 * container type, weight and waybill), submits them, and then runs any print requests built from
 * the server's reply. initView reads the submit type and base request parameters from DataStore,
 * picks the endpoint and the follow-up event, and builds only the input rows the checking
 * preferences ask for; each row's validate() both checks its text and writes the accepted value
 * into requestParams. submit validates every row in order, holds the base class's request lock
 * while the call is in flight, and on success turns print data in the response into further
 * requests run by submitSplitItems. When those have all answered, onSubmitSuccess either opens the
 * photo screen or posts the pending event so the checking flow can close.
 */
package fenladex.wms.activity.checkingNormal;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fenladex.wms.R;
import fenladex.wms.activity.checking.CheckingTakePhotoActivity;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.database.DataBase;
import fenladex.wms.database.error.ErrorEntity;
import fenladex.wms.databinding.ActivityCheckingAttrInputBinding;
import fenladex.wms.entity.PrintEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.checking.CheckingEntity;
import fenladex.wms.entity.checking.CheckingEntity1;
import fenladex.wms.entity.checking.CheckingPrefEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AlertDialog;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.InfoRow;
import unnamed.ResultCallback;
import unnamed.BarcodeParser;
import unnamed.InputItem;
import unnamed.StringUtils;
import unnamed.HttpClient;
import unnamed.RequestBuilder;
import unnamed.JsonParser;
import unnamed.EventDispatcher;
import unnamed.EventCodes;

//分拣提交服务类型时，添加附加字段：容器代码、容器类型、重量、运单号
public class CheckingAttrInputActivity extends BaseBindingActivity<ActivityCheckingAttrInputBinding> {
    /**
     * Taken from the shared checking state when the activity is constructed; the split branch of
     * submit writes new box data back into this same object, so other screens reading the shared
     * entity see the change.
     */
    private CheckingEntity checkingEntity= CheckingBaseActivity.shared.currentEntity();
    /**
     * Checking preferences that decide which input rows initView creates and whether
     * onSubmitSuccess goes on to the photo screen.
     */
    private CheckingPrefEntity prefs=CheckingBaseActivity.shared.getCheckingPrefEntity();
    /**
     * Rows in the order they are shown; bindEnterKeyNavigation and submit both rely on this order,
     * and the last row's Enter key triggers the submit.
     */
    private List<InputItem> inputFields;
    /**
     * Filled only as a side effect of each row's validate(), so it holds the current values only
     * after submit has validated every row.
     */
    private Map<String, Object> requestParams;
    /**
     * Built in initView with the endpoint and the cached base parameters; submit adds
     * requestParams to it just before executing.
     */
    private RequestBuilder request=null;
    /**
     * Set once in initView from the cached submit type; submit switches on it to pick the response
     * handling.
     */
    private int submitMode;
    /**
     * Complete and force-complete share the same endpoint and response handling; only split
     * differs.
     */
    private final int modeComplete=0,modeForceComplete=1,modeSplit=2;
    /**
     * Print requests that failed in the current round of submitSplitItems, offered for retry in
     * the reprint dialog.
     */
    private List<RequestBuilder> failedItems;//提交失败项列表

    /**
     * Successes in the current round; together with failedItems.size() it tells onSplitItemDone
     * when every request has answered.
     */
    private AtomicInteger successCount;
    /**
     * Number of requests started in the current round, compared against successes plus failures.
     */
    private int totalItems;
    /**
     * Guards failedItems and the completion check so that two callbacks cannot both see the round
     * as finished or lose an added failure.
     */
    private final Object lock=new Object();
    /**
     * Event posted after a successful submit, CHECK_COMPLETE or CHECK_SPLIT depending on the mode,
     * or stored for the photo screen when photos are required.
     */
    private int pendingEvent=0;
    /**
     * Focuses the first input row, if any rows were built.
     */
    @Override
    public void focusInput() {
        if(inputFields!=null&&inputFields.size()!=0)focusInput(inputFields.get(0).getEditText());
    }

    /**
     * Reads the cached submit type and parameters, chooses endpoint, mode and pending event, then
     * adds one input row per preference that needs manual entry. If no row is needed it submits at
     * once; otherwise Enter moves from row to row and Enter on the last row submits.
     */
    @Override
    public void initView(View parent) {
        initToolbar(binding.toolbar,R.string.checking);
        binding.confirmToNext.setOnClickListener(this);
        String submitType=DataStore.getInstance().get(CacheKeys.SUBMIT_MODE);
        //预取必填字段
        Map tempRequestParams=DataStore.getInstance().get(CacheKeys.REQUEST_PARAMS);
        // Without the base parameters nothing can be submitted, so the screen reports an error and
        // closes before any row is built.
        if(tempRequestParams==null||tempRequestParams.size()==0){
            showError(R.string.unknow_error);
            finish();
            return;
        }
        // Reset to -1 so onSubmitSuccess can tell whether a split reply stored a new container id;
        // if it is still -1, the current header's container id is used.
        DataStore.getInstance().put(CacheKeys.CHECKING_CONTAINER_ID,-1);
        // "complete" and "forceComplete" post to the same checked endpoint and differ only in
        // submitMode; "splite" uses the split endpoint and posts CHECK_SPLIT.
        if(TextUtils.equals("complete",submitType)){//正常提交
            request=HttpClient.getInstance().url("wms/rf/checking/checked").params(tempRequestParams);
            submitMode=modeComplete;
            pendingEvent=EventCodes.CHECK_COMPLETE;
        }
        else if(TextUtils.equals("forceComplete",submitType)){//强制提交
            request=HttpClient.getInstance().url("wms/rf/checking/checked").params(tempRequestParams);
            submitMode=modeForceComplete;
            pendingEvent=EventCodes.CHECK_COMPLETE;
        }
        else if(TextUtils.equals("splite",submitType)){//分箱
            request=HttpClient.getInstance().url("wms/rf/checking/split").params(tempRequestParams);
            submitMode=modeSplit;
            pendingEvent=EventCodes.CHECK_SPLIT;
        }
        else{
            showError(R.string.unknow_error);
            finish();
            return;
        }

        inputFields=new ArrayList<>();
        requestParams=new HashMap<>();


        //容器
        if(this.prefs.getAutoAssignContainerId()==0){
            // Container code is asked for only when the preference does not assign it
            // automatically; any non-empty text is accepted as is.
            InputItem containerField=new InputItem(this,R.string.containerCode) {
                @Override
                public boolean validate() {
                    String cont=getText();
                    if(!TextUtils.isEmpty(cont)){
                        requestParams.put("containerCode",cont);
                        return true;
                    }
                    else{
                        showError(R.string.containerCode_cant_be_null);
                        return false;
                    }
                }
            };
            binding.container.addView(containerField.getView());
            inputFields.add(containerField);
        }

        //容器类型
        if(1==this.prefs.getContTypeCheckMethod()){
            // The typed type must equal one of the entity's container type codes; the matching
            // code from that list is stored, and the row is pre-filled with the entity's default
            // type.
            InputItem containerTypeField=new InputItem(this,R.string.containerType) {
                @Override
                public boolean validate() {
                    String contType=getText();
                    if(!TextUtils.isEmpty(contType)){
                        boolean ok=false;
                        // Stops at the first matching code; if the list holds no match, the row
                        // reports the type as not legal.
                        for (String type: checkingEntity.getData().getContainerTypeCodes()) {
                            if(StringUtils.isEqual(contType,type)){
                                ok=true;
                                String T=type;
                                requestParams.put("containerType",T);
                                break;
                            }
                        }
                        if(ok){
                            return true;
                        }
                        else{
                            showError(R.string.containerType_not_legal);
                            return false;
                        }
                    }
                    else{
                        showError(R.string.containerType_cant_not_null);
                        return false;
                    }
                }
            };
            binding.container.addView(containerTypeField.getView());
            containerTypeField.getEditText().setText(checkingEntity.getData().getDefaultContainerType());
            inputFields.add(containerTypeField);
        }

        //重量
        if(1==this.prefs.getScaleRequired()){
            // Weight must parse as a BigDecimal and be non-zero: "0.00" has signum 0 and is
            // rejected, "1.5" is stored as 1.5, and "1..2" throws during parsing and is reported
            // as not legal.
            InputItem weightField=new InputItem(this,R.string.weight) {
                @Override
                public boolean validate() {
                    String wt=getText();
                    if(!TextUtils.isEmpty(wt)){
                        try{
                            BigDecimal W=new BigDecimal(wt);
                            if(W.signum()==0){
                                showError(R.string.weight_cant_be_zero);
                                return false;
                            }
                            requestParams.put("weight",W);
                            return true;
                        }
                        catch (Exception e){
                            showError(R.string.weight_not_legal);
                            return false;
                        }
                    }
                    else{
                        showError(R.string.weight_cant_be_null);
                        return false;
                    }
                }
            };
            // Restricts typing to digits and dots, so a minus sign cannot be entered, though text
            // such as "1..2" still reaches the parse check.
            weightField.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789."));
            binding.container.addView(weightField.getView());
            inputFields.add(weightField);
        }

        //运单
        if(1==prefs.getWaybillCheckMethod()){
            // When the container header carries a waybill check code, the code is shown and the
            // typed waybill must equal it; this row is added only for complete and force-complete,
            // so a split with a check code asks for no waybill.
            if(!TextUtils.isEmpty(checkingEntity.getData().getContainerHeader().getWayBillCheckCode())){//对比运单
                if(submitMode==modeForceComplete||submitMode==modeComplete){
                    //运单对比码信息显示
                    binding.container.addView(
                            new InfoRow(this,R.string.waybillcode,checkingEntity.getData().getContainerHeader().getWayBillCheckCode()).getView());

                    // Stores the typed waybill only after it matches the check code shown above
                    // it.
                    InputItem waybillField=new InputItem(this,R.string.waybillcode) {
                        @Override
                        public boolean validate() {
                            String waybill=getText();
                            if(!TextUtils.isEmpty(waybill)){
                                if(StringUtils.isEqual(waybill,checkingEntity.getData().getContainerHeader().getWayBillCheckCode())){
                                    requestParams.put("waybillCode",waybill);
                                    return true;
                                }
                                else{
                                    showError(R.string.waybillcode_error);
                                    return false;
                                }
                            }
                            else{
                                showError(R.string.waybillcode_cant_be_null);
                                return false;
                            }
                        }
                    };
                    binding.container.addView(waybillField.getView());
                    inputFields.add(waybillField);
                }
            }
            else {//直接输入
                // With no check code, a free waybill row is added only when the waybill type
                // preference is 0; any non-empty text is accepted.
                if(prefs.getWaybillType()==0){
                    InputItem waybillField=new InputItem(this,R.string.waybillcode) {
                        @Override
                        public boolean validate() {
                            String waybill=getText();
                            if(!TextUtils.isEmpty(waybill)){
                                requestParams.put("waybillCode",waybill);
                                return true;
                            }
                            else{
                                showError(R.string.waybillcode_cant_be_null);
                                return false;
                            }
                        }
                    };
                    binding.container.addView(waybillField.getView());
                    inputFields.add(waybillField);
                }
            }
        }

        //提交
        if(inputFields.size()==0){//全部自动抓取，直接提交
            submit(false);
        }
        else{
            // Rows before the last validate and move forward on Enter; the last row gets its own
            // listener below that runs the whole submit with sounds.
            bindEnterKeyNavigation(inputFields);
            inputFields.get(inputFields.size()-1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent event) {
                    if(isEnterKey(i,event)){
                        submit(true);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Registered for both finishing events so that posting pendingEvent, whether from here or
        // from the photo screen, reaches onEvent and closes this screen.
        registerEvent(EventCodes.CHECK_COMPLETE,EventCodes.CHECK_SPLIT);
    }

    /**
     * Either registered event closes this screen; DONE is posted for every event that arrives, not
     * only for those two.
     */
    @Override
    public void onEvent(int eventType) {
        if(EventCodes.CHECK_COMPLETE==eventType){
            finish();
        }
        else if(EventCodes.CHECK_SPLIT==eventType){
            finish();
        }
        EventDispatcher.post(EventCodes.DONE);
    }

    /**
     * The confirm button submits without sounds, unlike Enter on the last row.
     */
    @Override
    public void onClick(View view) {
        this.submit(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_checking_attr_input;
    }

    /**
     * For each row except the last, Enter validates that row and on success plays a sound and
     * moves focus to the next row; on failure the row's text is selected for retyping. The key is
     * always consumed so it does not reach other handlers.
     */
    private void bindEnterKeyNavigation(final List<InputItem> inputs){
        if(inputs==null||inputs.size()==0){
            return;
        }
        else {
            // Stops before the last row because index+1 would have no row to move to; initView
            // binds the last row separately.
            for (int i = 0; i < inputs.size()-1 ; i++) {
                final int index=i;
                inputs.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent event) {
                        if(isEnterKey(i,event)){
                            if(inputs.get(index).validate(true)) {
                                SoundPlayer.instance.playSuccess();
                                focusInput(inputs.get(index+1).getEditText());
                            }
                            else{
                                inputs.get(index).selectInput();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Validates rows in order and stops at the first failure, so requestParams only holds every
     * value after all rows pass. The request lock blocks a second submit while one is running and
     * is released in every callback before any other work is done.
     */
    private void submit(final boolean playSound){
        // Each validate() writes its value into requestParams, so this loop must run before the
        // parameters are added to the request.
        for (InputItem fld : inputFields) {
            if(!fld.validate()){
                if(playSound)SoundPlayer.instance.playError();
                fld.selectInput();
                return;
            }
        }
        // A request is still running, so this attempt is refused rather than queued.
        if(requestLock().get()){
            if(playSound)SoundPlayer.instance.playError();
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // Adds the collected values to the base parameters the request was built with in initView.
        request.params(requestParams);
        final ProgressDialog progress=showProgressDialog();
        switch (submitMode) {
            case modeComplete:
            case modeForceComplete:
                // A null entity means the reply could not be read, and the raw result text is
                // shown; a reply marked as error shows the server message.
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        progress.dismiss();
                        requestLock().set(false);
                        if(entity==null){
                            if(playSound)SoundPlayer.instance.playError();
                            showError(result);
                        }
                        else if(entity.isError()){
                            if(playSound)SoundPlayer.instance.playError();
                            showError(entity.getMsg());
                        }
                        else{
                            if(playSound)SoundPlayer.instance.playSuccess();
                            // DONE is posted as soon as the submit succeeds, before any print
                            // requests run.
                            EventDispatcher.post(EventCodes.DONE);
                            PrintEntity printEntity=JsonParser.fromJson(result,PrintEntity.class);
                            // The same reply is parsed again as a PrintEntity; without usable
                            // print data the submit ends here.
                            if(printEntity==null||printEntity.isError()||printEntity.getData()==null){
                                onSubmitSuccess();
                            }
                            else{
                                // Each print entry becomes its own request, and all of them are
                                // run by submitSplitItems.
                                List<RequestBuilder> pendings= BarcodeParser.toPrintRequests(printEntity.getData());
                                submitSplitItems(pendings);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(playSound)SoundPlayer.instance.playError();
                        progress.dismiss();
                        requestLock().set(false);
                        showError(msg);
                    }
                });
                break;
            case modeSplit:
                // A split reply carries the new box (newSch), its contents (pkds), the OQC start
                // value, and optionally print data as further keys under "data".
                request.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        progress.dismiss();
                        requestLock().set(false);
                        if(entity==null){
                            if(playSound)SoundPlayer.instance.playError();
                            showError(result);
                        }
                        else if(entity.isError()){
                            if(playSound)SoundPlayer.instance.playError();
                            showError(entity.getMsg());
                        }
                        else{
                            CheckingEntity1 splitResult=JsonParser.fromJson(result,CheckingEntity1.class);

                            // Any missing piece of the new box data, or a box with no details,
                            // ends the flow with a data error and leaves the shared entity
                            // unchanged.
                            if(splitResult==null||splitResult.getData()==null||splitResult.getData().getNewSch()==null
                                    ||splitResult.getData().getPkds()==null
                                    ||splitResult.getData().getPkds().getContainerHeader()==null
                                    ||splitResult.getData().getPkds().getContainerDetails()==null
                                    ||splitResult.getData().getPkds().getContainerDetails().size()==0){
                                if(playSound)SoundPlayer.instance.playError();
                                showError(R.string.data_error);
                                return;
                            }

                            // The new box id replaces the -1 set in initView, so onSubmitSuccess
                            // sends this id to the photo screen rather than the old header's id.
                            DataStore.getInstance().put(CacheKeys.CHECKING_CONTAINER_ID,splitResult.getData().getNewSch().getId());

                            // The shared checking entity is replaced with the box data returned by
                            // the split.
                            checkingEntity.getData().setBarcodes(splitResult.getData().getPkds().getBarcodes());
                            // Details, header and type codes are replaced together with the
                            // barcodes so the shared entity describes a single box.
                            checkingEntity.getData().setContainerDetails(splitResult.getData().getPkds().getContainerDetails());
                            checkingEntity.getData().setContainerHeader(splitResult.getData().getPkds().getContainerHeader());
                            checkingEntity.getData().setContainerTypeCodes(splitResult.getData().getPkds().getContainerTypeCodes());


                            // Re-reads the raw reply as a plain map and keeps the "data" object
                            // with the three known keys removed; what remains is treated as print
                            // data. Any parse failure leaves map null or partly built, and the
                            // exception is ignored.
                            Map map=null;
                            try {
                                map = JsonParser.getGson().fromJson(result, Map.class);
                                map = (Map) map.get("data");
                                map.remove("newSch");
                                map.remove("pkds");
                                map.remove("oqcStartAt");
                            }
                            catch (Exception ignored){}


                            if(playSound)SoundPlayer.instance.playSuccess();
                            // The OQC start value is stored before OQC_STARTED is posted so that
                            // listeners can read it when they handle the event.
                            DataStore.getInstance().put(CacheKeys.OQC_START_AT,splitResult.getData().getOqcStartAt());
                            EventDispatcher.post(EventCodes.OQC_STARTED);


                            // If no keys remain after the removals, there is nothing to print and
                            // the flow finishes.
                            if(map==null||map.size()==0){
                                onSubmitSuccess();
                            }
                            else {
                                List<RequestBuilder> pendings=BarcodeParser.toPrintRequests(map);
                                submitSplitItems(pendings);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(playSound)SoundPlayer.instance.playError();
                        progress.dismiss();
                        requestLock().set(false);
                        showError(msg);
                    }
                });
                break;
            default:
                if(playSound)SoundPlayer.instance.playError();
                showError(R.string.unknow_error);
                requestLock().set(false);
                progress.dismiss();
                break;
        }
    }

    /**
     * Starts every request in the list and tracks successes and failures; onSplitItemDone closes
     * the round when the last reply arrives. An empty or null list finishes the submit at once.
     */
    private void submitSplitItems(List<RequestBuilder> items){
        if(items==null||items.size()==0){
            onSubmitSuccess();
        }
        else {
            final ProgressDialog progress=showProgressDialog();
            // failedItems is replaced with a fresh list, but the list passed in is still the one
            // iterated, so a retry of the previous failures uses the old list while new failures
            // go into the new one.
            failedItems=new ArrayList<>(items.size());
            totalItems=items.size();
            successCount=new AtomicInteger(0);
            // No request waits for another, so callbacks may arrive in any order; the counters and
            // lock are what join them.
            for (final RequestBuilder item:items) {
                item.execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity entity, String result) {
                        if(entity==null){
                            addFailedItem(item);
                            saveError(result);
                            onSplitItemDone(progress);
                        }
                        else if(entity.isError()){
                            addFailedItem(item);
                            saveError(entity.getMsg());
                            onSplitItemDone(progress);
                        }
                        else{
                            // Each success and each failure ends in onSplitItemDone exactly once,
                            // which keeps the completion count exact.
                            successCount.addAndGet(1);
                            onSplitItemDone(progress);
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        addFailedItem(item);
                        saveError(msg);
                        onSplitItemDone(progress);
                    }
                });
            }
        }
    }

    /**
     * Acts only when successes plus failures reach totalItems, for example 2 successes and 1
     * failure out of 3. All succeeded: the submit finishes; otherwise the user is asked whether to
     * reprint the failed ones.
     */
    private void onSplitItemDone(final ProgressDialog progress){
        synchronized (lock){
            int failed=failedItems.size();
            // Checked under the lock together with failedItems.size(), so only the callback that
            // completes the count goes on.
            if((successCount.get()+failed)==totalItems){   //最后一个
                progress.dismiss();
                if(failed==0){//全部成功
                    onSubmitSuccess();
                }
                else{//有失败
                    // "No" gives up on the failed requests and finishes as if printing had worked;
                    // "Yes" runs a new round with only the failed requests.
                    AlertDialog dlg=new AlertDialog(CheckingAttrInputActivity.this);
                    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, StringUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onSubmitSuccess();
                        }
                    });
                    dlg.setButton(DialogInterface.BUTTON_POSITIVE, StringUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            submitSplitItems(failedItems);
                        }
                    });
                    dlg.setMessage(StringUtils.getString(R.string.rePrint));
                    dlg.show();
                }
            }
        }
    }

    /**
     * Adds under the same lock the completion check holds, so a concurrent check never reads a
     * half-updated list; the list is created here if no round has set it yet.
     */
    private void addFailedItem(RequestBuilder item){
        synchronized (lock){
            if(failedItems==null){
                failedItems=new ArrayList<>();
            }
            failedItems.add(item);
        }
    }

    /**
     * Writes the error text to the local error table on an IO thread, so callbacks on the calling
     * thread are not blocked by the database insert.
     */
    private synchronized void saveError(final String error){
        Flowable.just(0).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                DataBase.Companion.getInstance().errorDao().insert(new ErrorEntity(error));
            }
        });
    }

    /**
     * When photos are required, the container id and pending event are stored for the photo
     * screen, which opens and this screen closes; otherwise success is shown and pendingEvent then
     * DONE are posted.
     */
    private void onSubmitSuccess(){
        if(1==prefs.getIsTakePhoto()){
            // Still -1 means no split reply stored a new id, so the current container header's id
            // is used.
            if(-1==DataStore.getInstance().getInt(CacheKeys.CHECKING_CONTAINER_ID)){
                DataStore.getInstance().put(CacheKeys.CHECKING_CONTAINER_ID,checkingEntity.getData().getContainerHeader().getContainerId());
            }
            // The photo screen receives the event to post later through DataStore instead of it
            // being posted now.
            DataStore.getInstance().put(CacheKeys.CHECKING_FINISH_EVENT,pendingEvent);
            openActivity(CheckingTakePhotoActivity.class);
            this.finish();
        }
        else{
            // Posting pendingEvent also reaches this screen's own onEvent, which closes it.
            showSuccess(R.string.action_success);
            EventDispatcher.post(pendingEvent);
            EventDispatcher.post(EventCodes.DONE);
        }
    }
}
