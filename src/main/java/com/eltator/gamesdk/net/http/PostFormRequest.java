/*
 * Describes a POST request. TwHttpRequest receives its settings from a ParamsBean, and the request
 * also holds a list of FileInput entries.
 */
package com.eltator.gamesdk.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends TwHttpRequest {
    private List<FileInput> files = new ArrayList<>();
    public PostFormRequest(ParamsBean paramsBean, List<FileInput> files) {
        super(paramsBean);
        // This replaces the empty list created by the field initializer with the caller's list.
        this.files = files;
    }
}
