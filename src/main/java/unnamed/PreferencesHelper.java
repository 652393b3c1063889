package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.activity.checkin.BatchActivity;
import fenladex.wms.activity.checkin.CartInputActivity;
import fenladex.wms.activity.checkin.ContainerActivity;
import fenladex.wms.activity.checkin.ItemDetailActivity;
import fenladex.wms.activity.checkin.OneOrderDetailActivity;
import fenladex.wms.activity.checkin.ParentLpnActivity;
import fenladex.wms.activity.checkin.ReceiptBaseActivity;
import fenladex.wms.activity.checkin.ReceiptContainerActivity;
import fenladex.wms.activity.checkin.SerialNumActivity;
import fenladex.wms.entity.QrcodeAnalyzeRulesEntity;
import fenladex.wms.entity.checkin.CheckInPrefEntity;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.widget.ProgressView;

/**
 * State of the receiving wizard: the chosen check-in pref, the line, packing and scan being
 * received, the quantities between the steps, and the step screens with their progress bar.
 */
public class PreferencesHelper {

    private static PreferencesHelper instance;

    private CheckInPrefEntity config;
    private InStockDetailEntity inStockDetail;
    private PackingEntity packingEntity;
    private PackingEntity.PackingUnit packingUnit;
    private ScanResult scanResult;
    private List<Integer[]> collections;
    private final List<Map<String, Object>> scannedUnits = new ArrayList<>();
    private int mode;
    private int maxQty;
    private int remainQty;
    private int pendingQty;
    private int scannedQty;
    /** The step screen in front; the next step is the one after it. */
    private Activity currentActivity;
    /** The screens of the current receipt that close when it is done. */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    /** The check-in pref the user chose. */
    public CheckInPrefEntity getConfig() {
        return config;
    }

    public void savePreference(CheckInPrefEntity config) {
        this.config = config;
    }

    /** How the chosen pref takes receipt codes: 0 one receipt, 1 several together, 2 a consolidate code. */
    public int getCheckInMode() {
        return config.getConsolidateReceiving();
    }

    public InStockDetailEntity getInStockDetail() {
        return inStockDetail;
    }

    public void setInStockDetail(InStockDetailEntity inStockDetail) {
        this.inStockDetail = inStockDetail;
    }

    public PackingEntity getPackingEntity() {
        return packingEntity;
    }

    public void setPackingEntity(PackingEntity packingEntity) {
        this.packingEntity = packingEntity;
    }

    /** The unit of the chosen packing the goods are counted in. */
    public PackingEntity.PackingUnit getPackingUnit() {
        return packingUnit;
    }

    public void setPackingUnit(PackingEntity.PackingUnit packingUnit) {
        this.packingUnit = packingUnit;
    }

    /** What the last goods scan parsed to by the QR rules; null when it was a plain code. */
    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /** The QR rules of the receipt's company. */
    public List<QrcodeAnalyzeRulesEntity> getQrRules() {
        return DataStore.getInstance().get(CacheKeys.QRCODE_ANALYZE_RULES);
    }

    /** Receipt detail ids with their open qty when merged lines are received together. */
    public void setCollections(List<Integer[]> collections) {
        this.collections = collections;
    }

    /** Blind receipts have no planned lines, so the confirm carries the receipt id instead. */
    public boolean isSkipDetailId() {
        return StringUtils.isEqual("1", config.getInitMethod());
    }

    /** Serial rows (packingCode, unitCode, unitQty, serialNumber) scanned for the line. */
    public List<Map<String, Object>> getScannedUnits() {
        return scannedUnits;
    }

    /** 0 by qty, 1 by serial number, 2 by group (one pack per container). */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isSerialMode() {
        return 1 == mode;
    }

    /** Containers take the line one pack at a time: by group, or when the pref puts away by cart (组车 after the LPN). */
    public boolean isGroupMode() {
        return 2 == mode || 1 == config.getGroupPutaway();
    }

    /** The pack one container takes in group mode: the unit the goods were scanned in, else the whole count. */
    public PackingEntity.PackingUnit getPackUnit() {
        if (packingUnit != null) {
            return packingUnit;
        }
        PackingEntity.PackingUnit whole = new PackingEntity.PackingUnit();
        whole.setUnitQty(maxQty);
        return whole;
    }

    /** 0 confirms the line as counted, 4 splits it into containers of the packing unit first. */
    public int getReceiptType() {
        return 0 == config.getLpnReceiving() ? 0 : 4;
    }

    /** The qty counted for the line. */
    public int getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(int maxQty) {
        this.maxQty = maxQty;
    }

    /** The counted qty not yet given to serials or containers. */
    public int getRemainQty() {
        return remainQty;
    }

    public void setRemainQty(int remainQty) {
        this.remainQty = remainQty;
    }

    /** Takes qty from the remaining qty; false when less remains. */
    public boolean reserveQty(int qty) {
        if (qty > remainQty) {
            return false;
        }
        remainQty -= qty;
        return true;
    }

    /** The qty of the container being submitted. */
    public int getPendingQty() {
        return pendingQty;
    }

    public void setPendingQty(int pendingQty) {
        this.pendingQty = pendingQty;
    }

    /** The qty the line is submitted with for the next container (one pack in group mode). */
    public void setCurrentQty(int qty) {
        CheckInParams params = DataStore.getInstance().get(CacheKeys.CHECK_IN_PARAMS);
        params.getQuantity().clear();
        params.getQuantity().add(qty);
    }

