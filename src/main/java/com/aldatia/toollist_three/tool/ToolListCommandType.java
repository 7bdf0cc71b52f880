/*
 * Each constant's name is sent as-is, so renaming a constant changes the requested path.
 */
package com.aldatia.toollist_three.tool;

/**
 * Requests of the tool-list server. The name is the file asked for: GetCustomerServicePage.json.
 */
public enum ToolListCommandType {
    GetCustomerServicePage
}
