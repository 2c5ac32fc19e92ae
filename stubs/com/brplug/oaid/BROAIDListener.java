/*
 * Stand-in for the listener of the maker's advertising-id (OAID) library, which is not published.
 */
package com.brplug.oaid;

public interface BROAIDListener {

    void onOAIDResult(String type, String oaid);
}
