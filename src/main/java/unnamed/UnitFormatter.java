/*
 * Turns integer quantities plus lists of unit conversions into display text, picks a default unit
 * for a pick line, and copies unit names and sizes onto receipt lines. Both formatters walk each
 * list from its last entry to its first and split the quantity greedily, so the split goes largest
 * unit first only when lists are ordered smallest first. formatUnitsScaled does the same for
 * quantities stored multiplied by a scale, and falls back to formatUnits when the scale is 1 or
 * less. convert walks a receipt's lines and hands each line's matching packing units to
 * fillUnitDetails.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import fenladex.wms.R;
import fenladex.wms.entity.TaskDetailEntity;
import fenladex.wms.entity.UnitEntity.UnitConversion;
import fenladex.wms.entity.checkin.InStockDetailEntity;
import fenladex.wms.entity.checkin.InstockEntity;
import org.jetbrains.annotations.NotNull;
public final class UnitFormatter {
    @NotNull
    public static final UnitFormatter instance = new UnitFormatter();

    @NotNull
    public final String formatUnits(int quantity, @Nullable List<? extends UnitConversion> unitConversionList) {
        String str;
        List<? extends UnitConversion> units = unitConversionList;
        if (units != null) {
            if (units.size() != 0) {
                StringBuffer msgBuilder = new StringBuffer();
                msgBuilder.append(quantity);
                msgBuilder.append(" ");
                msgBuilder.append("(");
                msgBuilder.append(" ");
                int count = 0;
                int remain = quantity;
                int qty = 0;
                Iterator it = CollectionsKt.reversed(units).iterator();
                while (it.hasNext()) {
                    UnitConversion unitConversion = (UnitConversion) it.next();
                    // Units larger than the remainder are skipped and add nothing to the text.
                    if (remain >= unitConversion.getUnitQty()) {
                        qty = remain / unitConversion.getUnitQty();
                        remain -= unitConversion.getUnitQty() * qty;
                        msgBuilder.append(qty);
                        msgBuilder.append(" ");
                        msgBuilder.append(unitConversion.getUnitName());
                        msgBuilder.append(" ");
                        count++;
                    }
                }
                msgBuilder.append(")");
                // qty holds the count of the last unit used, so this bare-number case means at
                // most one unit matched and it counted the full quantity, as with a unit of size
                // 1; a quantity of 0 also lands here.
                boolean onlyEA = count <= 1 && qty == quantity;
                if ((onlyEA)) {
                    str = String.valueOf(quantity);
                } else {
                    str = msgBuilder.toString();
                    Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
                }
                String msg = str;
                return msg;
            }
        }
        return String.valueOf(quantity);
    }

    @NotNull
    public final String formatUnitsScaled(int quantity, @Nullable List<? extends UnitConversion> unitConversionList, int scale) {
        String text;
        int remain;
        // A scale of 1 or less means the quantities are whole, so the unscaled formatter applies.
        if (scale <= 1) {
            return formatUnits(quantity, unitConversionList);
        }
        List<? extends UnitConversion> units = unitConversionList;
        if (units != null) {
            if (units.size() != 0) {
                // Below one whole step, the text is QtyFormatter's value followed, with no space,
                // by the name of the first unit coded EA.
                if (quantity < scale) {
                    Iterator<? extends UnitConversion> it = units.iterator();
                    UnitConversion eaUnit = null;
                    while (it.hasNext()) {
                        UnitConversion next = it.next();
                        if (Intrinsics.areEqual(next.getUnitCode(), "EA")) {
                            eaUnit = next;
                            break;
                        }
                    }
                    String unitText = QtyFormatter.INSTANCE.format(quantity, scale);
                    text = new StringBuffer().append(unitText).append(" ").append("(").append(" ").append(unitText).append(eaUnit != null ? eaUnit.getUnitName() : null).append(" ").append(")").toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                    return text;
                }
                StringBuffer msgBuilder = new StringBuffer();
                QtyFormatter formatter = QtyFormatter.INSTANCE;
                msgBuilder.append(formatter.format(quantity, scale));
                msgBuilder.append(" ");
                msgBuilder.append("(");
                msgBuilder.append(" ");
                remain = quantity;
                int qty = 0;
                int csQty = 0;
                Iterator it = CollectionsKt.reversed(units).iterator();
                while (it.hasNext()) {
                    UnitConversion unitConversion = (UnitConversion) it.next();
                    // The comparison is in scaled units: a unit of size 12 at scale 10 needs a
                    // remainder of at least 120.
                    if (remain >= unitConversion.getUnitQty() * scale) {
                        // Example at scale 10 with units EA 1 then CS 12 and quantity 255: CS
                        // takes 255/12/10 = 2, leaving 255 % 120 = 15; EA then takes 1, leaving 5,
                        // which becomes .5 given at least one decimal place from decimalScale, so
                        // the brackets read 2 CS then 1.5 EA.
                        csQty = remain / unitConversion.getUnitQty() / scale;
                        remain %= (unitConversion.getUnitQty() * scale);
                        msgBuilder.append(csQty);
                        // When the leftover is less than one step, or this unit is EA, it is
                        // appended as a decimal right after the whole count.
                        if (remain < scale || Intrinsics.areEqual(unitConversion.getUnitCode(), "EA")) {
                            if (remain > 0) {
                                // The decimal is remain divided by scale, rounded half up to
                                // QtyFormatter's place count and stripped of trailing zeros.
                                String decText = new BigDecimal(remain).divide(new BigDecimal(scale), QtyFormatter.INSTANCE.decimalScale(scale), RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                                Intrinsics.checkNotNull(decText);
                                // "0.5" is shown as ".5"
                                if (kotlin.text.StringsKt.startsWith(decText, "0.", false)) {
                                    Intrinsics.checkNotNull(decText);
                                    decText = decText.substring(1);
                                    Intrinsics.checkNotNullExpressionValue(decText, "substring(...)");
                                }
                                msgBuilder.append(decText);
                                msgBuilder.append(" ");
                                msgBuilder.append(unitConversion.getUnitName());
                            } else if (remain == 0) {
                                msgBuilder.append(" ");
                                msgBuilder.append(unitConversion.getUnitName());
                                msgBuilder.append(" ");
                            }
                            qty++;
                        } else {
                            msgBuilder.append(" ");
                            msgBuilder.append(unitConversion.getUnitName());
                            msgBuilder.append(" ");
                            qty++;
                        }
                    }
                }
                msgBuilder.append(")");
                // qty counts the units used and csQty is the last unit's count, so the bare number
                // appears only when at most one unit was used and its count equals quantity.
                boolean onlyEA = qty <= 1 && csQty == quantity;
                if ((onlyEA)) {
                    text = String.valueOf(quantity);
                } else {
                    text = msgBuilder.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                }
                String msg = text;
                return msg;
            }
        }
        // Without units, the text comes from QtyFormatter alone.
        String textForScale = QtyFormatter.INSTANCE.format(quantity, scale, null);
        Intrinsics.checkNotNullExpressionValue(textForScale, "textForScale(...)");
        return textForScale;
    }

    /**
     * The unit a pick line is counted in: the largest of its units that the quantity to pick fills
     * at least once, else its smallest; a line without units is counted in EA.
     */
    @NotNull
    public final PackingEntity.PackingUnit getDefaultUnit(@NotNull TaskDetailEntity.Detail detail) {
        // First pass: the smallest unit with a positive size; sizes of 0 or less are never picked
        // here.
        PackingEntity.PackingUnit unit = null;
        List<PackingEntity.PackingUnit> units = detail.getUnitList() == null ? CollectionsKt.<PackingEntity.PackingUnit>emptyList() : detail.getUnitList();
        for (PackingEntity.PackingUnit u : units) {
            if (u.getUnitQty() > 0 && (unit == null || u.getUnitQty() < unit.getUnitQty())) {
                unit = u;
            }
        }
        // Second pass raises the pick to any larger unit that fits in fromQty, ending at the
        // largest that fits whatever the list order. Example with EA 1, CS 12 and PL 144: a
        // fromQty of 30 gives CS, and 5 gives EA.
        for (PackingEntity.PackingUnit u : units) {
            if (u.getUnitQty() <= detail.getFromQty() && u.getUnitQty() > unit.getUnitQty()) {
                unit = u;
            }
        }
        // With no positive-size unit found, this falls back to an EA unit of size 1 with the
        // localized name.
        if (unit == null) {
            unit = new PackingEntity.PackingUnit();
            unit.setUnitCode("EA");
            unit.setUnitName(StringUtils.getString(R.string.ea));
            unit.setUnitQty(1);
        }
        return unit;
    }

    @NotNull
    public final String formatUnitWithEach(int quantity, @Nullable List<? extends UnitConversion> allUnits, @NotNull UnitConversion unit) {
        String unitName;
        Intrinsics.checkNotNullParameter(unit, "unit");
        if (kotlin.text.StringsKt.equals("EA", unit.getUnitCode(), true)) {
            String eachText = new StringBuffer().append(quantity).append(" ").append(unit.getUnitName()).toString();
            Intrinsics.checkNotNullExpressionValue(eachText, "toString(...)");
            return eachText;
        }
        UnitConversion eachUnit = null;
        if (allUnits != null) {
            for (UnitConversion item : allUnits) {
                if (kotlin.text.StringsKt.equals("EA", item.getUnitCode(), true)) {
                    eachUnit = item;
                }
            }
        }
        StringBuffer builder = new StringBuffer().append(quantity / unit.getUnitQty()).append(" ").append(unit.getUnitName()).append(" ( ").append(quantity).append(" ");
        if (eachUnit == null || (unitName = eachUnit.getUnitName()) == null) {
            unitName = StringUtils.getString(R.string.ea);
        }
        String result = builder.append(unitName).append(" ").append(")").toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public final void fillUnitDetails(@Nullable InStockDetailEntity entity, @Nullable List<? extends UnitConversion> allUnit) {
        if (entity == null) {
            return;
        }

        // Case and pallet fields are reset first, so a unit list without CS or PL leaves them at
        // null and 0; unitDesc is not reset and keeps its old value when no EA entry exists.
        entity.setCsDesc(null);
        entity.setPlDesc(null);
        entity.setCsQty(0);
        entity.setPlQty(0);

        if (allUnit != null) {
            for (UnitConversion unitConversion : allUnit) {
                // Codes are compared case-sensitively here, and a later entry with the same code
                // overwrites an earlier one.
                boolean isEach = Intrinsics.areEqual("EA", unitConversion.getUnitCode());
                if (isEach) {
                    entity.setUnitDesc(unitConversion.getUnitName());
                } else if (Intrinsics.areEqual("CS", unitConversion.getUnitCode())) {
                    entity.setCsQty(unitConversion.getUnitQty());
                    entity.setCsDesc(unitConversion.getUnitName());
                } else if (Intrinsics.areEqual("PL", unitConversion.getUnitCode())) {
                    entity.setPlQty(unitConversion.getUnitQty());
                    entity.setPlDesc(unitConversion.getUnitName());
                }
            }
        }
    }

    /**
     * Fills the unit names and sizes of every line of a loaded receipt from the line's own packing.
     */
    public final void convert(@Nullable InstockEntity entity) {
        // A missing receipt, data block or detail list makes this a no-op.
        if (entity == null || entity.getData() == null || entity.getData().getDetails() == null) {
            return;
        }
        for (InStockDetailEntity detail : entity.getData().getDetails()) {
            if (detail.getPackingList() == null) {
                continue;
            }
            for (PackingEntity packing : detail.getPackingList()) {
                // Only packings whose code equals the line's packingCode are used. Each fill
                // resets the case and pallet fields, so the last matching packing decides them,
                // and a line with no match is left unchanged.
                if (Intrinsics.areEqual(packing.getPackingCode(), detail.getPackingCode())) {
                    fillUnitDetails(detail, packing.getUnitList());
                }
            }
        }
    }
}
