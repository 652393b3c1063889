/*
 * Drives the picking step of a replenishment or transfer flow: it takes the pick task list cached
 * in DataStore, shows one task at a time as a stack of input and info rows, and posts each
 * confirmed pick to the server. initData reads the selected preference and the pick list, fetches
 * putaway tasks in NORMAL mode, then calls renderCurrentTask, which builds rows from the task's
 * verify flags and wires Enter keys so the last field triggers confirmPick. A successful confirm
 * removes the task, may append returned putaway tasks to a list shared through the PUTAWAY_TASK
 * cache key, and re-renders. When no pick task is left the screen opens a putaway screen or posts
 * REFRESH_OPEN_TASKS, then finishes.
 */
package fenladex.wms.activity.transfer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.MainActivity;
import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.BarcodeEntity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.replish.ReplishPrefEntity;
import fenladex.wms.entity.replish.ReplishPutTaskEntity;
import fenladex.wms.entity.replish.ReplishTaskDetailEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.widget.AutoContainer;
import fenladex.wms.widget.CountInputView;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.EntityHandler;
import unnamed.DataStore;
import unnamed.UnitFormatter;
import unnamed.CountInputItem;
import unnamed.InfoRow;
import unnamed.ResultCallback;
import unnamed.InputItem;
import unnamed.CheckItem;
import unnamed.StringUtils;
import unnamed.ParamsBuilder;
import unnamed.HttpClient;
import unnamed.AttributeViewBinder;
import unnamed.EventDispatcher;
import unnamed.Navigator;
import unnamed.EventCodes;

/**
 * 上架、补货 捡货界面
 */

public class TransferUnderCarrageActivity extends BaseActivity {

    /**
     * Set only when the preference allows building containers (getAllowBuildLPN() is 1); reset to
     * null on every render. confirmPick sends its trimmed text as "lpn" only when it is non-null
     * and non-empty.
     */
    private EditText lpnInput;//补货容器

    /**
     * Chosen in initData from the cached preference list by the cached index; read by nearly every
     * method, so it must be set before any render or request.
     */
    private ReplishPrefEntity.PrefEntry replishPref = null;//配置项

    /**
     * Position in the pick list; renderCurrentTask reduces it modulo the list size, so it may
     * briefly point past the end after a removal.
     */
    private int currentIndex = 0;//当前item

    /**
     * The pick list from the cache; confirmPick removes finished entries from it in place, and an
     * empty list ends the screen.
     */
    private ReplishTaskDetailEntity taskDetail = null;//检货现在的数据

    /**
     * Created lazily by addTaskDetails; the same instance is stored under PUTAWAY_TASK, so later
     * appends are seen by startPutaway through the cache.
     */
    private ReplishTaskDetailEntity putawayTask = null;//上架任务列表

    private AutoContainer container = null;

    /**
     * Rebuilt on each render in on-screen order; that order decides which field Enter moves to
     * next and which one triggers confirmPick.
     */
    private List<CheckItem> checkItems = null;

    /**
     * Points into taskDetail's list and is the object removed from it after a successful confirm.
     */
    private ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask = null;//当前item所绑定的数据

    /**
     * Used by the goods field to turn a scanned QR payload into a code before comparing it with
     * the item code and barcodes.
     */
    private List<QrcodeAnalyzeRulesEntity> qrcodeRules = null;//二维码解析规则

    /**
     * 将新增的任务添加到上架任务中
     */

