/*
 * Holds the placeholder drawable ids and the shape setting that ImageHelper turns into loader
 * display options. Every field is a plain int that defaults to 0. equals and hashCode cover all
 * four fields, so ImageHelper can tell whether a passed instance differs from the one it last
 * built options from.
 */
package com.baidu.duer.libcore.module.image;

/**
 * the options about display image
 */
public class ImageDisplayOptions {
    private int loadingResId;
    private int emptyResId;
    private int failResId;

    public int getFailResId() {
        return failResId;
    }

    public void setFailResId(int failResId) {
        this.failResId = failResId;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public int getEmptyResId() {
        return emptyResId;
    }

    public void setEmptyResId(int emptyResId) {
        this.emptyResId = emptyResId;
    }


    /**
     * ImageHelper reads this as a shape, not an angle: 1 to 359 gives rounded corners of that many
     * dp, 360 gives a circle, and any other value gives a plain image.
     */
    private int rotation;

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageDisplayOptions options = (ImageDisplayOptions) o;

        if (failResId != options.failResId) {
            return false;
        }
        if (loadingResId != options.loadingResId) {
            return false;
        }
        if (emptyResId != options.emptyResId) {
            return false;
        }
        if(rotation != options.rotation){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold in field order; for failResId 1 and the rest 0, result runs
        // 1, 31, 961, 29791.
        int result = failResId;
        result = 31 * result + loadingResId;
        result = 31 * result + emptyResId;
        result = 31 * result + rotation;
        return result;
    }
}
