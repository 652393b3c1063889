package fenladex.wms.entity;

/**
 * The image store's settings (wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG). Only the uploader
 * that OSS makes from them reads them.
 */
public class OssInfoEntity {
    /** The store's address the files are put to. */
    private String endpoint;
    /** The folder the files go to in the store. */
    private String folder;
}
