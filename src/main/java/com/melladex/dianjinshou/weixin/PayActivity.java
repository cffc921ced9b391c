/*
 * Declares an empty class with no fields or methods.
 */
package com.melladex.dianjinshou.weixin;

public class PayActivity {
}
