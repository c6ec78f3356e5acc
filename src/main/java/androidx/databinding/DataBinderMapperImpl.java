package androidx.databinding;

/**
 * The app's merged mapper: this module's mapper and, through it, the mappers of the libraries it uses.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new it.taldenor.livesicilia.DataBinderMapperImpl());
  }
}