    private void addTaskDetails(List<ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail> tasklist) {

        // A null or empty list returns here, so the shared putaway container is never created just
        // to stay empty.
        if (tasklist == null || tasklist.size() == 0) {
            return;
        }

        // The container is registered in DataStore once, on first use; because the cache holds
        // this same object, every later addAll is visible to readers of PUTAWAY_TASK without a
        // second put.
        if (putawayTask == null) {
            putawayTask = new ReplishTaskDetailEntity();
            putawayTask.setData(new ReplishTaskDetailEntity.ReplishTaskDetailData());
            putawayTask.getData().setDetails(new ArrayList<>());
            //将当前的上架列表保存在缓存中
            DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, putawayTask);
        }
        //获取上架任务的details，并且将服务器端获取的任务添加到后面
        putawayTask.getData().getDetails().addAll(tasklist);
    }

    //获取上架任务
    private void loadPutawayTask() {

        // Precondition: taskDetail holds at least one detail, because the first detail's task code
        // is sent as initCode; initData checks this before calling here.
        final ProgressDialog progress = showProgressDialog();
        HttpClient.getInstance().url("wms/rf/transfer/getPutawayTask")
                .param("initCode", taskDetail.getData().getDetails().get(0).getTaskCode())
                .param("prefId", replishPref.getId())
                .execute(new ResultCallback<ReplishTaskDetailEntity>() {
                    @Override
                    public void onFailure(String msg) {
                        // A failure dismisses the dialog and shows the message.
                        progress.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onSuccess(ReplishTaskDetailEntity entity, String result) {
                        progress.dismiss();
                        // A null entity falls back to the raw result text; an empty or missing
                        // details list is a silent success that adds nothing.
                        if (entity == null || entity.isError()) {
                            showError(entity == null ? result : entity.getMsg());
                        } else if (entity.getData() != null &&
                                entity.getData().getDetails() != null && entity.getData().getDetails().size() != 0) {

                            // Appends to the shared putaway container, creating and caching it on
                            // first use.
                            addTaskDetails(entity.getData().getDetails());//保存上架任务！！！！！！！！！！！！
                        }
                    }

                    @Override
                    public void onParsed(ReplishTaskDetailEntity entity) {
                        // Runs the shared entity handler on every parsed response, before the
                        // success branch inspects it.
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }

    //检查当前barcode是否存在当中
    private boolean containsBarcode(final String inputCode, final ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail currentTask) {
        // A task with no barcode list cannot match here; the goods check still compares against
        // the item code first.
        if (currentTask == null || currentTask.getBarcodes() == null || currentTask.getBarcodes().size() == 0) {
            return false;
        }
        for (BarcodeEntity barcodeEntity : currentTask.getBarcodes()) {
            // Returns on the first barcode that isSameCode accepts; duplicates in the list do not
            // change the result.
            if (StringUtils.isSameCode(inputCode, barcodeEntity.getBarcode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * withSound is true when the confirm comes from Enter on the last field and false from the
     * confirm button, so only scanner-driven confirms beep on error or success.
     */
    private void confirmPick(final boolean withSound) {

        // A busy flag from requestLock guards against a second confirm while a request is in
        // flight; it is set here and cleared on validation failure and in both callbacks, so every
        // exit path must release it.
        if (requestLock().get()) {
            if (withSound) {
                SoundPlayer.INSTANCE.playError();
            }
            showToast(R.string.try_again_later);
            return;
        } else {
            requestLock().set(true);
        }

        // Fields are checked in screen order; the first invalid one gets focus via selectInput and
        // stops the request.
        if (checkItems.size() != 0) {
            for (CheckItem item : checkItems) {
                if (item.validate() == false) {
                    if (withSound) {
                        SoundPlayer.INSTANCE.playError();
                    }
                    item.selectInput();
                    requestLock().set(false);
                    return;
                }
            }
        }

        final ProgressDialog progress = showProgressDialog();

        HttpClient.getInstance().url("wms/rf/transfer/batchConfirmPick")
                .params(new ParamsBuilder() {

                    @Override
                    public void fill(Map<String, Object> params) {
                        // The request confirms all detail ids of the current task at once, with
                        // its full from-quantity; the entered quantity is only checked to match
                        // and is not sent.
                        params.put("prefId", replishPref.getId());
                        params.put("ids", currentTask.getTaskDetailIds());
                        params.put("qty", currentTask.getFromQty());
                        if (lpnInput != null) {
                            String lpn = lpnInput.getText().toString().trim();
                            if (!TextUtils.isEmpty(lpn)) {
                                params.put("lpn", lpn);
                            }
                        }
                    }
                })
                .execute(new ResultCallback<ReplishPutTaskEntity>() {

                    @Override
                    public void onSuccess(ReplishPutTaskEntity entity, String result) {
                        // The lock is released before any result handling, so a later render or
                        // retry can start a new confirm.
                        requestLock().set(false);
                        progress.dismiss();
                        if (entity == null) {
                            if (withSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(result);
                        } else if (entity.isError()) {
                            if (withSound) {
                                SoundPlayer.INSTANCE.playError();
                            }
                            showError(entity.getMsg());
                        } else {
                            // A message of "putaway" means the server returned putaway tasks with
                            // this confirm; those are added to the shared putaway list, while an
                            // empty list there only shows a data error.
                            if (TextUtils.equals(entity.getMsg(), "putaway")) {
                                if (entity.getData() == null || entity.getData() == null || entity.getData().size() == 0) {
                                    if (withSound) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showToast(R.string.data_error);
                                } else {
                                    //保存一份上架数据
                                    addTaskDetails(entity.getData());//添加上架任务！！！！！！！！！！
                                }
                            }
                            // The task is removed whether or not putaway data came back, as long
                            // as the response was not an error.
                            if (withSound) {
                                SoundPlayer.INSTANCE.playSuccess();
                            }
                            // Removing by object keeps currentIndex as is, so the next task slides
                            // into the same slot; renderCurrentTask then wraps the index if it now
                            // points past the end.
                            taskDetail.getData().getDetails().remove(currentTask);
                            currentTask = null;
                            renderCurrentTask();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On transport failure the task stays in the list and the same screen
                        // remains, so the user can retry.
                        if (withSound) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        requestLock().set(false);
                        progress.dismiss();
                        showError(msg);
                    }

                    @Override
                    public void onParsed(ReplishPutTaskEntity entity) {
                        // Same shared entity handling as the putaway-task request.
                        EntityHandler.INSTANCE.handle(entity);
                    }
                });
    }


    private void startPutaway() {
        // Reads the list from the cache, not the field, so it sees whatever was stored under
        // PUTAWAY_TASK, including lists built by addTaskDetails.
        ReplishTaskDetailEntity putawayTask = DataStore.getInstance().get(CacheKeys.PUTAWAY_TASK);
        if (putawayTask == null || putawayTask.getData() == null || putawayTask.getData().getDetails() == null || putawayTask.getData().getDetails().size() == 0) {
            showToast(R.string.no_putaway_task);
            return;
        }
        // PUTAWAY_FLAG 1 is stored only in NORMAL mode without container building; other modes
        // leave the flag as it was.
        if (replishPref.getAllowBuildLPN() == 0 && TextUtils.equals(replishPref.getReplenishmentMethod(), "NORMAL")) {
            DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 1);
        }

        // The putaway screens read their task list from TASK_DETAIL; getPutawayByPiece of 1 picks
        // the piece-by-piece screen.
        DataStore.getInstance().put(CacheKeys.TASK_DETAIL, putawayTask);
        if (1 == replishPref.getPutawayByPiece()) {//是否逐件上接
            openActivity(TransferPutAwayPeaceActivity.class);
        } else {
            openActivity(TransferPutAwayActivity.class);
        }
    }

    /**
     * Rebuilds the whole form for the current task: old rows, the container field reference and
     * the check list are cleared first so no listener or validation from the previous task
     * remains.
     */
    private void renderCurrentTask() {

        container.removeAllViews();
        lpnInput = null;
        checkItems.clear();

        // The list is empty once every task has been confirmed. In NORMAL mode without container
        // building, the screen goes straight to putaway; otherwise it posts REFRESH_OPEN_TASKS.
        // Both paths close this screen.
        if (taskDetail.getData().getDetails().size() == 0) {

            // This branch stores PUTAWAY_FLAG 0 and the putaway field as TASK_DETAIL before
            // opening a putaway screen, unlike startPutaway, which stores flag 1.
            if (TextUtils.equals(replishPref.getReplenishmentMethod(), "NORMAL") && replishPref.getAllowBuildLPN() == 0) {
                // 移仓模式，直接去上架
                DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0);
                DataStore.getInstance().put(CacheKeys.TASK_DETAIL, putawayTask);
                if (1 == replishPref.getPutawayByPiece()) {
                    openActivity(TransferPutAwayPeaceActivity.class);
                } else {
                    openActivity(TransferPutAwayActivity.class);
                }
            } else {
                // 如果没有数据了
                EventDispatcher.post(EventCodes.REFRESH_OPEN_TASKS);
            }
            finish();
            return;
        }

        // Example: three tasks, index 2 is confirmed and removed; the size becomes 2 and 2 % 2
        // gives 0, so the first task is shown.
        currentIndex = currentIndex % taskDetail.getData().getDetails().size();

        // The skip button is hidden when only one task remains, since nextTask would have nowhere
        // to go.
        if (1 == taskDetail.getData().getDetails().size()) {
            viewHelper.hide(R.id.btn1);
        } else {
            viewHelper.show(R.id.btn1);
        }

        currentTask = taskDetail.getData().getDetails().get(currentIndex);

        //检查库位
        if (1 == currentTask.getVerifyLocation()) {
            // The location passes if the base check accepts it or if it equals the location's
            // check digit; an empty entry is rejected with its own message.
            InputItem item = new InputItem(this, currentTask.getFromLoc(), R.string.location_code) {
                @Override
                public boolean validate() {
                    String input = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        showToast(R.string.location_code_cant_be_null);
                        return false;
                    } else {
                        boolean flag = super.validate() || StringUtils.isSameCode(input, currentTask.getCheckDigit());
                        if (!flag) {
                            showToast(R.string.input_error);
                        }
                        return flag;
                    }
                }
            };
            item.getEditText().setScanable(true);
            // 将自定义的InputItem转换成view.
            container.addView(item.getView());
            checkItems.add(item);
        } else {
            container.addView(new InfoRow(this, R.string.location_code, currentTask.getFromLoc()).getView());
        }

        // The container row appears only when the task has a source container; it is an input row
        // only if getVerifyLpn() is 1.
        if (!TextUtils.isEmpty(currentTask.getFromLPN())) {
            if (1 == currentTask.getVerifyLpn()) {
                InputItem item = new InputItem(this, currentTask.getFromLPN(), R.string.lpn_container) {
                    @Override
                    public boolean validate() {
                        String input = getEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(input)) {
                            showToast(R.string.can_not_be_null);
                            return false;
                        } else {
                            boolean flag = super.validate();
                            if (!flag) {
                                showToast(R.string.input_error);
                            }
                            return flag;
                        }
                    }
                };
                item.getEditText().setScanable(true);
                container.addView(item.getView());
                checkItems.add(item);
            } else {
                container.addView(new InfoRow(this, R.string.lpn_container, currentTask.getFromLPN()).getView());
            }
        }

        //检查物品
        if (1 == currentTask.getVerifyItem()) {
            InputItem item = new InputItem(this, currentTask.getItemCode(), R.string.goods) {
                @Override
                public boolean validate() {
                    // The scan is first run through the QR rules; the result passes if it matches
                    // the item code or any of the task's barcodes.
                    String input = StringUtils.analyzeCode(getEditText().getText().toString().trim(), qrcodeRules);
                    if (TextUtils.isEmpty(input)) {
                        showToast(R.string.itemCode_cant_be_null);
                        return false;
                    } else {
                        boolean flag = StringUtils.isSameCode(input, currentTask.getItemCode()) || containsBarcode(input, currentTask);
                        if (!flag) {
                            showToast(R.string.itemCode_error);
                        }
                        return flag;
                    }
                }
            };

            item.getEditText().setScanable(true);
            container.addView(item.getView());
            checkItems.add(item);
        } else {
            container.addView(new InfoRow(this, R.string.goods, currentTask.getItemCode()).getView());
        }

        container.addView(new InfoRow(this, R.string.name, currentTask.getItemName()).getView());
        container.addView(new InfoRow(this, R.string.units, currentTask.getUnitDesc()).getView());

        //检查数量
        if (1 == currentTask.getVerifyQuantity()) {
            // The expected quantity is shown formatted with the task's units and ratio; validation
            // requires the entered count to equal getFromQty() exactly.
            InputItem item = new CountInputItem(this, UnitFormatter.instance.formatUnitsScaled(currentTask.getFromQty(), currentTask.getUnitList(), currentTask.getQtyRatio()), R.string.count) {
                @Override
                public boolean validate() {
                    if (getCountInput().isInputEmpty()) {
                        showToast(R.string.qty_cant_be_null);
                        return false;
                    } else {
                        if (getCountInput().getInputCount() != currentTask.getFromQty()) {
                            showToast(R.string.qty_not_legal);
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            };
            //将当前元素的ratio设为当前qtyratio
            ((CountInputView) item.getEditText()).setQtyRatio(currentTask.getQtyRatio());
            container.addView(item.getView());
            checkItems.add(item);
        } else {
            container.addView(new InfoRow(this, R.string.count, UnitFormatter.instance.formatUnitsScaled(currentTask.getFromQty(), currentTask.getUnitList(), currentTask.getQtyRatio())).getView());
        }

        //如果允许生成容器，那就需要输入容器号

        if (1 == replishPref.getAllowBuildLPN()) {
            // The container code starts empty and only has to be non-blank; its EditText is kept
            // in lpnInput so confirmPick can send it.
            InputItem item = new InputItem(this, "", R.string.lpncode) {
                @Override
                public boolean validate() {
                    String input = getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(input)) {
                        showToast(R.string.can_not_be_null);
                        return false;
                    } else {
                        return true;
                    }
                }
            };
            lpnInput = item.getEditText();
            item.getEditText().setScanable(true);
            container.addView(item.getView());
            checkItems.add(item);
        }


        //展示属性

        AttributeViewBinder.bind(this, container, currentTask.getItemAttrs());

        //显示批次及属性

        if (1 == replishPref.getShowAttr()) {
            if (!TextUtils.isEmpty(currentTask.getBatch())) {
                container.addView(new InfoRow(this, R.string.batch, currentTask.getBatch()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getLot())) {
                container.addView(new InfoRow(this, R.string.lot, currentTask.getLot()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getManufactureDate())) {
                container.addView(new InfoRow(this, R.string.manufacturedate, currentTask.getManufactureDate()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getExpirationDate())) {
                container.addView(new InfoRow(this, R.string.expirationdate, currentTask.getExpirationDate()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAgingDate())) {
                container.addView(new InfoRow(this, R.string.agingdate, currentTask.getAgingDate()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute1())) {
                container.addView(new InfoRow(this, R.string.attribute1, currentTask.getAttribute1()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute2())) {
                container.addView(new InfoRow(this, R.string.attribute2, currentTask.getAttribute2()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute3())) {
                container.addView(new InfoRow(this, R.string.attribute3, currentTask.getAttribute3()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute4())) {
                container.addView(new InfoRow(this, R.string.attribute4, currentTask.getAttribute4()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute5())) {
                container.addView(new InfoRow(this, R.string.attribute5, currentTask.getAttribute5()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute6())) {
                container.addView(new InfoRow(this, R.string.attribute6, currentTask.getAttribute6()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute7())) {
                container.addView(new InfoRow(this, R.string.attribute7, currentTask.getAttribute7()).getView());
            }
            if (!TextUtils.isEmpty(currentTask.getAttribute8())) {
                container.addView(new InfoRow(this, R.string.attribute8, currentTask.getAttribute8()).getView());
            }
        }

        // Handles Enter for all fields except the last; the last one is wired separately below to
        // confirm.
        bindKeyNavigation(checkItems);

        if (checkItems.size() != 0) {
            // Focus goes to the first check field so a scanner can start filling the form at once.
            focusInput(checkItems.get(0).getEditText());

            checkItems.get(checkItems.size() - 1).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Enter on the last field confirms with sound, without a separate validate
                    // call here; confirmPick validates every field.
                    if (isEnterKey(keyCode, event)) {
                        confirmPick(true);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Example: currentIndex 1 with 5 tasks shows "2 / 5".
        viewHelper.setText(R.id.index, String.format("%d / %d", currentIndex + 1, taskDetail.getData().getDetails().size()));
    }


    /**
     * Moves focus forward on Enter: each field except the last validates itself, beeps on success
     * and focuses the next field, or reselects its own text on failure. The listener consumes
     * Enter either way.
     */
    private void bindKeyNavigation(final List<CheckItem> items) {

        if (items == null || items.size() == 0) {
            return;
        }

        // The loop stops before the last item so its confirm listener is never overwritten.
        for (int i = 0; i < items.size() - 1; i++) {
            final int index = i;
            items.get(i).getEditText().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (isEnterKey(keyCode, event)) {
                        if (items.get(index).validate(true)) {
                            SoundPlayer.INSTANCE.playSuccess();
                            focusInput(items.get(index + 1).getEditText());
                        } else {
                            items.get(index).selectInput();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Example: index 2 of 3 gives 3 % 3 = 0, wrapping to the first task. With one task or none
     * nothing happens.
     */
    private void nextTask() {
        int count = taskDetail.getData().getDetails().size();
        if (count > 1) {
            // The index is incremented before the modulo, so the field already holds the wrapped
            // value when rendering.
            currentIndex = ++currentIndex % count;
            renderCurrentTask();
        }
    }

    @Override
    public void initData() {

        // Clears any putaway list left from an earlier run, so addTaskDetails creates and caches a
        // fresh one.
        DataStore.getInstance().put(CacheKeys.PUTAWAY_TASK, null);
        checkItems = new ArrayList<>();
        ReplishPrefEntity replishPrefEntity = DataStore.getInstance().get(CacheKeys.REPLISH_PREF);
        int replishPrefIndex = DataStore.getInstance().getInt(CacheKeys.REPLISH_PREF_INDEX);
        replishPref = replishPrefEntity.getData().get(replishPrefIndex);

        // The putaway button shows only when containers are not built; the NORMAL and RELAY
        // branches below may change this again.
        if (replishPref.getAllowBuildLPN() == 0) {
            //手工补货，不需要生成容器，直接显示“上架”字样
            viewHelper.show(R.id.btn2);
        } else {
            viewHelper.hide(R.id.btn2);
        }

        taskDetail = (ReplishTaskDetailEntity) DataStore.getInstance().get(CacheKeys.PICK_TASK_DETAIL);
        // A missing or empty pick list closes the screen at once, before any render could fail on
        // it.
        if (taskDetail == null || taskDetail.getData() == null || taskDetail.getData().getDetails() == null || taskDetail.getData().getDetails().size() == 0) {
            showToast(R.string.data_error);
            finish();
            return;
        }

        //判断是否为捡货任务
        if (!TextUtils.equals("pick", taskDetail.getMsg())) {
            showToast(R.string.data_error);
            finish();
        } else {
            if (TextUtils.equals(replishPref.getReplenishmentMethod(), "NORMAL")) {
                // 移仓模式
                if (1 == replishPref.getAllowBuildLPN()) {
                    showToast(R.string.backend_configuration_error);
                    finish();
                    return;
                }
                //获取putawayTask
                DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 1);
                viewHelper.setText(R.id.btn2, R.string.putaway);
                // Runs the request in the background while the first task is rendered below;
                // results are appended to the putaway list when they arrive.
                loadPutawayTask();

            } else if (TextUtils.equals(replishPref.getReplenishmentMethod(), "RELAY")) {
                // 转运模式
                viewHelper.hide(R.id.btn2);
            }

            //规则会存放在缓存当中，所以可以与qrcodeRules进行捆绑
            qrcodeRules = (List<QrcodeAnalyzeRulesEntity>) DataStore.getInstance().get(CacheKeys.QRCODE_RULES);
            //当前有捡货，当然优先进行捡货的步骤
            renderCurrentTask();
        }
    }

    @Override
    public void initView(View contentView) {

        viewHelper.toolbar().setTitle(R.string.picking)
                .setLeftClickListener(this)
                .setRightClickListener(this);

        // btn1 skips to the next task, btn2 starts putaway, confirmToNext confirms without sound;
        // onClick dispatches on these ids.
        viewHelper.setClickListener(this, R.id.btn1, R.id.btn2, R.id.confirmToNext);

        container = (AutoContainer) viewHelper.findView(R.id.container);
        viewHelper.setText(R.id.btn1, R.string.skip);
        viewHelper.setText(R.id.btn2, R.string.putaway);
    }

    @Override
    public void onRefresh() {
        // A refresh redraws the current task only; it does not reload data from the server.
        renderCurrentTask();
    }

    @Override
    public void onClick(View v) {
        // The toolbar's right action navigates to the main screen, while its left action calls
        // goBack.
        switch (v.getId()) {
            case R.id.toolbar_left: {
                goBack();
            }
            break;
            case R.id.toolbar_right: {
                Navigator.navigateTo(this, MainActivity.class);
            }
            break;
            case R.id.btn1: {
                nextTask();
            }
            break;
            case R.id.btn2: {
                //控制转其他的部分
                startPutaway();
            }
            break;
            case R.id.confirmToNext: {
                confirmPick(false);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        //置为0
        DataStore.getInstance().putInt(CacheKeys.PUTAWAY_FLAG, 0);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_replish;
    }
}
