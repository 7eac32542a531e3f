package com.evronia.permissionlib;

/**
 * The answer to one request: the permission asked for (the names joined by "," when several were asked
 * together) and whether all of them are granted.
 */
public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
