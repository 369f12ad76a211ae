/*
 * Glide decoder that parses an input stream as an SVG document and, when a concrete size is
 * requested, rescales the document to it. Parse errors are rethrown as IOException so Glide treats
 * them as a failed load.
 */
package ru.alsano.utils.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    public SvgDecoder() {
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        // Accepts every stream; non-SVG data is rejected only when parsing fails in decode.
        return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            // SIZE_ORIGINAL on either side keeps the document's own dimensions.
            if (width != Target.SIZE_ORIGINAL && height != Target.SIZE_ORIGINAL) {
                // The larger ratio wins, so the picture covers the target: for a 200x100 request
                // and a 50x50 document, scale = max(4, 2) = 4, giving 200x200.
                float scale = Math.max(width / svg.getDocumentWidth(), height / svg.getDocumentHeight());
                svg.setDocumentWidth(svg.getDocumentWidth() * scale);
                svg.setDocumentHeight(svg.getDocumentHeight() * scale);
            }
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }
}
