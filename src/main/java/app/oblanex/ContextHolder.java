package app.oblanex;

import android.content.Context;

import app.provider.AssetSource;

/**
 * An asset source that supplies the application context.
 */
public interface ContextHolder extends AssetSource {
    @Override
    Context provide();
}
