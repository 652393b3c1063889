/*
 * Builds the confirmation text for a pick and shows it in a non-cancelable dialog whose buttons
 * are CancelClickListener and ConfirmClickListener. PickTaskPropertyActivity.scanConfirm hands it
 * to PickCache.query, which calls it with the task's cached pick records, or with null when there
 * are none. With no records the text covers only the current pick. Otherwise it adds the current
 * pick to the records, sums quantities per unit code, and shows the grand total converted to the
 * name of the EA unit.
 */
package fenladex.wms.activity.pickForZzh;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenladex.wms.R;
import fenladex.wms.database.commen.PickEntity;

import unnamed.PackingEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class PickConfirmCallback implements Function1<List<PickEntity>, Unit> {

    final PickTaskPropertyActivity activity;
    final PickEntity pick;
    /**
     * Quantity that confirmPick receives when the dialog is confirmed; scanConfirm has already
     * checked that it does not exceed the detail's remaining quantity.
     */
    final int qty;
    final boolean scanned;


    public PickConfirmCallback(PickTaskPropertyActivity activity, PickEntity pick, int qty,  boolean scanned) {
        this.activity = activity;
        this.pick = pick;
        this.qty = qty;
        this.scanned = scanned;
    }

    @Override
    public Unit invoke(List<PickEntity> pickEntityList) {
        String message;
        if (pickEntityList == null) {//无历史拣货记录
            String unitCode = "";
            // The EA unit's name labels the converted total; if the task has no EA unit, the label
            // stays empty.
            for (PackingEntity.PackingUnit u : PickTaskPropertyActivity.getCurrentTask(activity).getUnitList()) {
                if (TextUtils.equals("EA", u.getUnitCode())) {
                    unitCode = u.getUnitName();
                    break;
                }
            }
            StringBuffer massage = new StringBuffer();
            massage.append(pick.getQty());
            massage.append(" ");
            massage.append(pick.getUnitName());
            massage.append(" ( ");
            // Example: 2 of a unit named box with unitQty 12, where EA is named pc, gives "2 box (
            // 24 pc )".
            massage.append(pick.getQty() * pick.getUnitQty());
            massage.append(" ");
            massage.append(unitCode);
            massage.append(" )");
            message = massage.toString();

        } else {
            List<PickEntity> listTemp = new ArrayList<>();
            listTemp.addAll(pickEntityList);
            listTemp.add(pick);
            Map<String, List<PickEntity>> unitTypeListMap = new HashMap<>();
            int total = 0;
            for (PickEntity pickEntity : listTemp) {
                // The total is in EA: each record adds qty times unitQty, so 1 box of 12 plus 5 pc
                // of 1 gives 17.
                total = total + pickEntity.getUnitQty() * pickEntity.getQty();

                List<PickEntity> daLei = unitTypeListMap.get(pickEntity.getUnitCode());
                if (daLei == null) {
                    daLei = new ArrayList<>();
                    daLei.add(pickEntity);
                    unitTypeListMap.put(pickEntity.getUnitCode(), daLei);
                } else {
                    daLei.add(pickEntity);
                }
            }

            String unitName = "";
            for (PackingEntity.PackingUnit u : PickTaskPropertyActivity.getCurrentTask(activity).getUnitList()) {
                if (TextUtils.equals("EA", u.getUnitCode())) {
                    unitName = u.getUnitName();
                    break;
                }
            }

            StringBuffer cinfirmMessege = new StringBuffer();
            // Groups print in HashMap order, not pick order. Each group shows its summed qty and
            // the unit name of its last record.
            for (Map.Entry<String, List<PickEntity>> entry : unitTypeListMap.entrySet()) {
                PickEntity pickEntity = null;
                int temp = 0;
                for (PickEntity pickTemp : entry.getValue()) {
                    pickEntity = pickTemp;
                    temp = temp + pickTemp.getQty();
                }

                cinfirmMessege.append(temp).append(" ").append(pickEntity.getUnitName()).append(" ");
            }


            cinfirmMessege.append(" ( ");
            cinfirmMessege.append(total);
            cinfirmMessege.append(" ");
            cinfirmMessege.append(unitName);
            cinfirmMessege.append(" )");
            message = cinfirmMessege.toString();
        }


        // The dialog is not cancelable, so the operator must pick a button; cancel leaves the
        // cached records untouched.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setNegativeButton(R.string.cancle, new CancelClickListener(PickConfirmCallback.this))
                .setPositiveButton(R.string.confirm, new ConfirmClickListener(PickConfirmCallback.this))
                .show();
        return Unit.INSTANCE;
    }
}
