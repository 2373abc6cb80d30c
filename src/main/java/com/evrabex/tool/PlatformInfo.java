/*
 * Describes a login platform by its name, ID and URL.
 */
package com.evrabex.tool;

public interface PlatformInfo {

    public String getName();
    public String getID();
    public String getURL();
}
