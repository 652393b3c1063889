/*
 * Base for receiving (check-in) screens: it turns a confirm tap into a server receipt call, then
 * prints labels for the containers the server returns. onConfirmClicked either opens the next
 * configured screen or calls dispatchReceive, which takes the shared request lock and routes to
 * submitReceipt or receiveWithLpn. receiveWithLpn splits each line's quantity into packing-unit
 * containers on an IO thread, matches serial numbers to them, and hands off to single or batch
 * submission. The server callbacks release the lock, report errors with optional sounds, post
 * refresh events and print through PrintUtil before opening a putaway screen or finishing
 * receiving. State passes through DataStore keys and the ZebraConnection singleton, and printZpl,
 * chooseDeviceAndPrint, printWithZebraCheck and printLabelCopies form a Bluetooth ZPL print path
 * that onActivityResult resumes once Bluetooth is switched on.
 */
package fenladex.wms.activity.checkin;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fenladex.wms.base.BaseActivity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.MixReceiptEntity;
import fenladex.wms.entity.checkin.QuickCheckEntity;
import fenladex.wms.entity.checkin.ReceiptResultEntity;
import fenladex.wms.utils.SoundPlayer;
import fenladex.wms.utils.ZebraConnection;
import fenladex.wms.widget.ProgressDialog;

