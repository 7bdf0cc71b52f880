/*
 * A single-method callback that receives an integer result code together with a message string.
 */
package com.aldatia.toollist_three.tool;

public interface OnToollistVIPListener {
    void onEvent(int code, String message);
}
