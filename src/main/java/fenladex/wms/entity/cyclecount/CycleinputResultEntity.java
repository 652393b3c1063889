package fenladex.wms.entity.cyclecount;

import fenladex.wms.entity.ResultEntity;

/**
 * The server's answer to a count sheet number: whether the count may be taken, and why not.
 */
public class CycleinputResultEntity extends ResultEntity {
}
