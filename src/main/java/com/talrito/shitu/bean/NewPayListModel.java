package com.talrito.shitu.bean;

/**
 * Used by Http as the response type for vipShiYong. Declares no fields or methods, so an instance
 * carries no data.
 */
public class NewPayListModel {
}
