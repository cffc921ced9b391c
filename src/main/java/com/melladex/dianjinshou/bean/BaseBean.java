/*
 * Serializable base class with only a no-argument constructor; subclasses inherit Serializable
 * from it.
 */
package com.melladex.dianjinshou.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

	public BaseBean() {
		super();
	}
}
