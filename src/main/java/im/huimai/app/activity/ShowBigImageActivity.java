/*
 * Full-screen image viewer that loads a local file from the uri extra when that file exists,
 * otherwise the remotepath URL, otherwise shows the default image directly. Picasso loads pass
 * through CropSquareTransformation, which scales the bitmap to the screen, and both load callbacks
 * hide the loading bar. Tapping the image or pressing back closes the activity.
 */
package im.huimai.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import im.huimai.app.R;
import im.huimai.app.util.ScreenUtils;

import java.io.File;

/**
 * 显示大图
 */
public class ShowBigImageActivity extends BaseFragmentActivity {

    private ProgressDialog progressDialog;
    private ImageView imageView;
    private Bitmap bitmap;
    private String remotePath;
    ProgressBar loadingBar;
    /**
     * Replaced in onCreate by the default_image extra when one is present, and used as the
     * placeholder, the error image and the fallback.
     */
    private int defaultImageRes =R.drawable.default_image;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        imageView = (ImageView) findViewById(R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);
        defaultImageRes=getIntent().getIntExtra("default_image", R.drawable.default_image);

        Uri uri = getIntent().getParcelableExtra("uri");
        remotePath = getIntent().getExtras().getString("remotepath");
        // A uri whose file is missing falls through to remotePath, so a stale local path still
        // shows the remote copy.
        if (uri != null && new File(uri.getPath()).exists()) {
            Picasso.with(this).load(uri).transform(new CropSquareTransformation()).placeholder(defaultImageRes).error(defaultImageRes).into(imageView, new Callback() {
                @Override
                public void onError() {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }
            });
        } else if (remotePath != null) {
            Picasso.with(this).load(remotePath).transform(new CropSquareTransformation()).placeholder(defaultImageRes).error(defaultImageRes).into(imageView, new Callback() {
                @Override
                public void onError() {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }
            });
        } else {
            imageView.setImageResource(defaultImageRes);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    /**
     * Scales rather than crops, keeping the aspect ratio. A source wider than the screen is scaled
     * by screenWidth / sourceWidth, and any other source by screenHeight / sourceHeight. On a
     * 1080x1920 screen, a 2160x1000 image is scaled by 0.5 to 1080x500, and a 540x960 image by 2
     * to 1080x1920.
     */
    public class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {

            int screen_w = ScreenUtils.getScreenWidth((Context) ShowBigImageActivity.this);
            int screen_h = ScreenUtils.getScreenHeight((Context) ShowBigImageActivity.this);
            float s_w = (float) screen_w / source.getWidth();
            float s_h = (float) screen_h / source.getHeight();
            float s = s_w;
            Matrix matrix = new Matrix();
            if (source.getWidth() > screen_w) {
                s = s_w;
            } else {
                s = s_h;
            }
            matrix.postScale(s, s); //长和宽放大缩小的比例
            Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // Picasso expects a transformation to recycle the source when it returns a different
            // bitmap. When createBitmap returns the source itself, that bitmap must not be
            // recycled.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
