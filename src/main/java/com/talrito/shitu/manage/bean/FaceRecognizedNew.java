/*
 * Declares an empty class with no fields or methods.
 */
package com.talrito.shitu.manage.bean;

public class FaceRecognizedNew {
}
