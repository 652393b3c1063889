/*
 * Builds a form of item attribute fields (batch, lot, dates and up to eight named attributes) from
 * the item detail held in DataStore, checks each entry, and posts the values with the assembly id
 * and quantity to the work-order assemble endpoint. initData calls setupViews, which calls
 * buildAttrFields. That method creates one InputItem per active flag, and each field's validate
 * writes its value into the shared attrValues map. submit refills that map, runs every validate in
 * list order and sends the request. When no flag is set, submit runs at once and the screen closes
 * if the request fails. When both date fields exist, two text watchers keep the manufacture and
 * expiration dates a fixed number of days apart, with dateSyncEnabled stopping them from
 * triggering each other.
 */
package fenladex.wms.activity.assemble;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.base.BaseBindingActivity;
import fenladex.wms.databinding.ActivityAssembleAttrBinding;
import fenladex.wms.entity.AddStockItemDetailEntity;
import fenladex.wms.entity.ResultEntity;
import fenladex.wms.entity.assemble.AssembleEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.ProgressDialog;

import unnamed.InputItem;
import unnamed.CacheKeys;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.ResultCallback;
import unnamed.StringUtils;

public class AssembleAttrActivity extends BaseBindingActivity<ActivityAssembleAttrBinding> {

    /**
     * Fields in the order they are built: batch, lot, manufacture date, expiration date, aging
     * date, then attributes 1 to 8. That order sets the Enter-key chain, and the last entry is the
     * one whose Enter key submits.
     */
    private List<InputItem> attrInputs=null;

