package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name, as the data-binding processor would generate it:
 * it hands layout lookups to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new air.com.nhncorp.jrapp.DataBinderMapperImpl());
    }
}
