/*
 * Sends a bitmap to an online classification service on a new background thread and turns the JSON
 * reply into name and score results delivered through a listener. The request URL comes from the
 * inherited getRequestUrl using the stored Context. A null URL is reported as error 5000, network
 * failures as 5001 and unreadable replies as 5002. The listener is called on that worker thread,
 * not on the caller's thread.
 */
package com.baidu.ai.edge.core.classify;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseOnline;
import com.baidu.ai.edge.core.base.ProResultModel;
import com.baidu.ai.edge.core.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线图像分类
 */
public class ClassifyOnline extends BaseOnline implements ClassifyInterface {

    /**
     * Kept from construction and handed to getRequestUrl on each asynchronous call.
     */
    private Context context;

    public ClassifyOnline(String apiKey, String secretKey, String modelName, Context context) {
        super(apiKey, secretKey, modelName);
        this.context = context;
    }

    @Override
    public List<ClassificationResultModel> classify(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public List<ClassificationResultModel> classify(Bitmap bitmap, float threshold) throws BaseException {
        return null;
    }

    @Override
    public void classify(final Bitmap bitmap, final OnResultListener resultListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the JSONException handler can put the raw reply into
                // its error message.
                String response = "";
                try {
                    // null 表示获取 accessToken 失败
                    if (getRequestUrl(context) == null) {
                        resultListener.onError(new BaseException(5000, "get accessToken error"));
                        return;
                    }
                    response = HttpUtil.post(getRequestUrl(context), bitmap, null);
                    List<ClassificationResultModel> resultList = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each element needs a name and a numeric score, so a missing key fails
                        // the whole call with 5002 and no partial list; for example
                        // {"name":"cat","score":0.93} becomes label cat with 0.93f.
                        resultList.add(new ClassificationResultModel(object.getString("name"), (float) object.getDouble("score")));
                    }
                    resultListener.onResult(resultList);
                } catch (IOException e) {
                    resultListener.onError(new BaseException(5001, "network error", e));
                } catch (JSONException e) {
                    resultListener.onError(new BaseException(5002, "response error: " + response, e));
                }
            }
        }).start();
    }

    @Override
    public ProResultModel classifyPro(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public void destroy() throws BaseException {

    }

}
