/*
 * Creates a native Xeye instance while it is being constructed and stops it on destroy. The
 * constructor runs the base setup first, then builds the engine config JSON from XeyeConfig. It
 * passes that JSON, the product and model types, model and config paths under the app files
 * directory, and the caller's listener to one of two native create calls. When the compute path is
 * chosen, a test compute runs on a bundled asset image before the status is checked. A non-zero
 * status becomes a CallException.
 */
package com.baidu.ai.edge.core.xeye;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseManager;
import com.baidu.ai.edge.core.base.CallException;

import java.io.IOException;
import java.io.InputStream;

public class XeyeManager extends BaseManager  {

    /**
     * Chooses the native create call in the constructor. The field initializer runs right after
     * super(), so the constructor reads false unless that initializer changes.
     */
    private boolean useComputeInstance = false;
    public Bitmap testBitmap;

    public XeyeManager(Context context, XeyeConfig config, String key, XeyeJni.XeyeListener listener)
            throws BaseException {
        super(context, new XeyeJni(), config, key);
        // Stays -1 only if neither create call runs. Both branches overwrite it with the native
        // status.
        int result = -1;
        if (!useComputeInstance){
            // appKey is passed as null, and the key argument goes into the sk slot. Model and
            // label paths are the "model" and "config" entries under Context.getFilesDir().
            result = XeyeJni
                    .createXeyeInstance(context,
                            context.getAssets(),
                            null,
                            key,
                            config.getXeyeConfig(),
                            config.getProdType(),
                            config.getModelType(),
                            context.getFilesDir().toString() + "/model",
                            context.getFilesDir().toString() + "/config",
                            listener);
        } else {
            result = XeyeJni.createXeyeComputeInstance(context,
                    context.getAssets(),
                    null,
                    key,
                    config.getXeyeConfig(),
                    config.getProdType(),
                    config.getModelType(),
                    context.getFilesDir().toString() + "/model",
                    context.getFilesDir().toString() + "/config",
                    listener);
            // Runs before the status check below, so the test compute is attempted even when
            // instance creation returned an error.
            runComputeTest();
        }

        // Any non-zero native status is turned into error code 6000, whichever create call was
        // made.
        if (result != 0) {
            throw new CallException(6000, "createXeyeInstance failed");
        }
    }

    /**
     * Decodes "xeye-detect/ironman.jpg" from assets and copies its pixels into an int array of
     * width*height, with stride equal to the width so rows are packed. It then hands that array to
     * the native compute. The returned status is ignored.
     */
    private void runComputeTest(){
        AssetManager assets = b.getResources().getAssets();
        try {
            InputStream inputStream = assets.open("xeye-detect/ironman.jpg");
            testBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = testBitmap.getWidth();
        int height = testBitmap.getHeight();
        int []data =new int[width * height];
        testBitmap.getPixels(data, 0, width, 0, 0, width, height);
        XeyeJni.compute(data,width,height);
    }
    @Override
    public void d() throws CallException { }

    /**
     * Delegates to stop(). XeyeJni.stop is static and takes no instance argument.
     */
    @Override
    public void destroy() throws BaseException {
        stop();
    }

    public void stop() {
        XeyeJni.stop();
    }
}
