/*
 * Orders PCCBean items by the pinyin form of their names from PingYinUtil, comparing those strings
 * lexicographically.
 */
package com.melladex.dianjinshou.view;

import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.util.PingYinUtil;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

 

    /**
     * Both arguments must be PCCBean instances, or the casts throw ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        PCCBean districtBean1 = (PCCBean)o1;
        PCCBean districtBean2 = (PCCBean)o2;
        String str1 = PingYinUtil.getPingYin(districtBean1.getName());
        String str2 = PingYinUtil.getPingYin(districtBean2.getName());
        
        return  str1.compareTo(str2);
        
    }

}
