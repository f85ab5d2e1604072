/*
 * An immutable value that pairs data with a loading state and an optional message. It is built
 * only through the success, error and loading factories, because the constructor is private.
 * success and loading leave the message null, while error stores the message and can still carry
 * data. equals and hashCode both use all three fields, so two resources with the same status, data
 * and message compare equal and hash alike.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.common.host.framework.util.Objects;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * A generic class that holds a value with its loading status.
 */
public class Resource<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Status status;
    public final T data;
    public final String message;

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6500c04d2cd42dded810dc0fc65490d1");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        return "Resource{" +
                "status=" + status +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Private, so each instance is created by one of the three factories and gets a matching
     * status.
     */
    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "7a15d834b3b5817f48940adadb92818d");
        if (proxyResult != null) {
            return (Resource<T>) proxyResult.result;
        }
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The message comes before data; unlike the other factories, this is the only one that sets a
     * message.
     */
    public static <T> Resource<T> error(String message, T data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{message, data}, null, changeQuickRedirect, true, "27913853d13e280fb242afc74409f8e9");
        if (proxyResult != null) {
            return (Resource<T>) proxyResult.result;
        }
        return new Resource<>(Status.ERROR, data, message);
    }

    /**
     * Data may be passed while loading, or left null when there is nothing yet.
     */
    public static <T> Resource<T> loading(T data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, "b101426dad663635694fb324b4d9fde0");
        if (proxyResult != null) {
            return (Resource<T>) proxyResult.result;
        }
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, "8402dbac8eef9b7d2ef36a41a1230bcb");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a Resource.
        if (o == null || getClass() != o.getClass()) return false;
        Resource<?> resource = (Resource<?>) o;
        // The status is compared by identity, which is exact for enum constants; data and message
        // go through the util Objects helper.
        return status == resource.status &&
                Objects.equals(data, resource.data) &&
                Objects.equals(message, resource.message);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b159544c1c133823617e463937a6d292");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        // Hashes the same three fields that equals compares, so equal resources hash alike.
        return Objects.hash(status, data, message);
    }

    /**
     * The three states the factories assign.
     */
    public enum Status {
        /**
         * 成功
         */
        SUCCESS, /**
         * 失败
         */
        ERROR, /**
         * 加载中
         */
        LOADING;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
}
