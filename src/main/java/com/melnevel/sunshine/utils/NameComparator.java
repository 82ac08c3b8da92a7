/*
 * Orders Contact objects by their phone strings. Any other object type throws ClassCastException
 * in the cast.
 */
package com.melnevel.sunshine.utils;

import com.melnevel.sunshine.tools.model.Contact;

import java.util.Comparator;

public class NameComparator implements Comparator {
	@Override
	public int compare(Object object1, Object object2) {// 实现接口中的方法
		Contact p1 = (Contact) object1; // 强制转换
		Contact p2 = (Contact) object2;
		return compareByTime(p1, p2);
	}

	public int compareByTime(Contact stu1, Contact stu2) {
		// Reduces compareTo to -1, 0 or 1. The comparison is by character, so "10" sorts before
		// "9", and a null phone throws.
		return (stu1.getPhone().compareTo(stu2.getPhone()) > 0) ? 1
				: (stu1.getPhone().compareTo(stu2.getPhone()) < 0) ? -1 : 0;
	}

}
