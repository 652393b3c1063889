package fenladex.wms.entity;

/**
 * The image store's settings (wms/config_value/INTERFACE/IMAGE_SERVER_CONFIG). Only the uploader
 * that OSS makes from them reads them.
 */
public class OssInfoEntity {
}
