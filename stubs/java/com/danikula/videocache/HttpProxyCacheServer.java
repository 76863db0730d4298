/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, which no
 * reachable registry serves). The real one serves remote media through a local caching proxy;
 * this plain stand-in caches nothing and hands back a URL that reaches the same resource.
 */
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    /**
     * Returns url unchanged, not a local proxy URL.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
