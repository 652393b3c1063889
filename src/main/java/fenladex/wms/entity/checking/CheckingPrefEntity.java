package fenladex.wms.entity.checking;

/**
 * A checking (复核) preference from wms/rf/checking/pref: how a container is checked and what its
 * last step asks for (container code, type, weight, waybill, photo).
 */
public class CheckingPrefEntity {
    private String id;
    private String name;
    /** 1: each piece is scanned on its own; the quantity screen refuses such a pref. */
    private int checkingByPiece;
    /** 0: the operator enters the container code; otherwise the server assigns it. */
    private int autoAssignContainerId;
    /** 1: the container type is asked and must be one of the container's type codes. */
    private int contTypeCheckMethod;
    /** 1: the container's weight is asked. */
    private int scaleRequired;
    /** 1: the waybill is asked (against the container's check code when it has one). */
    private int waybillCheckMethod;
    /** 0: a free waybill code when the container has no check code. */
    private int waybillType;
    /** 1: a photo of the container is taken after the submit. */
    private int isTakePhoto;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCheckingByPiece() {
        return checkingByPiece;
    }

    public int getAutoAssignContainerId() {
        return autoAssignContainerId;
    }

    public int getContTypeCheckMethod() {
        return contTypeCheckMethod;
    }

    public int getScaleRequired() {
        return scaleRequired;
    }

    public int getWaybillCheckMethod() {
        return waybillCheckMethod;
    }

    public int getWaybillType() {
        return waybillType;
    }

    public int getIsTakePhoto() {
        return isTakePhoto;
    }
}
