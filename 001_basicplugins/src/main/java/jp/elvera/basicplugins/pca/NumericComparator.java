/*
 * Orders values by parsing each one's toString as a double; text that does not parse counts as
 * Double.MIN_VALUE, the smallest positive double, so "abc" sorts above 0 but below 0.5.
 */
package jp.elvera.basicplugins.pca;

import java.util.Comparator;

class NumericComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		Double dbl1;
		try {
			dbl1 = Double.parseDouble (o1.toString());
		}
		catch (NumberFormatException nfe) {
			dbl1 = Double.MIN_VALUE;
		}
		
		Double dbl2;
		try {
			dbl2 = Double.parseDouble (o2.toString());
		}
		catch (NumberFormatException nfe) {
			dbl2 = Double.MIN_VALUE;
		}

		return (dbl1.compareTo(dbl2));
	}

}
