// Stand-in for the MVPArt framework class of this name: loads an image URL into an ImageView,
// handing the work to Glide.
package me.jessyan.art.http.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class ImageLoader {

    public void loadImage(Context context, ImageConfigImpl config) {
        Glide.with(context).load(config.getUrl()).into(config.getImageView());
    }
}
