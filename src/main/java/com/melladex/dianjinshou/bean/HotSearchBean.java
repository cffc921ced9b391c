/*
 * Empty subclass of BaseBean that adds no fields and only carries Serializable.
 */
package com.melladex.dianjinshou.bean;

public class HotSearchBean extends BaseBean {

}
