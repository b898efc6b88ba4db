/*
 * Callback interfaces for business requests. Each pairs a failure hook, which takes a code, a
 * message and a request id, with a success hook.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;

public interface Contract {

    /** data 为字符串时原样给出，否则为其 JSON 文本 */
    interface GetDataJsonCallBack {
        /**
         * Receives the code, message and request id from DataCallback.onFail; the URL and
         * parameter text are not passed on.
         */
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onSuccess(String data);
    }

    interface InitBeforeCallBack {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onInitBeforeSuccess(InitBeforeBean response);
    }

    interface InitCallBack {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        /** json 为应答原文（data 中也带版本更新信息，可按 VersionUpdateBean 解析） */
        void onInitSuccess(InitBean response, String json);
    }

    interface AnnouncementCallBack {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        /**
         * Receives the parsed announcement answer from BusinessRepository.requestAnnouncement.
         */
        void onAnnouncement(AnnouncementBean response);
    }
}
