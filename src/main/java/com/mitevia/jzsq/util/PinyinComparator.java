/*
 * A Comparator for ClientCodeBean that checks the two special letters before it falls back to
 * String.compareTo on getSortLetters.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.ClientCodeBean;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin initial in their sort letters, as the community list orders its
 * entries: "#" (no letter) comes before the letters and "@" comes last.
 */
public class PinyinComparator implements Comparator<ClientCodeBean> {

	@Override
	public int compare(ClientCodeBean o1, ClientCodeBean o2) {
		String letter1 = o1.getSortLetters();
		String letter2 = o2.getSortLetters();
		if (letter1.equals(letter2)) {
			return 0;
		} else if (letter1.equals("@") || letter2.equals("#")) {
			return 1;
		} else if (letter1.equals("#") || letter2.equals("@")) {
			return -1;
		} else {
			return letter1.compareTo(letter2);
		}
	}
}
