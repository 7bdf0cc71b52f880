/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.aldatia.toollist_three.tool;

public class NPToolCustomDialog {
}
