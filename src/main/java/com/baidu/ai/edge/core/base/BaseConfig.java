package com.baidu.ai.edge.core.base;

import android.content.res.AssetManager;

import com.baidu.ai.edge.core.util.FileUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseConfig implements IBaseConfig {

    /**
     * Used as recommendedConfidence when the JSON has no thresholdRec key.
     */
    public static final float DEFAULT_THRESHOLD = 0.3f;

    /**
     * Set from model_file_asset_path; setModelFilePath and setFilePath clear it so that
     * getModelFileAssetPath falls back to modelFilePath.
     */
    private String modelFileAssetPath;

    private String modelFilePath;

    private String extraModelFileAssetPath;

    private String extraModelFilePath;

    private boolean acceleration;

    public int cateNum;

    public String channelOrder;

    public String colorFormat;

    private int targetSize;

    private int maxSize;

    public String product;

    public int prodType;

    public float[] imageMeans;

    public float[] imageScale;

    public int imageWidth;

    public int imageHeight;

    public String[] labels;

    public int mid;

    public int modelType;

    public float recommendedConfidence;

    public int rid;

    /**
     * Starts empty because parseConfig appends each soc entry to it, separated by commas.
     */
    private String soc = "";

    public int type;

    public BaseConfig() {
    }

    /**
     * Reads the asset as UTF-8 and parses it. An IOException becomes CallException 1001 with the
     * path in its message, while parse errors come out of parseConfig as 1002.
     */
    public BaseConfig(final AssetManager assetManager, final String filePath) throws CallException {
        try {
            final String configJson = FileUtil.readAssetFileUtf8String(assetManager, filePath);
            parseConfig(configJson);
        } catch (final IOException e) {
            throw new CallException(1001, "config read asset file error " + filePath, e);
        }
    }

    public BaseConfig(final String jsonString) throws CallException {
        parseConfig(jsonString);
    }

    /**
     * Missing required keys make the JSON getters throw JSONException. The required keys are
     * model_type, rid, mid, soc, means, scale, colorFormat, product, labels and the size keys
     * chosen below. The exception is printed and rethrown as CallException 1002, and fields
     * assigned before the failure keep their new values.
     */
    public void parseConfig(final String jsonString) throws CallException {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("model_file_asset_path")) {
                modelFileAssetPath = jsonObject.getString("model_file_asset_path");
            }
            // optString with a null fallback leaves the extra path null when the key is absent,
            // which lets getExtraModelFileAssetPath fall back to the file path.
            extraModelFileAssetPath = jsonObject.optString("extra_model_file_asset_path", null);
            if (jsonObject.has("thresholdRec")) {
                recommendedConfidence = (float) jsonObject.getDouble("thresholdRec");
            } else {
                recommendedConfidence = DEFAULT_THRESHOLD;
            }
            if (jsonObject.has("nType")) {
                type = jsonObject.getInt("nType");
            } else {
                type = 0;
            }
            // model_type and nType decide which size keys are required. model_type 100 needs only
            // maxSize. Otherwise nType 201, 102 or 900102 needs targetSize and maxSize, and any
            // other nType, including the default 0, needs height and width. Fields of the branches
            // not taken are left unchanged.
            modelType = jsonObject.getInt("model_type");
            if (modelType != 100) {
                if (type == 201 || type == 102 || type == 900102) {
                    targetSize = jsonObject.getInt("targetSize");
                    maxSize = jsonObject.getInt("maxSize");
                } else {
                    imageHeight = jsonObject.getInt("height");
                    imageWidth = jsonObject.getInt("width");
                }
            } else {
                maxSize = jsonObject.getInt("maxSize");
            }
            rid = jsonObject.getInt("rid");
            mid = jsonObject.getInt("mid");

            // Joins the entries with commas, e.g. ["a","b"] gives "a,b", appended to the current
            // soc value, which is empty on a fresh object.
            JSONArray jsonArray = jsonObject.getJSONArray("soc");
            for (int i = 0; i < jsonArray.length(); i++) {
                soc += jsonArray.getString(i);
                if (i != jsonArray.length() - 1) {
                    soc += ",";
                }
            }
            imageMeans = getArrayFloatValues(jsonObject.getJSONArray("means"));
            // scale may be a single number or an array of three values
            try {
                // getDouble throws JSONException when scale is an array, so the catch reads its
                // first three elements instead; a single 0.5 gives {0.5, 0.5, 0.5}. An array
                // shorter than three ends in CallException 1002.
                float scale = (float) jsonObject.getDouble("scale");
                imageScale = new float[]{scale, scale, scale};
            } catch (JSONException e) {
                JSONArray scaleArray = jsonObject.getJSONArray("scale");
                imageScale = new float[]{(float) scaleArray.getDouble(0),
                        (float) scaleArray.getDouble(1), (float) scaleArray.getDouble(2)};
            }
            colorFormat = jsonObject.getString("colorFormat");
            product = jsonObject.getString("product");

            // Only the exact string EasyDL-Pro gives prodType 1; every other product gives 0.
            if (product.equals("EasyDL-Pro")) {
                prodType = 1;
            } else {
                prodType = 0;
            }
            labels = parseLabels(jsonObject.getJSONArray("labels"));
            // After parsing, cateNum equals the number of labels until setCateNum changes it.
            cateNum = labels.length;

            acceleration = jsonObject.optBoolean("isAcceleration", false);

            // Called last, so subclass overrides see every base field already set; a JSONException
            // they throw is reported as 1002 like the rest.
            parseExtra(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            throw new CallException(1002, " Config parse json error ", e);
        }
    }

    /**
     * Empty hook for subclasses that need extra keys from the config.
     */
    public void parseExtra(JSONObject jsonObject) throws JSONException {
    }

    /**
     * Keeps the JSON order, so a label's index in the result matches its position in the array.
     */
    public String[] parseLabels(JSONArray jsonArray) throws JSONException {
        final String[] result = new String[jsonArray.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = jsonArray.getString(i);
        }
        return result;
    }

    /**
     * Converts each element with getDouble and narrows it to float; a non-numeric element throws
     * JSONException.
     */
    public float[] getArrayFloatValues(JSONArray jsonArray) throws JSONException {
        final float[] result = new float[jsonArray.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (float) jsonArray.getDouble(i);
        }
        return result;
    }

    public int getCateNum() {
        return cateNum;
    }

    public String getChannelOrder() {
        return channelOrder;
    }

    public String getColorFormat() {
        return colorFormat;
    }

    public String getExtraModelFileAssetPath() {
        String result = extraModelFileAssetPath;
        if (result == null && extraModelFilePath != null) {
            if (!extraModelFilePath.startsWith("file://")) {
                extraModelFilePath = "file://" + extraModelFilePath;
            }
            result = extraModelFilePath;
        }
        return result;
    }

    public String getExtraModelFilePath() {
        return extraModelFilePath;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public float[] getImageMeans() {
        return imageMeans;
    }

    public float[] getImageScale() {
        return imageScale;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String[] getLabels() {
        return labels;
    }

    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public int getMid() {
        return mid;
    }

    @Override
    public String getModelFileAssetPath() {
        String result = modelFileAssetPath;
        if (result == null && modelFilePath != null) {
            if (!modelFilePath.startsWith("file://")) {
                modelFilePath = "file://" + modelFilePath;
            }
            result = modelFilePath;
        }
        return result;
    }

    public String getModelFilePath() {
        return modelFilePath;
    }

    public int getModelType() {
        return modelType;
    }

    public int getProdType() {
        return prodType;
    }

    @Override
    public String getProduct() {
        return product;
    }

    public float getRecommendedConfidence() {
        return recommendedConfidence;
    }

    @Override
    public int getRid() {
        return rid;
    }

    @Override
    public String getSoc() {
        return soc;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isAcceleration() {
        return acceleration;
    }

    /**
     * channelOrder is not read by parseConfig, so it must be set through setChannelOrder before
     * this is called; a null value throws NullPointerException.
     */
    public boolean isHWC() {
        return channelOrder.equals("HWC");
    }

    public boolean isRGB() {
        // Exact, case-sensitive match against the colorFormat read from the config.
        return colorFormat.equals("RGB");
    }

    public void setAcceleration(boolean acceleration) {
        this.acceleration = acceleration;
    }

    public void setCateNum(int cateNum) {
        this.cateNum = cateNum;
    }

    public void setChannelOrder(String channelOrder) {
        this.channelOrder = channelOrder;
    }

    public void setColorFormat(String colorFormat) {
        this.colorFormat = colorFormat;
    }

    /**
     * Clearing the asset path makes getExtraModelFileAssetPath return this file path instead.
     */
    public void setExtraModelFilePath(String extraModelFilePath) {
        this.extraModelFileAssetPath = null;
        this.extraModelFilePath = extraModelFilePath;
    }

    /**
     * Clears only the asset path, so getModelFileAssetPath falls back to modelFilePath.
     */
    public void setFilePath() {
        this.modelFileAssetPath = null;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageMeans(float[] imageMeans) {
        this.imageMeans = imageMeans;
    }

    public void setImageScale(float[] imageScale) {
        this.imageScale = imageScale;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setModelFileAssetPath(String modelFileAssetPath) {
        this.modelFileAssetPath = modelFileAssetPath;
    }

    public void setModelFilePath(String modelFilePath) {
        // Clearing the asset path first makes getModelFileAssetPath use this file path.
        this.modelFileAssetPath = null;
        this.modelFilePath = modelFilePath;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * The int argument is widened to float when stored.
     */
    public void setRecommendedConfidence(int recommendedConfidence) {
        this.recommendedConfidence = recommendedConfidence;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    /**
     * Replaces the whole comma-joined soc string.
     */
    public void setSoc(String soc) {
        this.soc = soc;
    }
}
