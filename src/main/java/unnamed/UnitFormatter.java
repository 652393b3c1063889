package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt___CollectionsKt;

import fenladex.wms.R;
import fenladex.wms.entity.UnitEntity.UnitConversion;
import fenladex.wms.entity.checkin.InStockDetailEntity;

@SourceDebugExtension("SMAP\nPackageInfo.kt\nKotlin\n*S Kotlin\n*F\n+ 1 PackageInfo.kt\nfenladex/wms/utils/PackageInfo\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,120:1\n1855#2,2:121\n1855#2,2:123\n1855#2,2:125\n1855#2,2:127\n*S KotlinDebug\n*F\n+ 1 PackageInfo.kt\nfenladex/wms/utils/PackageInfo\n*L\n25#1:121,2\n49#1:123,2\n66#1:125,2\n96#1:127,2\n*E\n")
public final class UnitFormatter {
    @NotNullAnnotation
    public static final UnitFormatter instance = new UnitFormatter();

    @NotNullAnnotation
    public final String formatUnits(int quantity, @NullableAnnotation List<? extends UnitConversion> unitConversionList) {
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
                Iterator it = CollectionsKt___CollectionsKt.X4(units).iterator();
                while (it.hasNext()) {
                    UnitConversion unitConversion = (UnitConversion) it.next();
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
                // A single written unit that used the whole quantity (unitQty 1) collapses to the
                // bare number. A quantity of 0 also returns "0".
                boolean onlyEA = count <= 1 && qty == quantity;
                if ((onlyEA)) {
                    str = String.valueOf(quantity);
                } else {
                    str = msgBuilder.toString();
                    Checks.checkNotNullExpressionValue(str, "toString(...)");
                }
                String msg = str;
                return msg;
            }
        }
        return String.valueOf(quantity);
    }

    @NotNullAnnotation
    public final String formatUnitsScaled(int quantity, @NullableAnnotation List<? extends UnitConversion> unitConversionList, int scale) {
        String text;
        int remain;
        if (scale <= 1) {
            return formatUnits(quantity, unitConversionList);
        }
        List<? extends UnitConversion> units = unitConversionList;
        if (units != null) {
            if (units.size() != 0) {
                // Below one full step, only the scaled text and the first EA unit's name are
                // shown.
                if (quantity < scale) {
                    Iterator<? extends UnitConversion> it = units.iterator();
                    UnitConversion eaUnit = null;
                    while (it.hasNext()) {
                        UnitConversion next = it.next();
                        if (Checks.areEqual(next.getUnitCode(), "EA")) {
                            eaUnit = next;
                            break;
                        }
                    }
                    String unitText = UnitTextFormatter.instance.format(quantity, scale);
                    text = new StringBuffer().append(unitText).append(" ").append("(").append(" ").append(unitText).append(eaUnit != null ? eaUnit.getUnitName() : null).append(" ").append(")").toString();
                    Checks.checkNotNullExpressionValue(text, "toString(...)");
                    return text;
                }
                StringBuffer msgBuilder = new StringBuffer();
                UnitTextFormatter formatter = UnitTextFormatter.instance;
                msgBuilder.append(formatter.format(quantity, scale));
                msgBuilder.append(" ");
                msgBuilder.append("(");
                msgBuilder.append(" ");
                remain = quantity;
                int qty = 0;
                int csQty = 0;
                Iterator it = CollectionsKt___CollectionsKt.X4(units).iterator();
                while (it.hasNext()) {
                    UnitConversion unitConversion = (UnitConversion) it.next();
                    // The threshold and modulo use unitQty * scale, so the count stays in whole
                    // units.
                    if (remain >= unitConversion.getUnitQty() * scale) {
                        csQty = remain / unitConversion.getUnitQty() / scale;
                        remain %= (unitConversion.getUnitQty() * scale);
                        msgBuilder.append(csQty);
                        // When the leftover is at most one step, or this unit is EA, it is
                        // appended as a decimal right after the whole count.
                        if (remain <= scale || Checks.areEqual(unitConversion.getUnitCode(), "EA")) {
                            if (remain > 0) {
                                String decText = new BigDecimal(remain).divide(new BigDecimal(scale), UnitTextFormatter.instance.decimalScale(scale), RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                                Checks.notNull(decText);
                                // "0.5" is shown as ".5"
                                if (StringUtils.startsWith(decText, "0.", false, 2, null)) {
                                    Checks.notNull(decText);
                                    decText = decText.substring(1);
                                    Checks.checkNotNullExpressionValue(decText, "substring(...)");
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
                boolean onlyEA = qty <= 1 && csQty == quantity;
                if ((onlyEA)) {
                    text = String.valueOf(quantity);
                } else {
                    text = msgBuilder.toString();
                    Checks.checkNotNullExpressionValue(text, "toString(...)");
                }
                String msg = text;
                return msg;
            }
        }
        // With a null or empty list, all formatting is left to formatForScale.
        String textForScale = UnitTextFormatter.instance.formatForScale(quantity, scale, null);
        Checks.checkNotNullExpressionValue(textForScale, "textForScale(...)");
        return textForScale;
    }

    @NotNullAnnotation
    public final String formatUnitWithEach(int quantity, @NullableAnnotation List<? extends UnitConversion> allUnits, @NotNullAnnotation UnitConversion unit) {
        String unitName;
        Checks.checkNotNullParameter(unit, "unit");
        if (StringUtils.equalsIgnoreCase("EA", unit.getUnitCode(), true)) {
            String eachText = new StringBuffer().append(quantity).append(" ").append(unit.getUnitName()).toString();
            Checks.checkNotNullExpressionValue(eachText, "toString(...)");
            return eachText;
        }
        UnitConversion eachUnit = null;
        if (allUnits != null) {
            // There is no break, so when several entries match EA the last one wins.
            for (UnitConversion item : allUnits) {
                if (StringUtils.equalsIgnoreCase("EA", item.getUnitCode(), true)) {
                    eachUnit = item;
                }
            }
        }
        StringBuffer builder = new StringBuffer().append(quantity / unit.getUnitQty()).append(" ").append(unit.getUnitName()).append(" ( ").append(quantity).append(" ");
        if (eachUnit == null || (unitName = eachUnit.getUnitName()) == null) {
            // Falls back to the ea string resource when there is no EA entry or its name is null.
            unitName = ResourceHelper.getString(R.string.ea);
        }
        String result = builder.append(unitName).append(" ").append(")").toString();
        Checks.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public final void fillUnitDetails(@NullableAnnotation InStockDetailEntity entity, @NullableAnnotation List<? extends UnitConversion> allUnit) {
        if (entity == null) {
            return;
        }

        // Clears the CS and PL fields first, so values from an earlier call do not survive when
        // allUnit lacks those codes. unitDesc is not cleared and keeps its old value unless an EA
        // entry is present.
        entity.setCsDesc(null);
        entity.setPlDesc(null);
        entity.setCsQty(0);
        entity.setPlQty(0);

        if (allUnit != null) {
            for (UnitConversion unitConversion : allUnit) {
                // Codes are compared exactly. If a code appears more than once, the later entry
                // overwrites the earlier one.
                boolean isEach = Checks.areEqual("EA", unitConversion.getUnitCode());
                if (isEach) {
                    entity.setUnitDesc(unitConversion.getUnitName());
                } else if (Checks.areEqual("CS", unitConversion.getUnitCode())) {
                    entity.setCsQty(unitConversion.getUnitQty());
                    entity.setCsDesc(unitConversion.getUnitName());
                } else if (Checks.areEqual("PL", unitConversion.getUnitCode())) {
                    entity.setPlQty(unitConversion.getUnitQty());
                    entity.setPlDesc(unitConversion.getUnitName());
                }
            }
        }
    }
}
