/*
 * Holds the pair of property names that mark a range's start and end. The constructor rejects null
 * or empty names.
 */
package biz.garrinor.provider.utilities;

import org.apache.commons.lang.Validate;

public class RangePropertyNames {
	private String start, end;
	
	public RangePropertyNames(String start, String end){
		Validate.notEmpty(start,"start property name can't be empty");
		this.start=start;
		Validate.notEmpty(end,"end property name can't be empty");

		this.end=end;
	}
	
	public String getStart() {
		return start;
	}
	
	public String getEnd() {
		return end;
	}
}
