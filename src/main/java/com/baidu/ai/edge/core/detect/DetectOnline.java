/*
 * Runs object detection through an online service. Each asynchronous call spawns a thread, posts
 * the bitmap with a confidence threshold and turns the JSON results into labelled rectangles
 * passed to the listener. The request URL comes from the inherited getRequestUrl with the stored
 * Context, and a null URL ends the call with error 5000. Network failures map to 5001 and
 * malformed replies to 5002. Every listener callback runs on the spawned thread.
 */
package com.baidu.ai.edge.core.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseOnline;
import com.baidu.ai.edge.core.base.IStatisticsResultModel;
import com.baidu.ai.edge.core.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线物体检测
 */
public class DetectOnline extends BaseOnline implements DetectInterface {

    /**
     * Held only to pass to getRequestUrl.
     */
    private Context context;

    public DetectOnline(String apiKey, String secretKey, String modelName, Context context) {
        super(apiKey, secretKey, modelName);
        this.context = context;
    }

    @Override
    public void destroy() throws BaseException {

    }

    @Override
    public List<DetectionResultModel> detect(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public List<DetectionResultModel> detect(Bitmap bitmap, float threshold) throws BaseException {
        return null;
    }

    @Override
    public void detect(final Bitmap bitmap, final float threshold, final OnResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // null 表示获取 accessToken 失败
                    if (getRequestUrl(context) == null) {
                        resultListener.onError(new BaseException(5000, "get accessToken error"));
                        return;
                    }
                    Map<String, Float> params = new HashMap<>();
                    // The threshold is sent with the request and nothing is filtered by score
                    // here, so the list holds whatever the service returns.
                    params.put("threshold", threshold);
                    String response = HttpUtil.post(getRequestUrl(context), bitmap, params);
                    List<DetectionResultModel> resultList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        DetectionResultModel res = new DetectionResultModel();
                        res.setLabel(object.getString("name"));
                        res.setConfidence((float) object.getDouble("score"));
                        Rect rect = new Rect();
                        int left = object.getJSONObject("location").getInt("left");
                        int top = object.getJSONObject("location").getInt("top");
                        // The service gives left, top, width and height, while Rect takes right
                        // and bottom, so these are derived; for example left 10, top 20, width 30
                        // and height 40 give Rect(10, 20, 40, 60).
                        rect.set(left, top, left + object.getJSONObject("location").getInt("width"), top +
                                object.getJSONObject("location").getInt("height"));
                        res.setBounds(rect);
                        // A missing name, score or location key throws JSONException, which
                        // discards the whole list and reports 5002.
                        resultList.add(res);
                    }
                    resultListener.onResult(resultList);
                } catch (IOException e) {
                    resultListener.onError(new BaseException(5001, "network error", e));
                } catch (JSONException e) {
                    resultListener.onError(new BaseException(5002, "response error", e));
                }
            }
        }).start();
    }

    @Override
    public IStatisticsResultModel detectPro(Bitmap bitmap) throws BaseException {
        return null;
    }

}
