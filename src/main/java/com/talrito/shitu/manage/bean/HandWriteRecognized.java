package com.talrito.shitu.manage.bean;

/**
 * Declares no fields or methods, so an instance carries no data. SDKManager hands the
 * handwriting result on as a String, never as this type.
 */
public class HandWriteRecognized {
}
