/*
 * Hands out one shared factory that builds a new ResponseParser on each createParser call, bound
 * to the given BaseHttpResponse.
 */
package com.dalrazo.app.sales.http;

import com.dalrazo.app.sales.controler.BaseHttpResponse;

public class ResponseParserFactory {
    private static ResponseParserFactory instance = null;

    private ResponseParserFactory() {
    }

    public static ResponseParserFactory getInstance() {
        if (instance == null) {
            synchronized (ResponseParserFactory.class) {
                instance = new ResponseParserFactory();
            }
        }
        return instance;
    }

    public ResponseParser createParser(BaseHttpResponse response) {
        return new ResponseParser(response);
    }
}
