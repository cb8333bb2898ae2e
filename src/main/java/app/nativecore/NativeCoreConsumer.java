package app.nativecore;

import ru.meldator.vipnetandroid.core.NativeCore;

/**
 * An object that is handed the native core by the graph: AppComponent.injectNativeCoreConsumer sets
 * coreSettings.
 */
public class NativeCoreConsumer {
    public NativeCore coreSettings;
}
