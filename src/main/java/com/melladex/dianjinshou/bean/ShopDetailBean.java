/*
 * Empty subclass of ShopBean that adds no fields or methods of its own.
 */
package com.melladex.dianjinshou.bean;

public class ShopDetailBean extends ShopBean {

}
