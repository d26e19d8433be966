/*
 * Holds one permission's name and whether it is granted; RequestBuilder creates one per callback,
 * with granted true only for success.
 */
package com.talrito.shitu.app.permission;

/**
 * 一个权限的请求结果
 */

public class Permission {
    /**
     * 权限名,例如 Manifest.permission.READ_PHONE_STATE
     */
    public String name;
    /**
     * 是否已授予
     */
    public boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + "}";
    }
}
