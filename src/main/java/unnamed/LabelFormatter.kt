package unnamed

/**
 * The ZPL of one box label: container code (text and barcode), item, quantity with its unit, lot,
 * inventory status and the label's place in the run ("2/5").
 */
object LabelFormatter {

    fun format(item: ApiResponse.InventoryItem, index: Int, total: Int): String {
        // ^CI28 selects UTF-8 and ^CW1 maps font 1 to SIMSUN.FNT for the Chinese fields.
        return """
            ^XA
            ^CI28
            ^CW1,E:SIMSUN.FNT
            ^FO10,30^A1N,32,32^FD箱号 ${item.containerCode.orEmpty()}^FS
            ^FO560,30^A1N,32,32^FD$index/$total^FS
            ^FO10,80^GB700,1,3^FS
            ^FO10,100^BY3,3,100^BC^FD${item.containerCode.orEmpty()}^FS
            ^FO10,250^A1N,32,32^FD商品编码 ${item.itemCode.orEmpty()}^FS
            ^FO10,300^A1N,32,32^FD${item.itemName.orEmpty()}^FS
            ^FO10,350^A1N,32,32^FD数量 ${item.convertedQty ?: ""} ${item.convertedQtyUm.orEmpty()}^FS
            ^FO10,400^A1N,32,32^FD批号 ${item.lot.orEmpty()}^FS
            ^FO10,450^A1N,32,32^FD状态 ${item.inventorySts.orEmpty()}^FS
            ^XZ
        """.trimIndent()
    }
}
