/*
 * Plain request without signing, reached through get or post after prepare has built the request.
 */
package com.ralrelix.connection;

import androidx.appcompat.app.ActionBar$1;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UrlRequest extends BaseHttpRequest {
    @Override // com.ralrelix.connection.BaseHttpRequest
    public InputStream openStream(String body) throws IOException {
        // With a body, the method defaults to a fixed verb if unset. Without a body, one method
        // value switches to DELETE, and anything else keeps OkHttp's default.
        if (body != null) {
            if (this.method == null) {
                this.method = ActionBar$1.split("", 1161);
            }
            this.requestBuilder.method(this.method, RequestBody.create(MediaType.parse(this.mediaType), body));
        } else if (ActionBar$1.split("", 44).equals(this.method)) {
            this.requestBuilder.delete();
        }
        Request build = this.requestBuilder.build();
        this.response = this.clientBuilder.build().newCall(build).execute();
        this.statusCode = this.response.code();
        this.contentType = this.response.header(ActionBar$1.split("", 10));
        this.responseSignature = this.response.header(ActionBar$1.split("", 297));
        // The status and two headers are recorded for getStatusCode and getHeader. The raw body
        // comes back unchecked for any status.
        return this.response.body().byteStream();
    }
}
