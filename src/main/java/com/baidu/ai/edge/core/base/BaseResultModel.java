/*
 * Holds one prediction: a label or label index with its confidence score. Its natural order sorts
 * results by confidence from highest to lowest, and toJsonObject exports only the label and the
 * confidence.
 */
package com.baidu.ai.edge.core.base;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResultModel implements Comparable<BaseResultModel>, IBaseResultModel {

    public float confidence;

    public String label;

    public int labelIndex;

    public BaseResultModel() {
    }

    public BaseResultModel(int labelIndex, float confidence) {
        this.labelIndex = labelIndex;
        this.confidence = confidence;
    }

    public BaseResultModel(String label, float confidence) {
        this.label = label;
        this.confidence = confidence;
    }

    @Override
    public int compareTo(@NonNull BaseResultModel o) {
        // Compares the other object's confidence against this one, which reverses the usual order:
        // with 0.9 and 0.4, sorting puts 0.9 first. Float.compareTo ranks NaN above every value,
        // so NaN results sort to the front.
        return Float.valueOf(o.getConfidence()).compareTo(confidence);
    }

    @Override
    public float getConfidence() {
        return confidence;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getLabelIndex() {
        return labelIndex;
    }

    @Override
    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setLabelIndex(int labelIndex) {
        this.labelIndex = labelIndex;
    }

    /**
     * labelIndex is not written. A JSONException from put, as for a NaN or infinite confidence, is
     * ignored, so the returned object may lack the confidence key.
     */
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("label", label);
            result.put("confidence", confidence);
        } catch (JSONException e) {
        }

        return result;
    }
}
