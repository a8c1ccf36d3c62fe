/*
 * Declares an empty class with no members or behavior.
 */
package com.nordador.modules.utils.kindeditor;

public class uploadFile {
}
