/*
 * Declares an empty class with no fields or methods, so it only has the default constructor.
 */
package com.talrito.shitu.bean;

public class BodyBean {}
