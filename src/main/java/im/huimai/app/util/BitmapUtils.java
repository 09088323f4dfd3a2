/*
 * Picks integer downsampling factors for bitmap decoding from the source size held in a
 * BitmapFactory.Options. computeSampleSize gets a raw factor from computeInitialSampleSize and
 * rounds it, while computeScaleRatio rounds the width and height ratios against a requested size.
 */
package im.huimai.app.util;

import android.graphics.BitmapFactory;

public class BitmapUtils {
    public BitmapUtils() {}

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Factors up to 8 become the next power of two, and larger ones the next multiple of 8: 3
        // gives 4, 8 gives 8, and 9 gives 16.
        if(initialSize <= 8) {
            roundedSize = 1;

            while(roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double)options.outWidth;
        double h = (double)options.outHeight;
        // A value of -1 turns off either limit. For 4000×3000 with a 1,000,000-pixel budget,
        // sqrt(12) ≈ 3.46 rounds up to 4.
        int lowerBound = maxNumOfPixels == -1?1:(int)Math.ceil(Math.sqrt(w * h / (double)maxNumOfPixels));
        int upperBound = minSideLength == -1?128:(int)Math.min(Math.floor(w / (double)minSideLength), Math.floor(h / (double)minSideLength));
        if(upperBound < lowerBound) {
            return lowerBound;
        } else {
            return maxNumOfPixels == -1 && minSideLength == -1?1:(minSideLength == -1?lowerBound:upperBound);
        }
    }

    public static int computeScaleRatio(BitmapFactory.Options imageOptions, int requestSourceWidth, int requestSourceHeight) {
        int theScaleRatio = 1;
        int imageHeight = imageOptions.outHeight;
        int imageWidth = imageOptions.outWidth;
        if(imageHeight > requestSourceHeight || imageWidth > requestSourceWidth) {
            int heightRatio = Math.round((float)imageHeight / (float)requestSourceHeight);
            int widthRatio = Math.round((float)imageWidth / (float)requestSourceWidth);
            // For 4000×3000 against 1000×1000, the ratios 3 and 4 give 4.
            theScaleRatio = heightRatio >= widthRatio ? heightRatio : widthRatio;
        }

        return theScaleRatio;
    }
}