    /**
     * Request parameters for the assemble call. submit puts "id" and "productQty" in it, then each
     * field's validate adds its own key, such as "batch" or "attribute3". It stays null when no
     * field is active, and submit handles that case.
     */
    private Map<String,Object> attrValues=null;
    /**
     * True only while both date watchers are set up and neither is writing into the other field.
     * Each watcher clears it around its own setText, so the other watcher skips that change.
     */
    private boolean dateSyncEnabled = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_assemble_attr;
    }

    /**
     * Runs once from initData. The item detail must already be in DataStore, because
     * buildAttrFields reads its flags without a null check.
     */
    public void setupViews() {
        initToolbar(binding.toolbar, R.string.assemble);
        // Item detail is read from DataStore under ASSEMBLE_ITEM_DETAIL; the active flags and patterns it
        // carries decide which fields appear.
        AddStockItemDetailEntity.ItemDetail detail=DataStore.getInstance().get(CacheKeys.ASSEMBLE_ITEM_DETAIL);
        binding.confirmToNext.setOnClickListener(this);
        buildAttrFields(detail);

    }
    /**
     * Each flag adds to count, so count is zero only when every flag is zero. A field is added
     * only for a flag equal to 1. For example, batch 1, expiration 1 and active3 1 with all others
     * 0 give count 3 and three fields, in list order batch, expiration date, attribute 3.
     */
    private void buildAttrFields(final AddStockItemDetailEntity.ItemDetail detail) {
        int count=0;
        count+=detail.getBatchActive();
        count+=detail.getLotActive();
        count+=detail.getAgingDateActive();
        count+=detail.getManufactureDateActive();
        count+=detail.getExpirationDateActive();
        count+=detail.getActive1();
        count+=detail.getActive2();
        count+=detail.getActive3();
        count+=detail.getActive4();
        count+=detail.getActive5();
        count+=detail.getActive6();
        count+=detail.getActive7();
        count+=detail.getActive8();
        attrInputs=new ArrayList<>();


        // With nothing to enter there is no form, so the request goes out at once, with no sound,
        // and the activity finishes if it fails. The return skips building the views and the key
        // chain.
        if(count==0){
            submit(false,true);
           return;
        }else {
            // Clears the container so only the fields built below are shown.
            binding.container.removeAllViews();
        }


        attrValues=new HashMap<>();

        EditText manufactureEditText=null;
        EditText expirationEditText=null;

        // Batch field: empty input shows an error and clears the field; a non-empty detail pattern
        // must match. Only a value that passes is stored under "batch".
        if(1==detail.getBatchActive()){
            InputItem attrInput=new InputItem(this,R.string.batch){
                @Override
                public boolean validate() {
                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.batch_can_not_be_null);
                        reset();
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getBatchPattern()) && !StringUtils.matches(attr,detail.getBatchPattern())){
                        showError(R.string.input_type_error);
                        reset();
                        return false;
                    }

                    attrValues.put("batch",attr);
                    return true;
                }
            };
            // Prefills with the batch already on the detail, so the user can confirm it with
            // Enter.
            if(!TextUtils.isEmpty(detail.getBatch())){
                attrInput.getEditText().setText(detail.getBatch());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }
        // Lot field: same checks as batch, stored under "lot". Its empty case does not reset
        // inside validate, but submit and the key chain both call reset after any failed validate.
        if(1==detail.getLotActive()){
            InputItem attrInput=new InputItem(this,R.string.lot){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.lot_can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getLotPattern()) && !StringUtils.matches(attr,detail.getLotPattern())){
                        showError(R.string.input_type_error);
                        reset();
                        return false;
                    }


                    attrValues.put("lot",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getLot())){
                attrInput.getEditText().setText(detail.getLot());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }
        // Manufacture date is typed as eight digits yyyyMMdd. After the empty and pattern checks,
        // formatDate turns it into yyyy-MM-dd for "manufactureDate". When formatDate returns null
        // it has already shown its error, so only reset is needed here.
        if(1==detail.getManufactureDateActive()){
            InputItem attrInput=new InputItem(this,R.string.manufacturedate){

                @Override
                public boolean validate() {
                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getManufactureDatePattern()) && !StringUtils.matches(attr,detail.getManufactureDatePattern())){
                        showError(R.string.input_type_error);
                        reset();
                        return false;
                    }

                    String dateStr=formatDate(attr);
                    if(dateStr==null){
                        reset();
                        return false;
                    }
                    attrValues.put("manufactureDate",dateStr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getManufactureDate())){
                // Stored dates carry dashes; removing them turns a ten-character yyyy-MM-dd value
                // into the eight digits the field and formatDate expect. The watchers are not
                // attached yet, so this prefill does not sync the other date.
                attrInput.getEditText().setText(detail.getManufactureDate().replaceAll("-",""));
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
            // Kept so the date sync below can link this field to the expiration field.
            manufactureEditText = attrInput.getEditText();
        }

        // Expiration date uses the same eight-digit input and conversion, stored under
        // "expirationDate".
        if(1==detail.getExpirationDateActive()){
            InputItem attrInput=new InputItem(this,R.string.expirationdate){

                @Override
                public boolean validate() {
                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getExpirationDatePattern()) && !StringUtils.matches(attr,detail.getExpirationDatePattern())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    String dateStr=formatDate(attr);
                    if(dateStr==null){
                        reset();
                        return false;
                    }
                    attrValues.put("expirationDate",dateStr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getExpirationDate())){
                attrInput.getEditText().setText(detail.getExpirationDate().replaceAll("-",""));
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
            // Second half of the pair needed for the date sync.
            expirationEditText = attrInput.getEditText();
        }

        // Aging date: same rules as the other dates, stored under "agingDate". It takes no part in
        // the sync.
        if(1==detail.getAgingDateActive()){
            InputItem attrInput=new InputItem(this,R.string.agingdate){
                @Override
                public boolean validate() {
                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getAgingDatePattern()) && !StringUtils.matches(attr,detail.getAgingDatePattern())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }
                    String dateStr=formatDate(attr);
                    if(dateStr==null){
                        reset();
                        return false;
                    }
                    attrValues.put("agingDate",dateStr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAgingDate())){
                attrInput.getEditText().setText(detail.getAgingDate().replaceAll("-",""));
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        // Custom attributes 1 to 8 share one shape. The label comes from the detail's attribute
        // name, empty input is rejected, an optional pattern must match, and the value is stored
        // as "attributeN".
        if(1==detail.getActive1()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName1()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern1()) && !StringUtils.matches(attr,detail.getPattern1())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute1",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute1())){
                attrInput.getEditText().setText(detail.getAttribute1());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive2()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName2()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern2()) && !StringUtils.matches(attr,detail.getPattern2())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute2",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute2())){
                attrInput.getEditText().setText(detail.getAttribute2());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive3()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName3()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern3()) && !StringUtils.matches(attr,detail.getPattern3())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute3",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute3())){
                attrInput.getEditText().setText(detail.getAttribute3());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive4()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName4()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern4()) && !StringUtils.matches(attr,detail.getPattern4())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute4",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute4())){
                attrInput.getEditText().setText(detail.getAttribute4());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive5()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName5()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern5()) && !StringUtils.matches(attr,detail.getPattern5())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute5",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute5())){
                attrInput.getEditText().setText(detail.getAttribute5());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive6()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName6()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern6()) && !StringUtils.matches(attr,detail.getPattern6())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }
                    attrValues.put("attribute6",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute6())){
                attrInput.getEditText().setText(detail.getAttribute6());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive7()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName7()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern7()) && !StringUtils.matches(attr,detail.getPattern7())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }
                    attrValues.put("attribute7",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute7())){
                attrInput.getEditText().setText(detail.getAttribute7());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        if(1==detail.getActive8()){
            InputItem attrInput=new InputItem(this,detail.getAttributeName8()){
                @Override
                public boolean validate() {

                    String attr= getText();
                    if(TextUtils.isEmpty(attr)){
                        showError(R.string.can_not_be_null);
                        return false;
                    }
                    if(!TextUtils.isEmpty(detail.getPattern8()) && !StringUtils.matches(attr,detail.getPattern8())){
                        showError(R.string.input_error);
                        reset();
                        return false;
                    }

                    attrValues.put("attribute8",attr);
                    return true;
                }
            };
            if(!TextUtils.isEmpty(detail.getAttribute8())){
                attrInput.getEditText().setText(detail.getAttribute8());
            }
            binding.container.addView(attrInput.getView());
            attrInputs.add(attrInput);
        }

        // Keep manufacture and expiration dates in sync using the shelf life in days
        if (expirationEditText != null && manufactureEditText != null) {

            // Set only here, after both fields exist, so each watcher below can run.
            dateSyncEnabled = true;
            EditText finalExpirationEditText = expirationEditText;
            manufactureEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Acts only on a full eight-character entry, so partial typing leaves the
                    // expiration field unchanged.
                    if (dateSyncEnabled) {
                        String inputTxt = editable.toString().trim();
                        if (8 == inputTxt.length()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            String expiryDateStr = "";
                            try {
                                Date inputTxtDate = sdf.parse(inputTxt);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(inputTxtDate);
                                // Adds the shelf-life days to the day of month and lets Calendar
                                // roll the result over. For example, day 25 plus 10 days gives 35,
                                // which in a 30-day month becomes the 5th of the next month.
                                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + detail.getDaysToExpire());
                                expiryDateStr = sdf.format(cal.getTime());
                                // setText fires the expiration watcher at once. Clearing the flag
                                // first stops that watcher from working the manufacture date back
                                // out and looping. The flag is set again afterwards.
                                dateSyncEnabled = false;
                                finalExpirationEditText.setText(expiryDateStr);
                                dateSyncEnabled = true;
                            } catch (Exception e) {
                                // If the input cannot be parsed, the expiration date is cleared
                                // rather than left out of step.
                                finalExpirationEditText.setText("");
                            }
                        }
                    }
                }
            });
            EditText finalManufactureEditText = manufactureEditText;
            expirationEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Mirror of the manufacture watcher: a full eight-character expiration date
                    // sets the manufacture date.
                    if (dateSyncEnabled) {
                        String inputTxt = editable.toString().trim();
                        if (8 == inputTxt.length()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                            String expiryDateStr = "";
                            try {
                                Date inputTxtDate = sdf.parse(inputTxt);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(inputTxtDate);
                                // Subtracts the shelf life, and Calendar rolls negative days back
                                // into earlier months. Day 3 minus 10 days gives -7, which moves
                                // into the previous month.
                                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - detail.getDaysToExpire());
                                expiryDateStr = sdf.format(cal.getTime());
                                dateSyncEnabled = false;
                                finalManufactureEditText.setText(expiryDateStr);
                                dateSyncEnabled = true;
                            } catch (Exception e) {
                                finalManufactureEditText.setText("");
                            }
                        }
                    }
                }
            });

            // Setting the text again now that the watchers exist derives the other date. When both
            // dates are stored, the manufacture date wins and the expiration date is recalculated
            // from it; the expiration date is used only when no manufacture date is stored.
            if (!TextUtils.isEmpty(detail.getManufactureDate())) {
                manufactureEditText.setText(detail.getManufactureDate().replaceAll("-", ""));
            } else if(!TextUtils.isEmpty(detail.getExpirationDate())){
                expirationEditText.setText(detail.getExpirationDate().replaceAll("-", ""));
            }
        }
        // Enter on every field but the last checks that field and moves focus to the next one.
        bindKeyChain(attrInputs);
        // Enter on the last field submits with sounds and keeps the screen open on error. This
        // relies on at least one field having been added.
        attrInputs.get(attrInputs.size()-1).getEditText().setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if(isEnterKey(keyCode,event)){
                            submit(true, false);
                            return true;
                        }
                        return false;
                    }
                }
        );
    }
    /**
     * Needs exactly eight characters. Parsing is strict, so out-of-range parts such as month 13 or
     * day 32 fail instead of rolling over. Returns the yyyy-MM-dd form, or null after showing the
     * date-format error.
     */
    public String formatDate(final String dateStr) {
        if (dateStr.length() != 8) {
            showError(R.string.date_format_error);
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setLenient(false);
        SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(dateStr);
            return to.format(d);
        } catch (Exception e) {
            showError(R.string.date_format_error);
        }
        return null;
    }

    @Override
    public void initData() {
        setupViews();
    }

    @Override
    public void onClick(View v) {
        // confirmToNext is the only view given this listener in setupViews. A button submit plays
        // no sounds and keeps the screen open when the request fails.
        submit(false,false);

    }

    /**
     * playSound is true for the Enter-key path, and finishOnError is true only for the automatic
     * submit when no field is active. A successful request always finishes, whatever these flags
     * say.
     */
    private void submit(final boolean playSound,final boolean finishOnError){
        // requestLock blocks a second submit while one is being checked or sent. Every exit below
        // that follows set(true) clears it again.
        if(requestLock().get()){
            if(playSound)
            SoundPlayer.instance.playError();
            showError(R.string.try_again_later);
            return;
        }
        requestLock().set(true);
        // Refilled on each attempt, so values from an earlier try cannot be sent unless their
        // field validates again.
        if(null == attrValues){
            attrValues=new HashMap<>();
        }else
            attrValues.clear();
        // The assembly entity and count come from DataStore under their assemble keys, and both
        // must be present before submitting.
        AssembleEntity entity=DataStore.getInstance().get(CacheKeys.ASSEMBLE_ENTITY);
        attrValues.put("id",entity.getData().getId());
        attrValues.put("productQty",DataStore.getInstance().getInt(CacheKeys.ASSEMBLE_COUNT));

        // Fields are checked in list order and each adds its own key. The first failure clears
        // that field, frees the lock and stops, so no request is sent with missing values.
        for(InputItem attr:attrInputs){
            if(!attr.validate()){
                attr.reset();
                if(playSound)
                SoundPlayer.instance.playError();
                requestLock().set(false);
                return;
            }
        }
        final ProgressDialog progressDialog=showProgressDialog();
        // attrValues is the complete parameter set: id, productQty and one entry per active field.
        HttpClient.getInstance().url("wms/rf/workOrder/assemble")
                .params(attrValues)
                .execute(new ResultCallback<ResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity result, String errorMsg) {
                        progressDialog.dismiss();
                        requestLock().set(false);
                        // A null result means no usable response body; errorMsg holds the reason
                        // to show.
                        if(result==null){
                            if(playSound)
                            SoundPlayer.instance.playError();
                            showError(errorMsg);
                            if(finishOnError)
                                finish();
                        }else{
                            if(result.isError()){
                                if(playSound)
                                SoundPlayer.instance.playError();
                                showError(result.getMsg());
                                if(finishOnError)
                                    finish();
                            }else{
                                // On success, ASSEMBLE_DONE is posted so listeners elsewhere can
                                // react, and the screen closes.
                                if(playSound)
                                SoundPlayer.instance.playSuccess();
                                showSuccess(R.string.assemble_complete);
                                EventDispatcher.post(EventCodes.ASSEMBLE_DONE);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if(playSound)
                        SoundPlayer.instance.playError();
                        progressDialog.dismiss();
                        requestLock().set(false);
                        showError(msg);
                        if(finishOnError)
                            finish();
                    }
                });
    }


    /**
     * Returns early for a null or empty list. Gives each field except the last an Enter handler;
     * the last field gets its own handler in buildAttrFields.
     */
    private void bindKeyChain(final List<InputItem> inputs){
        if(null==inputs || inputs.size()==0)
            return;
        for(int i=0;i<inputs.size()-1;i++){
            // Copies the loop counter into a final variable the listener can capture. The
            // listener's own i parameter is the key code, not the position.
            final int index=i;
            inputs.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if(isEnterKey(i,keyEvent)){
                        // A valid field plays the success sound and moves focus to the next field;
                        // an invalid one is cleared. Enter is consumed either way, so it does
                        // nothing else.
                        if(inputs.get(index).validate(true)){
                            SoundPlayer.instance.playSuccess();
                            focusInput(inputs.get(index+1).getEditText());
                        }else{
                            inputs.get(index).reset();
                        }

                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
