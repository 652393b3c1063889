package fenladex.wms.activity.replish

import fenladex.wms.entity.replish.ReplishTaskDetailEntity.ReplishTaskDetailData.ReplishDetail

/**
 * 补货逐件上架: the goods are scanned piece by piece (a QR code or barcode may stand for several)
 * until the count is the line's quantity, then its location (and LPN) confirm the line.
 */
class PutPeaceFragment : PutFragment() {

    override fun addItemRows(line: ReplishDetail) {
        addPieceRows(container, verifyItems, line, line.toQty, qrRules) {}
    }
}
