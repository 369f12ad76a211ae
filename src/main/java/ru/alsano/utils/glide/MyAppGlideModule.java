/*
 * Glide setup in code that adds one decode path, from an InputStream to a PictureDrawable, with
 * the parsed SVG in between. registerComponents wires both steps.
 */
package ru.alsano.utils.glide;

import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

/**
 * The app's Glide module: SVG streams are decoded by SvgDecoder and shown as a PictureDrawable.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // register adds the SVG-to-PictureDrawable transcoder, and append puts SvgDecoder after
        // any decoders already registered from InputStream to SVG.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    /**
     * Modules are registered here only, not from the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    private static class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
        @Nullable
        @Override
        public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> toTranscode, @NonNull Options options) {
            // renderToPicture records the whole SVG document into a Picture, which the
            // PictureDrawable replays when drawn.
            Picture picture = toTranscode.get().renderToPicture();
            // SimpleResource wraps the drawable with nothing to release when Glide recycles it.
            return new SimpleResource<>(new PictureDrawable(picture));
        }
    }
}
