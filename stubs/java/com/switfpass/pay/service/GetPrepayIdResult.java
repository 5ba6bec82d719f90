// Stand-in for the SwiftPass SDK's GetPrepayIdResult (billing; the SwiftPass SDK is not served by
// any registry). It only reads a gateway answer it is given; it contacts nothing.
package com.switfpass.pay.service;

import com.switfpass.pay.utils.XmlUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Only the no-argument constructor and {@link #parseFrom(String)}, as the callers' GetPrepayIdTask
 * uses them (they read the fields through XmlUtils.parse themselves). parseFrom keeps the parsed
 * fields; an unreadable answer leaves them empty. Never reached while Util.httpPost answers null.
 */
public class GetPrepayIdResult {
    private Map<String, String> fields = Collections.emptyMap();

    public GetPrepayIdResult() {
    }

    public void parseFrom(String content) {
        try {
            fields = XmlUtils.parse(content);
        } catch (Exception e) {
            fields = Collections.emptyMap();
        }
    }
}
