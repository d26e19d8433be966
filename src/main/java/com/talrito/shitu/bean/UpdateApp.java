package com.talrito.shitu.bean;

/**
 * Used by Http as the response type for getUpdateApp. Declares no fields or methods, so an
 * instance carries no data.
 */
public class UpdateApp {
}
