/*
 * Sends analytics events to DTConstant.PUSH_URL with Volley, turning DTEventBean rows into one
 * PostToServerBean JSON body. The single-event path first checks the context, the network and the
 * static isLoading flag. If the send is skipped or rejected, it stores the bean with
 * DTDBHelper.addEventData. The batch path posts the leading run of events that share a session id.
 * It reports the sent count to the OnNetResponseListener and updates DTEventManager's failure
 * count. isLoading is shared by both paths: it is set before a request and cleared in the Volley
 * callbacks.
 */
package com.dt.client.android.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dt.client.android.analytics.bean.DTEventBean;
import com.dt.client.android.analytics.bean.EventBean;
import com.dt.client.android.analytics.bean.PostToServerBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dt.client.android.analytics.utils.DTDeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class DTNetHelper {


    /**
     * volatile for the double-checked locking in create.
     */
    private static volatile DTNetHelper mDTNetHelper;
    private static boolean isLoading;
    /**
     * Static and set only by the constructor, which runs once, so only the listener from the first
     * create call is used.
     */
    private static OnNetResponseListener responseListener;

    private DTNetHelper(Context context, OnNetResponseListener listener) {
        responseListener = listener;
        // The queue is built from the context of the first create call; later contexts are not
        // used.
        queue = Volley.newRequestQueue(context);
    }

    private RequestQueue queue;

    static boolean isLoading() {
        return isLoading;
    }

    public static DTNetHelper create(Context context, OnNetResponseListener listener) {
        if (mDTNetHelper == null) {
            synchronized (DTNetHelper.class) {
                if (mDTNetHelper == null) {
                    mDTNetHelper = new DTNetHelper(context, listener);
                }
            }
        }
        return mDTNetHelper;
    }

    /**
     * 只上报相同SessionId的事件,把它们合在一个表单中，遇到不同的SessionId即停止
     */
    private List<EventBean> filterSameSessionIdEvent(List<DTEventBean> events) {
        List<EventBean> eventBeans = new ArrayList<>();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Needs a non-empty list, since the session id comes from the first element.
        String sessionId = events.get(0).getSessionid();
        // Example: session ids [a, a, b, a] yield only the first two events; the loop stops at the
        // first mismatch.
        for (int i = 0, len = events.size(); i < len; i++) {
            if (sessionId.equals(events.get(i).getSessionid())) {
                // Each row's data string is parsed back into an EventBean.
                eventBeans.add(gson.fromJson(events.get(i).getData(), EventBean.class));
            } else {
                break;
            }
        }
        return eventBeans;
    }

    /**
     * 生成PostToServerBean实例
     * @param eventBean DTEventBean
     * @param postResultList list
     * @return PostToServerBean
     */
    private PostToServerBean generatePostToServerBean(DTEventBean eventBean, List<EventBean> postResultList) {
        // Header fields are copied from one bean, and the payload list goes into data.
        PostToServerBean postToServerBean = new PostToServerBean();
        postToServerBean.setAppName(eventBean.getAppName());
        postToServerBean.setUserid(eventBean.getUserid());
        postToServerBean.setCountry(eventBean.getCountry());
        postToServerBean.setSign(eventBean.getSign());
        postToServerBean.setBid(eventBean.getBid());
        postToServerBean.setIdfa(eventBean.getIdfa());
        postToServerBean.setIsp(eventBean.getIsp());
        postToServerBean.setOsVersion(eventBean.getOsVersion());
        postToServerBean.setAppVersion(eventBean.getAppVersion());
        postToServerBean.setOsType(eventBean.getOsType());
        postToServerBean.setDeviceid(eventBean.getDeviceid());
        postToServerBean.setSessionid(eventBean.getSessionid());
        postToServerBean.setData(postResultList);
        return postToServerBean;
    }

    public void sendEvent(DTEventBean eventBean) {
        sendEventToServer(eventBean);
    }

    public void sendEvent(List<DTEventBean> eventBeans) {
        sendEventToServer(eventBeans);
    }

    /**
     * 只写入一条数据到服务器
     * @param eventBean DTEventBean
     */
    public void sendEventToServer(final DTEventBean eventBean) {

        Context context = null;

        try {
            context = DTEventManager.getInstance().getContext();
        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->"," getContext " + e.toString());
        }
        // Without a context the method returns without storing the event.
        if (context == null) {
            DTLogger.logWrite("DTEvent-->"," DTEventManager.getContext() 为空,返回");
            return;
        }

        boolean isNetworkConnected = DTDeviceUtils.isNetworkConnected(context);
        if (!isNetworkConnected) {
            DTLogger.logWrite("DTEvent-->","判断网络状况是否良好,网络未连接,返回");
            // Offline events are written to the database instead of sent.
            DTDBHelper.addEventData(eventBean);
            return;
        }

        // A send already in flight means this event goes to the database instead of waiting for
        // it.
        if (isLoading()) {
            DTLogger.logWrite("DTEvent-->","正在进行网络请求,返回");
            DTDBHelper.addEventData(eventBean);
            return;
        }

        // Marks a request as in flight before the body is built; the response and error callbacks
        // clear it.
        isLoading = true;

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        EventBean singleEventBean = gson.fromJson(eventBean.getData(), EventBean.class);

        List<EventBean> eventBeanList = new ArrayList<>();

        eventBeanList.add(singleEventBean);

        PostToServerBean postToServerBean = generatePostToServerBean(eventBean, eventBeanList);

        String postToServerJson = gson.toJson(postToServerBean);

        DTLogger.logWrite("DTEvent-->","--postToServerJson--" + postToServerJson);
        try {
            JSONObject jsonBody = new JSONObject(postToServerJson);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, DTConstant.PUSH_URL, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // optInt returns 0 when "Result" is missing or not a number, so such replies
                    // count as failures.
                    int result = response.optInt("Result");
                    if (result == 1) {
                        DTLogger.logWrite("DTEvent-->","--onPushSuccess--" + response.toString());
                    } else {
                        DTLogger.logWrite("DTEvent-->","--onPushError--" + response.toString());
                        // A rejected single event is stored again; this path does not touch the
                        // failure count or the listener.
                        DTDBHelper.addEventData(eventBean);
                    }
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DTDBHelper.addEventData(eventBean);
                    DTLogger.logWrite("DTEvent-->","--onPushError--" + error.toString());
                    isLoading = false;
                }
            });

            queue.add(request);

        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->","--sendEventToServer Exception --" + e.getMessage());
        }
    }

    /**
     * 批量写入事件到服务器
     * @param events List<DTEventBean>
     */
    public void sendEventToServer(final List<DTEventBean> events) {

        // Sets isLoading without checking it first, unlike the single-event path.
        isLoading = true;

        final List<EventBean> eventBeans = filterSameSessionIdEvent(events);

        if (eventBeans.size() == 0) {
            responseListener.onPushError(0);
            return;
        }

        // The first event's header is valid for the whole batch, because every batched event
        // shares its session id.
        PostToServerBean postToServerBean = generatePostToServerBean(events.get(0), eventBeans);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        final String postToServerJson = gson.toJson(postToServerBean);

        DTLogger.logWrite("DTEvent-->","--postToServerJson--" + postToServerJson);
        try {
            JSONObject jsonBody = new JSONObject(postToServerJson);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, DTConstant.PUSH_URL,
                    jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    //具体成功和失败状态，根据结果解析后确定
                    int result = response.optInt("Result");
                    if (result == 1) {
                        //上报成功
                        responseListener.onPushSuccess(eventBeans.size());
                        DTLogger.logWrite("DTEvent-->","--onPushSuccess--" + response.toString() + "eventBeans.size() = " + eventBeans.size());
                        DTEventManager.getInstance().clearPushEventFailTimes();
                    } else {
                        //上报失败
                        DTLogger.logWrite("DTEvent-->","--onPushError--" + response.toString());
                        // A rejected batch raises the failure count but does not call the
                        // listener.
                        DTEventManager.getInstance().addPushEventFailTimes();
                    }
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport error both raises the failure count and reports onPushError(0)
                    // to the listener.
                    DTEventManager.getInstance().addPushEventFailTimes();
                    responseListener.onPushError(0);
                    DTLogger.logWrite("DTEvent-->","--onPushError--" + volleyError.toString());
                    isLoading = false;
                }
            });

            // Volley delivers the callbacks on the main thread by default, so isLoading is cleared
            // there.
            queue.add(request);

        } catch (Exception e) {
            DTLogger.logWrite("DTEvent-->","--sendEventToServer Exception --" + e.getMessage());
        }
    }
}
