// Stand-in for the MVPArt framework class of this name: what to load (URL) and where (ImageView).
package me.jessyan.art.http.imageloader.glide;

import android.widget.ImageView;

/**
 * Carries only a URL and an ImageView, without MVPArt's placeholder, error-image and
 * transformation options.
 */
public class ImageConfigImpl {
    private final String url;
    private final ImageView imageView;

    private ImageConfigImpl(Builder builder) {
        url = builder.url;
        imageView = builder.imageView;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
