/*
 * Streams audio to the server over one OkHttp WebSocket. connect opens the socket, and when it
 * opens the listener sends a registration text built from the public fields workBaseId, uploadId,
 * lang and fileName, so those fields must be set before the socket opens. Callers then push frames
 * with sendBinary, or with sendText for payloads such as the initHeartBeat JSON, and finish with
 * close. Incoming text, binary frames, closes and failures are only logged. The socket field is
 * the only state shared by send and close; it is null before connect and after close.
 */
package com.belvivia.mechanic_base.mapi.api;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 音频 WebSocket 客户端
 */
public class AudioWsClient {

    /**
     * A read timeout of 0 means no timeout, so a long, quiet audio stream is not cut off while it
     * waits for server frames.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS) // 流式：不断开
            .retryOnConnectionFailure(true)
            .build();

    private WebSocket socket;

    /**
     * The voice stream's address on the server saved at login (X3Constent.BASE_URL_SAVE): its host
     * with the stream path, e.g. http://host:8080/mechanic/api-v1/ gives
     * ws://host:8080/websocket/api-v1/ws/audio-stream (wss for an https server).
     */
    public static String streamUrl() {
        Uri base = Uri.parse(String.valueOf(SpHelper.getData(X3Constent.BASE_URL_SAVE, "")));
        return ("https".equals(base.getScheme()) ? "wss" : "ws") + "://" + base.getEncodedAuthority() + "/websocket/api-v1/ws/audio-stream";
    }

    /*连接打开后用于注册的参数*/
    public String workBaseId;//工单id
    /**
     * Sent in the registration message on open and in each heartbeat built by initHeartBeat.
     */
    public String uploadId;
    public String lang;//语言
    public String fileName;//文件名字

    /**
     * 连接音频 WebSocket，token 通过 Sec-WebSocket-Protocol 头传递
     */
    public void connect(String token,boolean isTest) {
        // isTest selects a fixed test endpoint; otherwise the address comes from streamUrl and so
        // from the base URL saved at login.
        String wsUrl="";
        if(isTest){
            wsUrl = "wss://cntest.voice-service.example/resource/api-v1/ws/audio";
        }else{
            wsUrl = streamUrl();
        }
        Request request = new Request.Builder()
                .url(wsUrl)
                .addHeader("Sec-WebSocket-Protocol", token)
                .build();

        // newWebSocket returns at once and connects in the background, so sends made before onOpen
        // are queued by OkHttp rather than rejected.
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                X3LogUtils.e("voice_ws", "WS open: " + response);
                // The fields are read when the socket opens, not when connect is called, so
                // setters called in between still take effect.
                String params=initRegisterMsg(workBaseId,uploadId,lang,fileName);
                sendText(params);
            }
            @Override public void onMessage(WebSocket ws, String text) {
                X3LogUtils.e("voice_ws", "WS text: " + text);
            }
            @Override public void onMessage(WebSocket ws, ByteString bytes) {
                X3LogUtils.e("voice_ws", "WS binary size=" + bytes.size());
            }
            // Replies to the server's close with normal code 1000, which completes the close
            // handshake so that onClosed follows.
            @Override public void onClosing(WebSocket ws, int code, String reason) {ws.close(1000, null);
                X3LogUtils.e("voice_ws", "WS closing: " + code + " / " + reason);}
            @Override public void onClosed(WebSocket ws, int code, String reason) {
                X3LogUtils.e("voice_ws", "WS closed: " + code + " / " + reason);}
            @Override public void onFailure(WebSocket ws, Throwable t, Response r) {
                X3LogUtils.e("voice_ws", "WS failure: " + t + (r!=null? (" resp="+r):""));
            }
        });
    }

    // 注册消息目前为空
    public String initRegisterMsg(String workBaseId,String uploadId,String lang,String fileName){
        return "";
    }

    public String initHeartBeat(String uploadId){
        // Example: uploadId "u1" gives the text {"type":"HEARTBEAT","uploadId":"u1"}; callers must
        // send it themselves with sendText.
        JSONObject object=new JSONObject();
        object.put("type","HEARTBEAT");
        object.put("uploadId",uploadId);

        String params=object.toJSONString();
        X3LogUtils.e("voice_ws","WS heartBean params : "+params);
        return params;
    }

    /**
     * Returns false when connect has not been called, after close, or when OkHttp refuses the send
     * because the socket is closing or its outgoing queue is full.
     */
    public boolean sendText(String text) { return socket != null && socket.send(text); }
    public boolean sendBinary(byte[] data) { return socket != null && socket.send(ByteString.of(data)); }
    /**
     * Setting socket to null makes later sends return false instead of reaching a closed socket,
     * and a second close does nothing.
     */
    public void close() { if (socket != null) { socket.close(1000, "bye"); socket = null; } }


    public String getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
