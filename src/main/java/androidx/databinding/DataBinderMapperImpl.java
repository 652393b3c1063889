package androidx.databinding;

/**
 * Stands for the data-binding compiler's generated root mapper, which DataBindingUtil loads.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new fenladex.wms.DataBinderMapperImpl());
  }
}
