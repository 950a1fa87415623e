package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil instantiates by name ("new
 * androidx.databinding.DataBinderMapperImpl()" in its static initializer). It merges the app's own
 * mapper, which in turn lists the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dordezo.vpn.buddy.DataBinderMapperImpl());
  }
}
