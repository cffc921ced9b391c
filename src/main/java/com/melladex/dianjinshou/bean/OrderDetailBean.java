/*
 * Empty subclass of OrderBean that adds no fields or methods of its own.
 */
package com.melladex.dianjinshou.bean;

public class OrderDetailBean extends OrderBean {

}
