// Stand-in for the ImagePicker library (com.github.dhaval2404.imagepicker), which no registry here
// serves. Written from this app's calls only.
package com.github.dhaval2404.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Picks an image for a fragment: ImagePicker.Companion.with(fragment).cropSquare().start() asks
 * the system for an image (ACTION_GET_CONTENT, image/*) through the fragment's
 * startActivityForResult, so the chosen image's Uri reaches the fragment's onActivityResult as
 * data.getData().
 */
public class ImagePicker {

    /**
     * The library by default also lets the user take a photo; this stub offers only the gallery.
     */
    private static final int REQUEST_CODE = 2020;

    public static final class Companion {

        private Companion() {
        }

        public static Builder with(Fragment fragment) {
            return new Builder(fragment);
        }
    }

    public static final class Builder {

        private final Fragment fragment;

        private Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Cropping happens in the picker's own crop screen, which the stand-in does not have; the
         * image comes back as chosen.
         */
        public Builder cropSquare() {
            return this;
        }

        public void start() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