    public void setScannedQty(int scannedQty) {
        this.scannedQty = scannedQty;
    }

    /**
     * The step screens the pref and the line give after the goods are chosen, the last one standing
     * for the submit: the count; the lot attributes when the line has any; the serials when the line
     * tracks them and they were not pre-imported (those are scanned in the count); the receiving cart
     * when the pref puts the goods away by cart and the line has no LPN; the LPN when the line tracks
     * one, unless the pref's LPN receiving 1 splits the line into containers at the submit; the cart
     * the new containers are grouped onto when the pref puts away by cart; then the submit.
     */
    private List<Class<?>> steps() {
        List<Class<?>> steps = new ArrayList<>();
        steps.add(OneOrderDetailActivity.class);
        InStockDetailEntity detail = inStockDetail;
        if (detail != null) {
            boolean byCart = 1 == config.getGroupPutaway();
            boolean byLpn = 1 == detail.getTrackLPN() && 1 != config.getLpnReceiving();
            if (hasAttributes(detail)) {
                steps.add(BatchActivity.class);
            }
            if (1 == detail.getTrackSerialNum() && 1 != detail.getPreImportSerialNum()) {
                steps.add(SerialNumActivity.class);
            }
            if (byCart && !byLpn) {
                steps.add(CartInputActivity.class);
            }
            if (byLpn) {
                steps.add(ContainerActivity.class);
                if (byCart) {
                    steps.add(ParentLpnActivity.class);
                }
            }
        }
        steps.add(ReceiptBaseActivity.class);
        return steps;
    }

    /** True when the line asks for a lot, batch, date or attribute at receiving. */
    private static boolean hasAttributes(InStockDetailEntity detail) {
        int[] active = {detail.getBatchActive(), detail.getLotActive(), detail.getManufactureDateActive(),
                detail.getExpirationDateActive(), detail.getAgingDateActive(), detail.getActive1(),
                detail.getActive2(), detail.getActive3(), detail.getActive4(), detail.getActive5(),
                detail.getActive6(), detail.getActive7(), detail.getActive8()};
        for (int flag : active) {
            if (1 == flag) {
                return true;
            }
        }
        return false;
    }

    /** The progress bar's name of a step. */
    private static int stepName(Class<?> step) {
        if (step == BatchActivity.class) {
            return R.string.step_batch;
        } else if (step == SerialNumActivity.class) {
            return R.string.step_serial;
        } else if (step == CartInputActivity.class) {
            return R.string.step_cart;
        } else if (step == ContainerActivity.class) {
            return R.string.step_lpn;
        } else if (step == ParentLpnActivity.class) {
            return R.string.step_group_cart;
        } else if (step == ReceiptBaseActivity.class) {
            return R.string.step_submit;
        }
        return R.string.step_count;
    }

    /** The screen that shows a loaded receipt's lines, where the goods are chosen. */
    public Class<?> getCheckInActivity() {
        return ItemDetailActivity.class;
    }

    /**
     * The step after the screen in front, the first step when no step screen is in front (one that
     * closed, say by back, is no longer in front).
     */
    public Class<?> getNextActivity() {
        // With LPN receiving the line is one of the receipt's containers: before one is chosen, their list.
        if (inStockDetail == null && 0 != config.getLpnReceiving()) {
            return ReceiptContainerActivity.class;
        }
        List<Class<?>> steps = steps();
        int index = currentActivity == null || currentActivity.isFinishing() ? -1 : steps.indexOf(currentActivity.getClass());
        return steps.get(Math.min(index + 1, steps.size() - 1));
    }

    /** True when a step other than the submit follows this screen. */
    public boolean hasNextStep(Activity activity) {
        List<Class<?>> steps = steps();
        return steps.indexOf(activity.getClass()) < steps.size() - 2;
    }

    /** A step screen came to the front: it is the current step and closes with the receipt. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        attach(activity);
    }

    /**
     * A screen before the line is chosen (a receipt code screen) came to the front: the steps start
     * over from it, with no line chosen. It is not a step, so it stays open when a line is received.
     */
    public void refreshProgress(Activity activity) {
        currentActivity = activity;
        inStockDetail = null;
    }

    /** Closes the screen with the current receipt. */
    public void attach(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** The line is received: its step screens close, back to where the goods are scanned. */
    public void finishReceiving() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        currentActivity = null;
        scannedUnits.clear();
        // The unit the goods were scanned in and the line's steps belong to the line; the next line sets its own.
        packingUnit = null;
        inStockDetail = null;
    }

    /**
     * Shows the steps in the screen's progress bar, up to this screen lit when it is a step. A step
     * binds it as it opens and is the current step from then on, so a step with nothing to ask can
     * move on at once.
     */
    public void bindProgress(Activity activity, int id, boolean isStep) {
        if (isStep) {
            setCurrentActivity(activity);
        }
        ProgressView progressView = activity.findViewById(id);
        if (progressView == null) {
            return;
        }
        List<Class<?>> steps = steps();
        int current = isStep ? steps.indexOf(activity.getClass()) : -1;
        progressView.addStep(activity.getString(R.string.step_goods), true);
        for (int i = 0; i < steps.size(); i++) {
            progressView.addStep(activity.getString(stepName(steps.get(i))), i <= current);
        }
    }
}
