// Stand-in for TakePhoto's CropOptions: the wanted size (or aspect) of the picked picture.
package com.jph.takephoto.model;

public class CropOptions {
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;

    public int getOutputX() {
        return outputX > 0 ? outputX : 200;
    }

    public int getOutputY() {
        if (outputY > 0) {
            return outputY;
        }
        return (aspectX > 0 && aspectY > 0) ? getOutputX() * aspectY / aspectX : getOutputX();
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        /**
         * The flag is ignored in this stub, unlike TakePhoto, which uses it to choose between its
         * own crop screen and the system crop.
         */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