import unnamed.CacheKeys;
import unnamed.CheckInParams;
import unnamed.DataStore;
import unnamed.EventCodes;
import unnamed.EventDispatcher;
import unnamed.HttpClient;
import unnamed.JsonParser;
import unnamed.OnItemSelectListener;
import unnamed.PackingEntity;
import unnamed.PreferencesHelper;
import unnamed.ReceiptConfirmRequest;
import unnamed.ResultCallback;
import unnamed.StatsSelectDialog;
import unnamed.StringUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class ReceiptBaseActivity extends BaseActivity {

    /**
     * Holds the callback most recently built by createReceiptCallback and is reassigned on every
     * call; its element type is String in quick check-in mode and ReceiptResultEntity otherwise.
     */
    private unnamed.ResultCallback quickCheckCallback = null;

    /**
     * When true, each error or success outcome below also plays a sound through SoundPlayer; it
     * starts false and nothing in this class sets it.
     */
    public boolean soundEnabled = false;

    /**
     * Counts label copies: all check-in quantities are summed, then divided by the units per
     * package for the configured print unit, rounded up. CS uses the case quantity, PL the pallet
     * quantity, and EA or any other unit uses 1. Example: total 25 with case quantity 12 gives 25
     * / 12 = 2 plus 1 for the remainder, so 3 copies.
     */
    private int getPackageCount() {
        int totalQty = 0;
        // Sums every quantity in the cached check-in params, zero entries included, so the count
        // covers all lines of the receipt at once.
        for (Integer qty : ((CheckInParams) DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS)).getQuantity()) {
            totalQty += qty;
        }
        InStockDetailEntity detail = DataStore.getInstance().get(CacheKeys.IN_STOCK_DETAIL);
        String um = PreferencesHelper.getInstance().getConfig().getPrintUm();
        int step;
        if (unnamed.StringUtils.isEqual("CS", um)) {
            step = detail.getCsQty();
        } else if (unnamed.StringUtils.isEqual("PL", um)) {
            step = detail.getPlQty();
        } else if (unnamed.StringUtils.isEqual("EA", um)) {
            step = 1;
        } else {
            step = 1;
        }
        // Adds one copy for a partial package; with pallet quantity 40 and total 80 the remainder
        // is 0, so the result is exactly 2.
        int mod = 0 == totalQty % step ? 0 : 1;
        return totalQty / step + mod;
    }

    /**
     * Posts the cached batch list to the batchConfirm endpoint together with the preference id.
     * The callback is chosen by the quick check-in setting: quick mode ends on the mixed
     * quick-putaway screen, and the other mode ends the receiving flow.
     */
    private void submitBatchReceipt() {
        List<?> list = DataStore.getInstance().get(CacheKeys.BATCH_RECEIPT_LIST);
        // Fails early on a missing or empty batch list. This also clears busy so a later
        // confirm can retry.
        if (null == list || 0 == list.size()) {
            requestLock().set(false);
            if (soundEnabled) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(fenladex.wms.R.string.data_error);
            return;
        }
        // The activity's request tag is attached to the call, and both callbacks below release the
        // request lock on every outcome.
        HttpClient.getInstance()
                .url("wms/rf/checkIn/batchConfirm")
                .param("data", list)
                .param("prefId", PreferencesHelper.getInstance().getConfig().getId())
                .tag(getRequestTag())
                .execute((1 == PreferencesHelper.getInstance().getConfig().getUseQuickCheckIn()) ?
                        new unnamed.ResultCallback<QuickCheckEntity>() {
                            @Override
                            public void onFailure(String msg) {
                                if (soundEnabled) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                requestLock().set(false);
                                showError(msg);
                            }

                            // Releases the lock before anything else, so each exit from this
                            // method leaves confirm usable. A null entity shows the raw response
                            // text, and an entity flagged as an error shows its own message.
                            @Override
                            public void onSuccess(final QuickCheckEntity entity, String result) {
                                requestLock().set(false);
                                if (null == entity) {
                                    if (soundEnabled) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(result);
                                    return;
                                }
                                if (entity.isError()) {
                                    if (soundEnabled) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(entity.getMsg());
                                    return;
                                }

                                // 打印新增的库存
                                if (1 == PreferencesHelper.getInstance().getConfig().getShowReceiptDetail()) {
                                    EventDispatcher.post(EventCodes.REFRESH_RECEIPT_DETAIL);
                                }

                                // Prints the container ids the server returned. The steps that
                                // follow are in the Function0 handed to doPrint: it plays the
                                // success sound, stores the entity under QUICK_CHECK_RESULT for
                                // the next screen and opens MixReceiptQuickPutaway.
                                PrintUtil printUtil = new PrintUtil();
                                printUtil.doPrint(entity.getData().getContainerIds(), ReceiptBaseActivity.this, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        if (soundEnabled) {
                                            SoundPlayer.INSTANCE.playSuccess();
                                        }
                                        DataStore.getInstance().put(CacheKeys.QUICK_CHECK_RESULT, entity);
                                        openActivity(fenladex.wms.activity.checkin.MixReceiptQuickPutaway.class);
                                        return Unit.INSTANCE;
                                    }
                                });
                            }
                        } :
                        new unnamed.ResultCallback<QuickCheckEntity>() {
                            @Override
                            public void onFailure(String msg) {
                                if (soundEnabled) {
                                    SoundPlayer.INSTANCE.playError();
                                }
                                requestLock().set(false);
                                showError(msg);
                            }

                            // Same checks as the quick-mode callback. After printing it shows a
                            // success toast and calls finishReceiving instead of opening a putaway
                            // screen, and it does not store the result entity.
                            @Override
                            public void onSuccess(final QuickCheckEntity entity, String result) {
                                requestLock().set(false);
                                if (null == entity) {
                                    if (soundEnabled) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(result);
                                    return;
                                }

                                if (entity.isError()) {
                                    if (soundEnabled) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(entity.getMsg());
                                    return;
                                }

                                // 打印新增的库存
                                if (1 == PreferencesHelper.getInstance().getConfig().getShowReceiptDetail()) {
                                    EventDispatcher.post(EventCodes.REFRESH_RECEIPT_DETAIL);
                                }

                                PrintUtil printUtil = new PrintUtil();
                                printUtil.doPrint(entity.getData().getContainerIds(), ReceiptBaseActivity.this, new Function0<Unit>() {
                                    @Override
                                    public Unit invoke() {
                                        if (soundEnabled) {
                                            SoundPlayer.INSTANCE.playSuccess();
                                        }
                                        showToast(fenladex.wms.R.string.action_success);
                                        PreferencesHelper.getInstance().finishReceiving();
                                        return Unit.INSTANCE;
                                    }
                                });
                            }
                        });
    }

    /**
     * Tries to connect to the given printer address and, on success, prints one label copy per
     * package. On failure a retry dialog appears: cancel drops the connection, and OK goes back to
     * device selection, which lists paired devices again and can come back here with another
     * address.
     */
    private void printWithZebraCheck(String address, final String zpl, final boolean isQuickPutaway) {
        if (ZebraConnection.INSTANCE.connectTo(address)) {
            printLabelCopies(zpl, getPackageCount(), isQuickPutaway);
        } else {
            new AlertDialog.Builder(this).setNegativeButton(fenladex.wms.R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ZebraConnection.INSTANCE.disconnect();
                }
            }).setPositiveButton(fenladex.wms.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    chooseDeviceAndPrint(zpl, isQuickPutaway);
                }
            }).setTitle(fenladex.wms.R.string.retry).setMessage(unnamed.StringUtils.getString(fenladex.wms.R.string.connect_failed)).show();
        }
    }

    /**
     * Routes a confirm to the submission path matching the saved receipt type, behind the shared
     * request lock.
     */
    private void dispatchReceive() {
        // Guards against a second submit while one is in flight. Every path that ends the request,
        // whether success, failure or validation error, must set busy back to false, or
        // confirm stays dead.
        if (requestLock().get()) {
            return;
        }
        requestLock().set(true);

        // Types 0 and 3 both submit directly and type 4 takes the LPN splitting path. Any other
        // value is reported as an unknown error, and the lock is released first so the operator
        // can retry.
        final int receiptType = PreferencesHelper.getInstance().getReceiptType();
        if (0 == receiptType) {
            submitReceipt();
        } else if (4 == receiptType) {
            receiveWithLpn();
        } else if (3 == receiptType) {
            submitReceipt();
        } else {
            if (soundEnabled) {
                SoundPlayer.INSTANCE.playError();
            }
            requestLock().set(false);
            showError(fenladex.wms.R.string.unknow_error);
        }
    }

    /**
     * In LPN receiving mode 2, the batch list already cached in DataStore is sent as it stands.
     * Otherwise the check-in params are split into containers when a packing unit is configured,
     * and a plain receipt is submitted when none is.
     */
    private void receiveWithLpn() {
        if (2 == PreferencesHelper.getInstance().getConfig().getLpnReceiving()) {
            submitBatchReceipt();
            return;
        }

        // Missing params end the request here; like every early exit, it clears the lock first.
        final CheckInParams params = DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
        if (null == params) {
            requestLock().set(false);
            if (soundEnabled) {
                SoundPlayer.INSTANCE.playError();
            }
            showError(fenladex.wms.R.string.data_error);
            return;
        }
        final PackingEntity.PackingUnit unit = PreferencesHelper.getInstance().getPackingUnit();
        if (null != unit) {
            // The progress dialog is created on the main thread before the background work starts;
            // each way out of the runnable below dismisses it from the main thread.
            final ProgressDialog progress = showProgressDialog();
            // Splitting and serial matching run on the RxJava IO scheduler. Dialog dismissal, lock
            // changes, errors and submission are posted back through AndroidSchedulers.mainThread,
            // because those touch the UI.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    final List<Map<String, Object>> list = new ArrayList<>();
                    int totalQty = 0;
                    int serialQty = 0;
                    // The receipt detail id list and the quantity list are read in step with the
                    // same index, so the quantity list needs at least as many entries as the id
                    // list.
                    for (int i = 0; i < params.getReceiptDetailId().size(); i++) {
                        int receiptDetailId = params.getReceiptDetailId().get(i);
                        int qty = params.getQuantity().get(i);

                        // 没有收货数量，就跳过这一个
                        if (0 == qty) {
                            continue;
                        }

                        // Cuts one line into containers no larger than the unit quantity, each a
                        // fresh copy of the params carrying this line's detail id. Example: qty 25
                        // with unit quantity 10 yields containers of 10, 10 and 5.
                        do {
                            // 按单位包装数分成N份凑成qty
                            int unitQty = Math.min(qty, unit.getUnitQty());
                            MixReceiptEntity mixReceiptEntity = toMixReceiptEntity(params);
                            mixReceiptEntity.setReceiptDetailId(receiptDetailId);
                            mixReceiptEntity.setQuantity(unitQty);
                            Map<String, Object> map = new HashMap<>();
                            // Each list element is a map whose "container" key holds the entity; a
                            // "serialNums" key is added below only when serial numbers were
                            // captured.
                            map.put("container", mixReceiptEntity);
                            list.add(map);
                            qty -= unitQty;
                            // 拆分完了
                        } while (0 != qty);
                    }
                    // Gives serial entries to containers in order. One cursor i runs over the
                    // serial list across all containers, and each container takes entries until
                    // their unitQty values add up to its quantity.
                    List<Map<String, Object>> serialList = DataStore.getInstance().get(CacheKeys.SERIAL_LIST);
                    if (null != serialList && 0 != serialList.size()) {
                        int i = 0;
                        for (Map<String, Object> itemMap : list) {
                            int number;
                            List<Map<String, Object>> serialNums = new ArrayList<>();
                            itemMap.put("serialNums", serialNums);
                            number = ((MixReceiptEntity) itemMap.get("container")).getQuantity();
                            totalQty += number;
                            // The cursor is not reset per container, so every serial entry is used
                            // at most once. Entries with a null unitQty are stepped over without
                            // being attached. Example: a container of 10 with serial entries of 4
                            // and 6 takes both, with 6 left after the first and 0 after the
                            // second.
                            for (; i < serialList.size(); ) {
                                Map<String, Object> serialMap = serialList.get(i);
                                Integer unitQty = (Integer) serialMap.get("unitQty");
                                if (null != unitQty) {
                                    serialNums.add(serialMap);
                                    number -= unitQty;
                                    serialQty += unitQty;
                                    // An exact fill moves the cursor past this entry and breaks to
                                    // the next container, skipping the increment at the bottom of
                                    // the loop.
                                    if (0 == number) {
                                        i++;
                                        break;
                                    } else if (0 > number) {
                                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.dismiss();
                                                requestLock().set(false);
                                                if (soundEnabled) {
                                                    SoundPlayer.INSTANCE.playError();
                                                }
                                                showError(fenladex.wms.R.string.serial_not_match);
                                            }
                                        });
                                        return;
                                    }
                                }
                                i++;
                            }
                        }
                        // Compares the serial units given out with the total container quantity,
                        // which catches containers left short when serials run out. Example:
                        // containers of 10 and 5 with serials worth only 10 give 10 against 15 and
                        // fail.
                        if (serialQty != totalQty) {
                            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    progress.dismiss();
                                    requestLock().set(false);
                                    if (soundEnabled) {
                                        SoundPlayer.INSTANCE.playError();
                                    }
                                    showError(fenladex.wms.R.string.serial_not_match);
                                }
                            });
                            return;
                        }

                    }

                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            // A single container goes through submitReceipt and is not cached.
                            // Several containers are cached under BATCH_RECEIPT_LIST and sent
                            // together, because submitBatchReceipt reads the list from DataStore
                            // rather than taking it as an argument.
                            if (1 == list.size()) {
                                submitReceipt();
                            } else {
                                DataStore.getInstance().put(CacheKeys.BATCH_RECEIPT_LIST, list);
                                submitBatchReceipt();
                            }
                        }
                    });
                }
            });
        } else {
            submitReceipt();
        }
    }

    /**
     * Sends the receipt for the current screen. In LPN receiving mode 2 it uses the cached batch
     * list instead. Otherwise it sends a ReceiptConfirmRequest whose callback type depends on the
     * quick check-in setting.
     */
    private void submitReceipt() {
        if (2 == PreferencesHelper.getInstance().getConfig().getLpnReceiving()) {
            submitBatchReceipt();
            return;
        }
        new ReceiptConfirmRequest()
                .tag(getRequestTag())
                .execute(createReceiptCallback());
    }

    /**
     * Sends the same ZPL bytes count times over the open Zebra connection, encoded with the
     * platform default charset, and counts the writes that fail. With no failures, or with a count
     * of 0, the flow goes straight on: quick putaway opens QuickPutawayActivity, and otherwise
     * receiving is finished.
     */
    private void printLabelCopies(final String zpl, final int count, final boolean isQuickPutaway) {
        int errorCount = 0;
        boolean writeResult;
        for (int i = 0; i < count; i++) {
            writeResult = ZebraConnection.INSTANCE.sendBytes(zpl.getBytes());
            if (!writeResult) {
                errorCount++;
            }
        }
        // Any failed write drops the connection and reports how many copies failed. Retry restarts
        // from printZpl with the same ZPL, and the other button carries on with the flow as if
        // printing had completed.
        if (0 != errorCount) {
            ZebraConnection.INSTANCE.disconnect();
            new AlertDialog.Builder(this)
                    .setMessage(String.format(unnamed.StringUtils.getString(fenladex.wms.R.string.printEroorCount), String.valueOf(errorCount)))
                    .setPositiveButton(fenladex.wms.R.string.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            printZpl(zpl, isQuickPutaway);
                        }
                    }).setNegativeButton(fenladex.wms.R.string.canclePriter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isQuickPutaway) {
                        openActivity(QuickPutawayActivity.class);
                    } else {
                        PreferencesHelper.getInstance().finishReceiving();
                    }
                }
            }).show();
        } else {
            if (isQuickPutaway) {
                openActivity(QuickPutawayActivity.class);
            } else {
                PreferencesHelper.getInstance().finishReceiving();
            }
        }
    }

    /**
     * Reads the paired Bluetooth devices. If there are none, it only shows an error. A single
     * device is used directly, and with several the operator picks an address in a selection
     * dialog, which is then passed to printWithZebraCheck.
     */
    private void chooseDeviceAndPrint(final String zpl, final boolean isQuickPutaway) {
        Set<BluetoothDevice> deviceList = ZebraConnection.INSTANCE.getPairedDevices();
        if (null == deviceList || 0 == deviceList.size()) {
            showError(fenladex.wms.R.string.can_not_find_bluetoothdevice);
        } else {
            if (1 == deviceList.size()) {
                printWithZebraCheck(deviceList.iterator().next().getAddress(), zpl, isQuickPutaway);
            } else {
                List<String> devices = new ArrayList<>();
                for (BluetoothDevice device : deviceList) {
                    devices.add(device.getAddress());
                }
                final unnamed.StatsSelectDialog dialog = new unnamed.StatsSelectDialog(this);
                dialog.setItems(devices);
                dialog.show();
                dialog.setOnItemSelectListener(new unnamed.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, String address) {
                        dialog.dismiss();
                        printWithZebraCheck(address, zpl, isQuickPutaway);
                    }
                });
            }
        }
    }

    /**
     * Copies the header, attribute and date fields of the check-in params into a new entity and
     * fixes the source location to "RECV-01". The receipt detail id and quantity are left for the
     * caller to set on each container.
     */
    protected MixReceiptEntity toMixReceiptEntity(CheckInParams params) {
        MixReceiptEntity entity = new MixReceiptEntity();
        entity.setParentLpn(params.getParentLpn());
        entity.setCompanyCode(params.getCompanyCode());
        entity.setItemCode(params.getItemCode());
        entity.setItemName(params.getItemName());
        entity.setPackingCode(params.getPackingCode());
        entity.setReceiptId(params.getReceiptId());
        entity.setReceivingCartId(params.getReceivingCartId());
        entity.setReceivingCartPos(params.getReceivingCartPos());
        entity.setInventorySts(params.getInventorySts());
        entity.setFromLocation("RECV-01");
        entity.setWarehouseCode(params.getWarehouseCode());
        entity.setAttribute1(params.getAttribute1());
        entity.setAttribute2(params.getAttribute2());
        entity.setAttribute3(params.getAttribute3());
        entity.setAttribute4(params.getAttribute4());
        entity.setAttribute5(params.getAttribute5());
        entity.setAttribute6(params.getAttribute6());
        entity.setAttribute7(params.getAttribute7());
        entity.setAttribute8(params.getAttribute8());
        entity.setAgingDate(params.getAgingDate());
        entity.setExpirationDate(params.getExpirationDate());
        entity.setManufactureDate(params.getManufactureDate());
        return entity;
    }

    /**
     * Builds the callback for ReceiptConfirmRequest and keeps it in quickCheckCallback. Quick mode
     * uses a String callback whose parseResponse passes the raw text through; onSuccess parses its
     * second argument as a QuickCheckEntity. The other mode receives a typed ReceiptResultEntity.
     */
    private unnamed.ResultCallback createReceiptCallback() {
        if (1 == PreferencesHelper.getInstance().getConfig().getUseQuickCheckIn()) {
            quickCheckCallback = new unnamed.ResultCallback<String>() {

                @Override
                public void onFailure(String msg) {
                    showError(msg);
                    requestLock().set(false);
                }

                @Override
                public String parseResponse(String result) {
                    return result;
                }

                @Override
                public void onSuccess(String result, String request) {
                    requestLock().set(false);
                    final QuickCheckEntity entity = unnamed.JsonParser.fromJson(request, QuickCheckEntity.class);
                    if (null == entity) {
                        if (soundEnabled) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(request);
                    } else if (entity.isError()) {
                        if (soundEnabled) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(entity.getMsg());
                    } else {
                        if (soundEnabled) {
                            SoundPlayer.INSTANCE.playSuccess();
                        }
                        // The completion event is posted and the result stored before printing
                        // starts, so listeners update even if printing fails afterwards.
                        EventDispatcher.post(EventCodes.RECEIPT_COMPLETED);

                        DataStore.getInstance().put(CacheKeys.QUICK_CHECK_RESULT, entity);
                        if (1 == PreferencesHelper.getInstance().getConfig().getShowReceiptDetail()) {
                            EventDispatcher.post(EventCodes.REFRESH_RECEIPT_DETAIL);
                        }

                        PrintUtil printUtil = new PrintUtil();
                        // In quick mode, opening QuickPutawayActivity waits for the print step,
                        // and it is the only step in the Function0.
                        printUtil.doPrint(entity.getData().getContainerIds(), ReceiptBaseActivity.this, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                openActivity(QuickPutawayActivity.class);
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }
            };
        } else {
            quickCheckCallback = new unnamed.ResultCallback<ReceiptResultEntity>() {

                @Override
                public void onFailure(String msg) {
                    showError(msg);
                    requestLock().set(false);
                }

                @Override
                public void onSuccess(final ReceiptResultEntity item, String result) {
                    requestLock().set(false);
                    if (null == item) {
                        if (soundEnabled) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(result);
                        return;
                    }
                    if (item.isError()) {
                        if (soundEnabled) {
                            SoundPlayer.INSTANCE.playError();
                        }
                        showError(item.getMsg());
                        return;
                    }
                    // In this mode the completion event and success sound come before printing,
                    // and the toast and finishReceiving come only after it.
                    EventDispatcher.post(EventCodes.RECEIPT_COMPLETED);
                    // 打印新增的库存
                    if (soundEnabled) {
                        SoundPlayer.INSTANCE.playSuccess();
                    }
                    if (1 == PreferencesHelper.getInstance().getConfig().getShowReceiptDetail()) {
                        EventDispatcher.post(EventCodes.REFRESH_RECEIPT_DETAIL);
                    }

                    PrintUtil printUtil = new PrintUtil();
                    printUtil.doPrint(item.getData().getContainerIds(), ReceiptBaseActivity.this, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            showToast(fenladex.wms.R.string.action_success);
                            PreferencesHelper.getInstance().finishReceiving();
                            return Unit.INSTANCE;
                        }
                    });
                }
            };
        }

        return quickCheckCallback;
    }

    /**
     * Entry point for the confirm button. If the preferences report a next step, its class is
     * compared with ReceiptBaseActivity.class by identity: a match means submit from this screen,
     * and any other class, subclasses included, is opened instead with a success sound. Without a
     * next step it submits.
     */
    public void onConfirmClicked() {
        if (PreferencesHelper.getInstance().hasNextStep(this)) {
            Class<?> nextClass = PreferencesHelper.getInstance().getNextActivity();
            if (nextClass == ReceiptBaseActivity.class) {
                dispatchReceive();
            } else {
                if (soundEnabled) {
                    SoundPlayer.INSTANCE.playSuccess();
                }
                openActivity(nextClass);
            }
        } else {
            dispatchReceive();
        }
    }

    /**
     * Prints a ZPL label, one copy per package. With Bluetooth on and a live connection it prints
     * at once, and with Bluetooth on but no connection it goes to device selection. With Bluetooth
     * off it saves the ZPL and the putaway flag in DataStore and asks the system to enable
     * Bluetooth, and onActivityResult picks up from there.
     */
    public void printZpl(final String zpl, final boolean isQuickPutaway) {
        ZebraConnection connection = ZebraConnection.INSTANCE;
        if (connection.isBluetoothEnabled()) {
            boolean useZebraPrinter = connection.getConnection() != null && connection.getConnection().isConnected();
            if (useZebraPrinter) {
                printLabelCopies(zpl, getPackageCount(), isQuickPutaway);
            } else {
                chooseDeviceAndPrint(zpl, isQuickPutaway);
            }
        } else {
            DataStore.getInstance().put(CacheKeys.PRINT_ZPL, zpl);
            DataStore.getInstance().put(CacheKeys.PRINT_IS_QUICK_PUTAWAY, isQuickPutaway);
            connection.requestBluetoothEnable(this);
        }
    }

    /**
     * 接受ZebraConnection的intent回调数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZebraConnection zc = ZebraConnection.INSTANCE;
        // Acts only on the request code ZebraConnection used for the enable request, then resumes
        // printing from the values printZpl saved.
        if (requestCode == zc.getRequestCode()) {
            String zpl = DataStore.getInstance().get(CacheKeys.PRINT_ZPL);
            // Unboxing the saved flag needs printZpl to have stored it first; a missing value
            // would fail here with a NullPointerException.
            boolean isQuickPutaway = (Boolean) DataStore.getInstance().get(CacheKeys.PRINT_IS_QUICK_PUTAWAY);
            chooseDeviceAndPrint(zpl, isQuickPutaway);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the current activity each time it returns to the foreground,
        // including after a screen it opened is closed.
        PreferencesHelper.getInstance().setCurrentActivity(this);
    }
}
